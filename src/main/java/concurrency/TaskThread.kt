/*
 * Runs a token fetch task on its own thread once the thread starts.
 */
package concurrency

import pl.obsalix.msb.messaging.hms.HmsMessaging

class TaskThread(
    task: HmsMessaging.TokenFetchTask
) : Thread() {

    val action: () -> Unit = task

    override fun run() {
        action.invoke()
    }
}
