/*
 * Mutable frame bytes and size, which rotations replace in place.
 */
package com.alvirix.qr.code.scanner.utils

class YuvFrame(var data: ByteArray, @JvmField var width: Int, @JvmField var height: Int)
