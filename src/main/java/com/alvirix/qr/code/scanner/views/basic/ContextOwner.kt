/*
 * An interface with no members, used as the type of ContextHolder.parent.
 */
package com.alvirix.qr.code.scanner.views.basic

interface ContextOwner
