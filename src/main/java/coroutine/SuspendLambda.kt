/*
 * Continuation base for suspend lambdas, with a fixed arity of 2. It prints as a lambda without a
 * completion and as a continuation otherwise.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class SuspendLambda(
    completion: Continuation<Any?>?
) : ContinuationImpl(completion),
    FunctionBase<Any?> {

    override val arity: Int = 2

    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
