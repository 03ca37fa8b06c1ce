/*
 * Builds a Pair with the receiver first and the argument second.
 */
package runtime

public fun <A, B> A.pairWith(other: B): Pair<A, B> = Pair(this, other)
