/*
 * The network connection's state: connected, disconnected, or connected but slow.
 */
package alvirix.module.common.utils

enum class ConnectionState {
    CONNECTED, DISCONNECTED, SLOW
}
