package app.tracking

import android.app.Application
import android.os.Build
import app.analytics2.DeviceInfo
import app.analytics2.DeviceInfo2
import app.analytics2.EndPageViewMessage
import app.analytics2.EventMessage
import app.analytics2.Identity
import app.analytics2.LoadMessage
import app.analytics2.PageViewMessage
import app.chat.WebSocketClient
import app.packets.Packet
import java.util.Locale

/**
 * The in-house analytics: page views, events and the app's foreground state, sent to the
 * collector through app.chat.WebSocketClient. It is not gated by consent; the collector session
 * runs while an activity is started, and messages sent outside it wait for the next one.
 */
object AnalyticsTracker {

    private var client: WebSocketClient? = null
    private var firstVisit = 0L
    private var pageName: String? = null
    private var pageOpen = false
    private var pageStart = 0L

    val appState = AppState()

    fun setup(app: Application) {
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        firstVisit = info.firstInstallTime / 1000L
        val device = DeviceInfo(
            Locale.getDefault().language, Build.VERSION.RELEASE, Build.MODEL, Build.MANUFACTURER, app
        )
        val load = LoadMessage(
            app.packageName, app.applicationInfo.loadLabel(app.packageManager).toString(),
            info.versionName, null, DeviceInfo2(), device
        )
        client = WebSocketClient(Identity.IdentityBuilder(), app, load)
    }

    fun event(category: String, vararg labels: String) {
        send(EventMessage(category, *labels))
    }

    /**
     * The custom variables travel as the event's data, "index=value" pairs joined by '&'.
     */
    fun eventWithCustomVariables(params: List<Pair<Int, String>>, category: String, vararg labels: String) {
        val message = EventMessage(category, *labels)
        message.setEventData(params.joinToString("&") { "${it.first}=${it.second}" })
        send(message)
    }

    /**
     * Ends the open page view and opens one named pageName, with the previous page as referrer.
     * continued marks a page resumed after the app came back.
     */
    fun trackPageView(pageName: String, title: String?, continued: Boolean) {
        val referrer = this.pageName
        endPageView()
        this.pageName = pageName
        pageOpen = true
        pageStart = System.currentTimeMillis()
        send(PageViewMessage(firstVisit, pageName, title, referrer, null, null, null, continued, null, null, true))
    }

    fun endPageView() {
        if (pageOpen) {
            pageOpen = false
            send(EndPageViewMessage((System.currentTimeMillis() - pageStart) / 1000L))
        }
    }

    private fun send(message: Packet) {
        client?.send(message)
    }

    /**
     * Started activities by hash code: the first one opens the collector session and resumes the
     * last page, the last one to stop ends the page and the session.
     */
    class AppState {
        var createdHashCode = 0
        var activityHashCode: Int
            get() = createdHashCode
            set(value) { createdHashCode = value }
        private val started = HashSet<Int>()

        fun start(hashCode: Int) {
            if (started.isEmpty()) {
                client?.ensureConnected()
                if (!pageOpen) pageName?.let { trackPageView(it, null, true) }
            }
            started.add(hashCode)
        }

        fun stop(hashCode: Int) {
            if (started.remove(hashCode) && started.isEmpty()) {
                endPageView()
                client?.disconnect()
            }
        }

        fun addActivity(hashCode: Int) = start(hashCode)

        fun removeActivity(hashCode: Int) = stop(hashCode)

        fun screenChanged(index: Int) = event("rodo", "screen", index.toString())

        fun checkboxChanged(index: Int) = event("rodo", "checkbox", index.toString())
    }
}
