package ads

import app.tabs.TableAdapter

/** An ad slot of the table: its position among the rows and the row type that shows it. */
data class IndexedAd(val index: Int, val type: TableAdapter.Item.Type)
