/*
 * A base class holding a settable, nullable context and an optional ContextOwner parent.
 */
package com.alvirix.qr.code.scanner.views.basic

import android.content.Context

abstract class ContextHolder
{
    var parent: ContextOwner? = null
    var context: Context? = null
}
