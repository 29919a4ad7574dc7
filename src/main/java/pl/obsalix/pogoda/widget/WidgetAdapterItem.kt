/*
 * Wraps one widget configuration as an entry for an adapter list.
 */
package pl.obsalix.pogoda.widget

import app.widget.WidgetConfigurationData

data class WidgetAdapterItem(val configuration: WidgetConfigurationData)
