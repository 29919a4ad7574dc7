package app.rodo.board

import pl.obsalix.rodo.RodoConnector
import pl.obsalix.rodo.dynamic.BoardData
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds the consent boards' listeners, the app they are for and the last board stored.
 */
object BoardManager {

    val listeners: MutableSet<BoardListener> = CopyOnWriteArraySet()

    var parentAppPackageName: String? = null

    var rodoClient: RodoConnector.Brand? = null

    var boardData: BoardData? = null
        private set

    @JvmStatic
    fun saveBoardData(boardData: BoardData) {
        this.boardData = boardData
    }
}
