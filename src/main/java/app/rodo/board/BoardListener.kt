package app.rodo.board

import pl.obsalix.rodo.dynamic.BoardData

/**
 * Told by BoardManager of a board to show.
 */
interface BoardListener {
    fun onBoardData(boardData: BoardData)
}
