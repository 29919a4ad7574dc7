package app.tabs

/**
 * One tab of the 240 h and 45 d screens: its type, its fragment and the fragment's state kept
 * between views.
 */
class Tab<K : TabType, T>(val type: K, val fragment: BaseChartFragment<T>, var state: HashMap<String, Any?>) {
    companion object {
        val DEFAULT = TabType.CHART
    }
}

enum class TabType { CHART, TABLE }
