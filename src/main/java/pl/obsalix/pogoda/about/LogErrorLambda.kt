package pl.obsalix.pogoda.about

object LogErrorLambda : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Any Throwable that is not an Exception fails this cast.
        val e = value as Exception
        ug.a_2.a.d(e)
        return Unit
    }
}
