/*
 * Unchecked exception; the no-argument constructor always sets the message to "Stub".
 */
package com.alvirix.qr.code.scanner.misc

class BasicRuntimeException : RuntimeException {
    public constructor() : super("Stub")
    public constructor(errMsg: String) : super(errMsg)
}
