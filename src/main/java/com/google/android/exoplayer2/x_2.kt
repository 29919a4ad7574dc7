/*
 * Runnable that performs one of several deferred tasks, chosen by e, on the target k with the
 * argument l. The tasks are applying a player update, dispatching counters, activating an
 * experiment, recording an app-start metric, and writing indicators to their store. Each branch
 * casts k and l to the types it expects, so callers must pair e with matching objects or the cast
 * fails.
 */
package com.google.android.exoplayer2

import android.util.Log
import app.indicator.Indicator
import com.google.android.gms.internal.measurement.e3_2
import com.google.firebase.abt.AbtException
import com.google.firebase.perf.metrics.AppStartTrace
import pl.obsalix.backend.store.indicator.DIndicator
import pl.obsalix.backend.store.indicator.DIndicatorLevelConfig
import pl.obsalix.backend.store.indicator.IndicatorsStore
import app.dispatch.r_2
import java.util.Arrays
import java.util.Date

class x_2(val k: Any?, val e: Int, val l: Any?) : Runnable {

    override fun run() {
        when (e) {
            0 -> {
                val player = k as i0_2
                val update = l as m0_2.d_2
                // w counts pending updates. The update's c is subtracted, and the rest of the
                // update is applied only once w reaches 0; for example, w=3 and c=2 leave 1, so it
                // waits.
                player.w -= update.c
                val pending = player.w
                var discontinuity = true
                // x, y and z are stored on the player even while updates are still pending, so
                // flags from earlier updates carry into the update that brings w to 0.
                if (update.d) {
                    player.x = update.e
                    player.y = true
                }
                if (update.f) {
                    player.z = update.g
                }
                if (pending == 0) {
                    val timeline = update.b.a
                    // F and G are reset to -1 and 0 only when the current timeline fails p() and
                    // the new one satisfies it.
                    if (!player.E.a.p() && timeline.p()) {
                        player.F = -1
                        player.G = 0L
                    }
                    if (!timeline.p()) {
                        // The loop writes into player.l by index, so it relies on both lists
                        // having the same size, the condition passed to x_2.I.
                        val timelines = Arrays.asList(*(timeline as f1_2).s)
                        androidx.appcompat.app.x_2.I(timelines.size == player.l.size)
                        for (index in timelines.indices) {
                            player.l[index].b = timelines[index]
                        }
                    }
                    // Stays at this constant unless a discontinuity is computed below.
                    var positionUs = -9223372036854775807L
                    if (player.y) {
                        // Only reached when y was set: the same b as E.b and the same d as E.s
                        // mean there is no discontinuity.
                        if (update.b.b == player.E.b && update.b.d == player.E.s) {
                            discontinuity = false
                        }
                        if (discontinuity) {
                            // After g fills player.k for info.b.a, the position is info.d plus the
                            // period's n; for example, d=1000 and n=500 give 1500. Otherwise
                            // update.b.d is used unchanged.
                            if (!timeline.p() && !update.b.b.a()) {
                                val info = update.b
                                val period = player.k
                                timeline.g(info.b.a, period)
                                positionUs = info.d + period.n
                            } else {
                                positionUs = update.b.d
                            }
                        }
                    } else {
                        positionUs = -9223372036854775807L
                        discontinuity = false
                    }
                    // y is cleared before i0, so the next batch starts without this batch's flag.
                    player.y = false
                    player.i0(update.b, 1, player.z, false, discontinuity, player.x, positionUs, -1)
                }
            }
            1 -> {
                val dispatcher = k as r_2.a_2
                val counters = l as i5.e_2
                // Acquires the counters' monitor so pending updates are visible before dispatching.
                synchronized(counters) {}
                dispatcher.b.C(counters)
            }
            2 -> {
                val helper = k as va.a_2
                val payload = l as la.m_2
                try {
                    e3_2.y("Updating active experiment: " + payload.toString())
                    val abTesting = helper.a
                    val info = r9.a_2(
                        payload.H(),
                        payload.M(),
                        payload.K(),
                        Date(payload.I()),
                        payload.L(),
                        payload.J()
                    )
                    // Calls e() on abTesting and passes c() to r9.a_2.d before the list is built.
                    // triggerEvent is removed from the map before r9.a_2.a converts it into the
                    // single list entry.
                    abTesting.e()
                    r9.a_2.d(info.c())
                    val experiments = ArrayList<r9.a_2>()
                    val map = info.c()
                    map.remove("triggerEvent")
                    experiments.add(r9.a_2.a(map))
                    abTesting.a(experiments)
                } catch (exception: AbtException) {
                    Log.e(
                        "FIAM.Headless",
                        "Unable to set experiment as active with ABT, missing analytics?\n" + exception.message
                    )
                }
            }
            3 -> {
                k as va.k_2.b_2
                // Always fails.
                throw NullPointerException()
            }
            4 -> {
                val trace = k as AppStartTrace
                val builder = l as sb.m_2.b_2
                // The metric built by r() is recorded through trace.k with FOREGROUND_BACKGROUND.
                val metric = builder.r() as sb.m_2
                trace.k.c(metric, sb.d_2.FOREGROUND_BACKGROUND)
            }
            else -> {
                // Handles every e not matched above, including negative values.
                val store = k as IndicatorsStore
                @Suppress("UNCHECKED_CAST")
                val indicators = l as List<Indicator>
                val indicatorBox = store.indicatorBox
                // Each box gets l() and then h() with new rows, and every row has 0L as its first
                // value. For example, two indicators with three and one level configs give 2
                // indicator rows and 4 level rows, each tied to its parent's id.
                indicatorBox.l()
                indicatorBox.h(indicators.map { i -> DIndicator(0L, i.id, i.name, i.description) })
                val levelConfigBox = store.levelConfigBox
                levelConfigBox.l()
                levelConfigBox.h(indicators.flatMap { i ->
                    i.levelConfigs.map { c -> DIndicatorLevelConfig(0L, i.id, c.level, c.name, c.description) }
                })
            }
        }
    }
}
