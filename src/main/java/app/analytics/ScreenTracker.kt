package app.analytics

import android.content.Context
import android.os.Bundle
import app.tracking.AnalyticsTracker
import com.appsflyer.AppsFlyerLib
import pl.obsalix.msb.analytics.AnalyticsManager
import pl.obsalix.pogoda.notification.fcm.NotificationEventValues
import pl.obsalix.rodo.RodoConnector

/**
 * The screens' analytics: every page view and event goes to AnalyticsTracker; Firebase (through
 * AnalyticsManager) and AppsFlyer get them only with the analytics consent, as in MainActivity.
 */
object ScreenTracker {

    var currentScreen: AppScreen? = null

    fun trackScreen(screen: AppScreen, context: Context) {
        currentScreen = screen
        AnalyticsTracker.trackPageView(screen.screenName, null, false)
        if (RodoConnector.hasAcceptedConsent()) {
            AnalyticsManager.getInstance(context)
                .logEvent("screen_view", Bundle().apply { putString("screen_name", screen.screenName) })
        }
    }

    fun sendEvent(event: AnalyticsEvent, context: Context) =
        sendEventWithScreen(event.ecs, event.firebaseEvent ?: AnalyticsEvent.buildEventName(event.ecs), context, null)

    /**
     * events are the labels sent to the collector, eventName the name Firebase gets, and
     * gemiusScreen, when given, the screen the event is reported from.
     */
    fun sendEventWithScreen(events: Array<String>, eventName: String, context: Context, gemiusScreen: String?) {
        AnalyticsTracker.event(events[0], *events.copyOfRange(1, events.size))
        if (RodoConnector.hasAcceptedConsent()) {
            val params = gemiusScreen?.let { Bundle().apply { putString("screen_name", it) } }
            AnalyticsManager.getInstance(context).logEvent(eventName, params)
        }
    }

    fun sendEvent(events: Array<String>, eventName: String, context: Context, gemiusScreen: String?) =
        sendEventWithScreen(events, eventName, context, gemiusScreen)

    fun sendCustomEvent(events: Array<String>, eventName: String, context: Context, gemiusScreen: String?) =
        sendEventWithScreen(events, eventName, context, gemiusScreen)

    fun trackEvent(events: Array<String>, eventName: String, context: Context, gemiusScreen: String?) =
        sendEventWithScreen(events, eventName, context, gemiusScreen)

    fun trackEvent(event: AnalyticsEvent, context: Context) = sendEvent(event, context)

    fun trackAction(events: Array<String>, eventName: String, context: Context, gemiusScreen: String?) =
        sendEventWithScreen(events, eventName, context, gemiusScreen)

    /**
     * The push's type, link and title go to the collector as custom variables 1 to 3, and to
     * Firebase as the event's parameters.
     */
    fun sendNotificationEvent(context: Context, event: AnalyticsEvent, values: NotificationEventValues) {
        val ecs = event.ecs
        AnalyticsTracker.eventWithCustomVariables(
            listOf(1 to values.type, 2 to values.url, 3 to values.title), ecs[0], *ecs.copyOfRange(1, ecs.size)
        )
        if (RodoConnector.hasAcceptedConsent()) {
            val params = Bundle().apply {
                putString("type", values.type)
                putString("url", values.url)
                putString("title", values.title)
            }
            AnalyticsManager.getInstance(context)
                .logEvent(event.firebaseEvent ?: AnalyticsEvent.buildEventName(ecs), params)
        }
    }

    fun sendAppsFlyerEvent(context: Context, name: String) {
        if (RodoConnector.hasAcceptedConsent()) {
            AppsFlyerLib.getInstance().logEvent(context, name, null)
        }
    }
}
