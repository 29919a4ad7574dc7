/*
 * Each concrete provider only fixes a WidgetType for BaseWidgetProvider. The base class gives
 * every broadcast to WidgetHelper first and falls back to the standard AppWidgetProvider dispatch
 * only when the helper returns false.
 */
package pl.obsalix.pogoda.widget.providers

import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import app.sentinel.WidgetHelper
import pl.obsalix.pogoda.widget.WidgetType

/**
 * The home-screen widget receivers: updates for this provider's widgets go to
 * WidgetHelper.handleUpdateIntent, removed widgets to WidgetHelper.onWidgetsDeleted.
 */
abstract class BaseWidgetProvider(private val type: WidgetType) : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // onUpdate and the other default callbacks run only for intents that WidgetHelper did not
        // handle.
        if (!WidgetHelper.handleUpdateIntent(context, intent, type)) super.onReceive(context, intent)
    }

    /**
     * Deleted ids go to WidgetHelper without this provider's type, so the same call serves every
     * widget kind.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) = WidgetHelper.onWidgetsDeleted(context, appWidgetIds)
}

class WidgetProviderShort : BaseWidgetProvider(WidgetType.SHORT)

class WidgetProviderHours : BaseWidgetProvider(WidgetType.HOURS)

class WidgetProviderDays : BaseWidgetProvider(WidgetType.DAYS)

class WidgetProviderSmogSmall : BaseWidgetProvider(WidgetType.SMOG_SMALL)

class WidgetProviderSmogBig : BaseWidgetProvider(WidgetType.SMOG_BIG)
