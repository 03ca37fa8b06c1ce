// Stand-in for a Firebase Cloud Messaging message (RemoteMessage): its recipient and data pairs.
package com.google.firebase.messaging

class RemoteMessage internal constructor(
    internal val to: String?,
    internal val data: Map<String, String>
) {

    override fun toString(): String = "RemoteMessage(to=$to, data=$data)"

    class Builder(private val to: String) {
        private val data = LinkedHashMap<String, String>()

        fun addData(key: String, value: String): Builder {
            data[key] = value
            return this
        }

        fun build(): RemoteMessage = RemoteMessage(to, LinkedHashMap(data))
    }
}
