/*
 * Requires implementers to expose loadingState, a mutable LiveData of Boolean.
 */
package app.icons

import androidx.lifecycle.MutableLiveData

interface LoadingStateOwner {

    val loadingState : MutableLiveData<Boolean>
}
