package coroutine

/**
 * Represents stacktrace frame with the additional coroutine specific pointer to the caller.
 */
public interface CoroutineStackFrame {
    /**
     * Returns the stackframe of the caller.
     */
    public val callerFrame: CoroutineStackFrame?
}
