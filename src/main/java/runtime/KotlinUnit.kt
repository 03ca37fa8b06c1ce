/*
 * Singleton whose only behavior is that it prints as kotlin.Unit.
 */
package runtime

public object KotlinUnit {
    override fun toString() = "kotlin.Unit"
}
