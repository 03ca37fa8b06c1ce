/*
 * Acts as a pass-through entry point: it relaunches the received intent as an explicit intent for
 * ActivityMain and closes itself.
 */
package com.alvirix.qr.code.scanner.views.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Forwards the incoming intent, with its action, type and extras, to [ActivityMain].
 */
class ActivityIntentReceiver : Activity() {

   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent

        val incoming = Intent(this, ActivityMain::class.java)
        incoming.putExtras(intent)

        val action = intent.action
        val type = intent.type

        if (action != null) {
            incoming.action = getIntent().action
        }
        if (type != null) {
            incoming.type = getIntent().type
        }

        startActivity(incoming)
        // Zero transition animations plus finish() keep this hop unseen and off the back stack.
        overridePendingTransition(0,0)
        finish()
    }
}
