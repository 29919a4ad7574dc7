package app.icons

import androidx.lifecycle.v_2

interface LoadingStateOwner {

    /**
     * Implementers expose the Boolean loading state through this holder.
     */
    val loadingState : v_2<Boolean>
}
