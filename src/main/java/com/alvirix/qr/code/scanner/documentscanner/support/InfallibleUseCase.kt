/*
 * Subclasses supply execute; invoke awaits it, then passes the result to onResult, catching
 * nothing.
 */
package com.alvirix.qr.code.scanner.documentscanner.support

abstract class InfallibleUseCase<Type, in Params> {

    abstract suspend fun execute(params: Params): Type

    suspend operator fun invoke(params: Params, onResult: (Type) -> Unit) {
        val output = execute(params)
        onResult(output)
    }
}
