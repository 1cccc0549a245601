// Stands in for AppMetrica's FunctionWithThrowable.
package io.appmetrica.analytics.coreapi.internal.backport

interface FunctionWithThrowable<I, O> {
    @Throws(Throwable::class)
    fun apply(input: I): O
}
