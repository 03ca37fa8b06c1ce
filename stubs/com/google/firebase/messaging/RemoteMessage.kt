// Stand-in for a Firebase Cloud Messaging message (RemoteMessage): its data pairs and the
// notification title and body among them.
package com.google.firebase.messaging

class RemoteMessage internal constructor(private val data: Map<String, String>) {

    /** The title and body sent as gcm.notification.* (or the short gcm.n.*); null when neither is there. */
    val notification: Notification?
        get() {
            val title = value("title")
            val body = value("body")
            return if (title == null && body == null) null else Notification(title, body)
        }

    private fun value(name: String): String? = data["gcm.n.$name"] ?: data["gcm.notification.$name"]

    class Notification internal constructor(val title: String?, val body: String?)

    class Builder(@Suppress("UNUSED_PARAMETER") to: String) {
        private val data = LinkedHashMap<String, String>()

        fun addData(key: String, value: String): Builder {
            data[key] = value
            return this
        }

        fun build(): RemoteMessage = RemoteMessage(LinkedHashMap(data))
    }
}
