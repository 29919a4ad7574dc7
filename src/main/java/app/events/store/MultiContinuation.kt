/*
 * A second multi-interface callback: each override casts target to the type its method needs, and
 * apiLevel matters only in the Task overload of then, where 4 selects SessionReportingCoordinator
 * and anything else runs remote-config activation handling. The large apply composes io.reactivex
 * maybe operators into a choice between cached campaigns and a fresh fetch, creating further
 * MultiContinuation instances with Tasks as targets to feed it. The other then queues a topic
 * operation and returns a Task that this class never completes.
 */
package app.events.store

import android.text.TextUtils
import android.util.Log
import app.events.store.i0_2
import app.events.store.q_2
import app.events.store.x_2
import com.google.android.gms.internal.measurement.e3_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.abt.AbtException
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import java.util.ArrayDeque
import org.json.JSONException
import pl.obsalix.pogoda.views.charts.weather.WeatherChartView
import app.tasks.m0_2

/** Shared callback object; [apiLevel] selects what the members do with [target]. */
class MultiContinuation(val target: Any, val apiLevel: Int) : r6.l_2.a_2<Any?>, c6.v_2.a_2, r0.d_2,
	Continuation<Any?, Any?>, yc.c_2<Any?, Any?>, OnSuccessListener<Any?>, ab.a_2.a_3<Any?>,
	SuccessContinuation<Any?, Any?>, NavigationBarView.c_2, k4.c_2 {

	override fun a(dataSet: n4.e_2, dataProvider: m4.e_2): Float {
		val chartView = target as WeatherChartView
		return chartView.chartLayout.axisLeft.D
	}

	/**
	 * Two routes end in campaignHandler: a cache route that reads memory through cacheLoader, then
	 * storage, with hooks attached by q_2 and emptyAction filling unused slots, and a fetch route
	 * that combines the stored value, defaulting to dc.b_2.I(), with the zipped id and token
	 * results observed on manager.f.a.
	 */
	override fun apply(str: Any?): Any? {
		val manager = target as va.c0_2
		val trigger = str as String
		val cache = manager.c
		val cacheLoader = va.e_2(cache)
		val fromMemory = io.reactivex.internal.operators.maybe.i_2(cacheLoader)
		val fromStorage = cache.a.a(dc.e_2.L())
		val storageHook = va.f_2(cache)
		val emptyAction = ad.a_2.d
		val cached = fromMemory.h(io.reactivex.internal.operators.maybe.q_2(fromStorage, storageHook, emptyAction))
		val filterHook = b5.n_2(cache)
		val filteredCache = io.reactivex.internal.operators.maybe.e_2(cached, filterHook)
		val firstCacheHook = t0.d_2(cache, 0)
		val cacheWithHook = io.reactivex.internal.operators.maybe.q_2(filteredCache, emptyAction, firstCacheHook)
		val secondCacheHook = aa.a_2()
		val cacheWithHooks = io.reactivex.internal.operators.maybe.q_2(cacheWithHook, secondCacheHook, emptyAction)
		val thirdCacheHook = va.y_2(0)
		val cacheOrEmpty = io.reactivex.internal.operators.maybe.q_2(cacheWithHooks, emptyAction, thirdCacheHook)
			.f(io.reactivex.internal.operators.maybe.d_2.e)
		val cacheSuccessHook = va.z_2(manager, 0)
		val firstHandler = t4.b_2(manager, 6)
		val secondHandler = g5.m_2(manager, 2, trigger)
		val thirdHandler = x_2(6)
		val campaignHandler = va.a0_2(manager, trigger, firstHandler, secondHandler, thirdHandler)
		val stored = manager.g.a()
		val storedHook = android.support.v4.media.session.a_2()
		val storedOrDefault = io.reactivex.internal.operators.maybe.q_2(stored, emptyAction, storedHook)
			.b(dc.b_2.I())
			.f(io.reactivex.internal.operators.maybe.i_2.e(dc.b_2.I()))
		val idSource = manager.m
		val idTask: Task<String> = idSource.getId()
		// Each Task is wrapped in a maybe c_2 through a new MultiContinuation with code 6 whose
		// target is that Task; u_2 then zips the two with the zipper built from q_2(5).
		val idMaybe = io.reactivex.internal.operators.maybe.c_2(MultiContinuation(idTask, 6))
		val tokenTask = idSource.a()
		val tokenMaybe = io.reactivex.internal.operators.maybe.c_2(MultiContinuation(tokenTask, 6))
		val zipper = ad.a_2.a_3(q_2(5))
		val sources = arrayOf(idMaybe, tokenMaybe)
		val zipped = io.reactivex.internal.operators.maybe.u_2(zipper, sources)
		// A null scheduler throws here, before either route is assembled.
		val scheduler = manager.f.a ?: throw NullPointerException("scheduler is null")
		val observed = io.reactivex.internal.operators.maybe.o_2(zipped, scheduler)
		val fetchHandler = g5.e_2(manager, 4, observed)
		val deviceState = manager.k
		val campaigns: uc.e_2<*>
		// When deviceState.c is set, only "ON_FOREGROUND" forces a fetch; otherwise deviceState.b
		// alone decides. Example: c false, b true, trigger "X" forces a fetch; c true, b true,
		// trigger "X" takes the cache route.
		if (if (deviceState.c) trigger == "ON_FOREGROUND" else deviceState.b) {
			e3_2.z(String.format("Forcing fetch from service rather than cache. Test Device: %s | App Fresh Install: %s",
				deviceState.b, deviceState.c))
			val fetched = io.reactivex.internal.operators.maybe.h_2(storedOrDefault, fetchHandler)
			val handled = io.reactivex.internal.operators.maybe.h_2(fetched, campaignHandler)
			// A bd.b_2 is unwrapped through c() and any other result is wrapped in t_2, so both
			// routes yield the declared uc.e_2.
			campaigns = if ((handled as Any) is bd.b_2<*>) (handled as bd.b_2<*>).c()
				else io.reactivex.internal.operators.maybe.t_2(handled)
		} else {
			e3_2.y("Attempting to fetch campaigns using cache")
			val fetched = io.reactivex.internal.operators.maybe.h_2(storedOrDefault, fetchHandler)
			// The fetch, with cacheSuccessHook attached, is chained after the cache source through
			// h, so it follows the cached value rather than replacing the route.
			val cachedOrFetched = cacheOrEmpty.h(io.reactivex.internal.operators.maybe.q_2(fetched, cacheSuccessHook, emptyAction))
			val handled = io.reactivex.internal.operators.maybe.h_2(cachedOrFetched, campaignHandler)
			campaigns = if ((handled as Any) is bd.b_2<*>) (handled as bd.b_2<*>).c()
				else io.reactivex.internal.operators.maybe.t_2(handled)
		}
		return campaigns
	}

	override fun b(list: Any?) {
		list as g5.v_2
	}

	/**
	 * Replaces any earlier value in manager.a with the provider's current one.
	 */
	override fun c(provider: ab.b_2<Any?>) {
		val manager = target as m0_2
		manager.a = provider.get()
	}

	override fun d(): Any? {
		return (target as i0_2).writableDatabase
	}

	/**
	 * Delivers the value through c before calling a on the same emitter.
	 */
	override fun onSuccess(value: Any?) {
		val emitter = target as io.reactivex.internal.operators.maybe.c_2.a_2<Any?>
		emitter.c(value)
		emitter.a()
	}

	/**
	 * Under subscriber.h's lock, the serialized "S" operation for topic is added to queue.d unless
	 * it is empty or contains queue.c, and h_2 is posted to queue.e only when add reports a
	 * change. A new TaskCompletionSource is then queued under the same key in subscriber.e,
	 * creating the deque on first use, so repeated requests accumulate; subscriber.e() runs after
	 * both locks are released.
	 */
	override fun then(task: Any?): Task<Any?> {
		val topic = target as String
		val subscriber = task as com.google.firebase.messaging.f0_2
		val operation = com.google.firebase.messaging.c0_2("S", topic)
		val store = subscriber.h
		synchronized(store) {
			val queue = store.a
			val serialized = operation.c
			if (!TextUtils.isEmpty(serialized) && !serialized.contains(queue.c)) {
				synchronized(queue.d) {
					if (queue.d.add(serialized)) {
						queue.e.execute(androidx.activity.h_2(queue, 6))
					}
				}
			}
		}
		val source = TaskCompletionSource<Any?>()
		synchronized(subscriber.e) {
			val key = operation.c
			val pending: ArrayDeque<Any?>
			if (subscriber.e.containsKey(key)) {
				pending = subscriber.e.getOrDefault(key, null) as ArrayDeque<Any?>
			} else {
				pending = ArrayDeque()
				subscriber.e.put(key, pending)
			}
			pending.add(source)
		}
		val result = source.task
		subscriber.e()
		return result
	}

	override fun then(txt: Task<Any?>): Any? {
		// 4 delegates to SessionReportingCoordinator.a; any other value returns true for a
		// successful task and false otherwise, and a null result or an experiment-update failure
		// is only logged, still returning true.
		when (apiLevel) {
			4 -> {
				return SessionReportingCoordinator.a(target as SessionReportingCoordinator, txt)
			}
			else -> {
				val remoteConfig = target as ub.e_2
				val activated: Boolean
				if (txt.isSuccessful) {
					val fetchedConfigs = remoteConfig.c
					// On success, fetchedConfigs.c becomes a completed null task and storage.b is
					// deleted, each under its own object's lock.
					synchronized(fetchedConfigs) {
						fetchedConfigs.c = Tasks.forResult(null)
					}
					val storage = fetchedConfigs.b
					synchronized(storage) {
						storage.a.deleteFile(storage.b)
					}
					if (txt.result != null) {
						val experiments = (txt.result as vb.e_2).d
						val abTesting = remoteConfig.a
						if (abTesting != null) {
							try {
								abTesting.d(ub.e_2.g(experiments))
							} catch (e: JSONException) {
								Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e)
							} catch (e: AbtException) {
								Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e)
							}
						}
					} else {
						Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.")
					}
					activated = true
				} else {
					activated = false
				}
				return activated
			}
		}
	}
}
