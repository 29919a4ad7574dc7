/*
 * Implements many single-method callback interfaces in one class: each override casts target, and
 * often its argument, to the types that method needs and forwards the call, so an instance only
 * works through interfaces its target fits. apiLevel is read only in b, d and onFailure, where it
 * chooses a branch; both values are fixed at construction and nothing else is stored.
 */
package app.events.store

import android.database.Cursor
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.events.store.b0_2
import com.google.android.exoplayer2.b1_2
import com.google.android.exoplayer2.d1_2
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.o0_2
import com.google.android.gms.internal.measurement.e3_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.perf.config.RemoteConfigManager
import java.util.concurrent.CountDownLatch
import pl.obsalix.msb.inappupdate.gms.GmsAppUpdater
import pl.obsalix.pogoda.menu.AppMenuFragment
import pl.obsalix.pogoda.utils.extensions.handleActivityResult
import pl.obsalix.pogoda.welcome.WelcomePickLocationFragment
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2
import timber.log.Timber

/** Shared callback object; [apiLevel] selects what the members do with [target]. */
class MultiCallback(val target: Any, val apiLevel: Int) : b0_2.a_2<Any?, Any?>, r6.l_2.a_2<Any?>, r6.e_2<Any?>,
	MediaCodecUtil.e_2<Any?>, AnalyticsEventLogger, Continuation<Any?, Any?>, yc.d_2<Any?>, va.f0_2.b_2,
	OnFailureListener, i9.a_2, SwipeRefreshLayout.f_2, androidx.activity.result.a_2<Any?> {

	/**
	 * Target must implement both s4.f_2 and v4.u_2, since it is cast to each; the bytes are
	 * wrapped in an s4.a_2 with s4.d_2.DEFAULT before being passed on with a w_2 built from 0.
	 */
	override fun a(data: ByteArray) {
		val transport = target as s4.f_2
		val event = s4.a_2(data, s4.d_2.DEFAULT)
		(transport as v4.u_2).a(event, com.google.android.exoplayer2.w_2(0))
	}

	/**
	 * Here the stored target is the Exception payload and the argument is the receiver whose e
	 * gets it.
	 */
	override fun accept(decoder: Any?) {
		val error = target as Exception
		(decoder as com.google.android.exoplayer2.drm.b_2.a_2).e(error)
	}

	/**
	 * Reads from the cursor's current position to its end and reports each row's int id and name
	 * as MAX_RETRIES_REACHED; rows (3,"a") and (7,"b") give two calls to store.a, an empty cursor
	 * gives none, and null is always returned.
	 */
	override fun apply(`object`: Any?): Any? {
		val store = target as b0_2
		val cursor = `object` as Cursor
		while (cursor.moveToNext()) {
			val id = cursor.getInt(0)
			val name = cursor.getString(1)
			store.a(id, y4.c_2.a_2.MAX_RETRIES_REACHED, name)
		}
		return null
	}

	override fun b(result: Any?) {
		when (apiLevel) {
			1 -> {
				val playbackInfo = target as b1_2
				(result as d1_2.b_2).t(playbackInfo.n)
			}
			else -> {
				result as g5.v_2
			}
		}
	}

	/**
	 * Gives a three-valued answer: 1 when codecInfo.c(format) is true, 0 when false, -1 when the
	 * check throws DecoderQueryException; other exceptions propagate.
	 */
	override fun c(decoder: Any?): Int {
		val format = target as o0_2
		val codecInfo = decoder as com.google.android.exoplayer2.mediacodec.d_2
		return try {
			if (codecInfo.c(format)) 1 else 0
		} catch (e: MediaCodecUtil.DecoderQueryException) {
			-1
		}
	}

	override fun d(t: Any?) {
		// 12 and 13 pick their own fragments and every other value treats target as
		// WidgetConfigurationFragment2; each branch passes that fragment's own
		// activityResultAction.
		when (apiLevel) {
			12 -> {
				val fragment = target as AppMenuFragment
				val result = t as ActivityResult
				fragment.handleActivityResult(result, fragment.activityResultAction)
			}
			13 -> {
				val fragment = target as WelcomePickLocationFragment
				val result = t as ActivityResult
				fragment.handleActivityResult(result, fragment.activityResultAction)
			}
			else -> {
				val fragment = target as WidgetConfigurationFragment2
				val result = t as ActivityResult
				fragment.handleActivityResult(result, fragment.activityResultAction)
			}
		}
	}

	override fun logEvent(event: String?, bundle: Bundle?) {
		AnalyticsDeferredProxy.b(target as AnalyticsDeferredProxy, event, bundle)
	}

	override fun onFailure(event: Exception) {
		// 9 forwards the exception to RemoteConfigManager.b; any other value sets the updater
		// state to -1 and logs a fixed message without the exception.
		when (apiLevel) {
			9 -> RemoteConfigManager.b(target as RemoteConfigManager, event)
			else -> {
				val updater = target as GmsAppUpdater
				updater.updateState = -1
				Timber.i("Updates failed")
			}
		}
	}

	/**
	 * True for "ON_FOREGROUND" when campaign.J() holds, else when any entry of campaign.M()
	 * matches trigger by H().toString() or by G().H(); with "ON_FOREGROUND" and J() false the
	 * entries are still checked, and the scan stops at the first match.
	 */
	override fun test(t: Any?): Boolean {
		val trigger = target as String
		val campaign = t as cc.c_2
		if (trigger == "ON_FOREGROUND" && campaign.J()) {
			return true
		}
		for (condition in campaign.M()) {
			if (condition.H().toString() == trigger || condition.G().H() == trigger) {
				e3_2.y(String.format("The event %s is contained in the list of triggers", trigger))
				return true
			}
		}
		return false
	}

	override fun then(task: Task<Any?>): Any? {
		return Utils.c(target as CountDownLatch, task)
	}
}
