package widgetdata

/** The widget store ([widgets.WidgetStore]) under the name PogodaApplication imports. */
typealias WidgetStore = widgets.WidgetStore
