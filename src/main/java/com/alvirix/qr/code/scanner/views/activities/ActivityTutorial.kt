/*
 * Shows the first-open tutorial and records its completion under one boolean key in
 * PreferenceStore, which isTutorialCompleted reads back. The flag is written before the main
 * screen is started, so any later check already sees true.
 */
package com.alvirix.qr.code.scanner.views.activities

import alvirix.module.common.utils.setCommClickListener
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.analytics.AnalyticsLogger
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import config.PreferenceStore

/**
 * The tutorial of the first open. The splash starts it until it has been completed once; Start
 * marks it completed and opens the main screen.
 */
class ActivityTutorial : BasicActivity() {

    companion object {
        private const val KEY_TUTORIAL_COMPLETED = "TUTORIAL_COMPLETED"

        /**
         * Defaults to false, so a fresh install or cleared preferences report the tutorial as not
         * completed.
         */
        fun isTutorialCompleted(): Boolean = PreferenceStore.getBoolean(KEY_TUTORIAL_COMPLETED, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance().logScreenView("TutorialScreen", null)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)

        findViewById<View>(R.id.buttonTutorialStart).setCommClickListener("TutorialScreen", "ButtonStart") {
            PreferenceStore.putBoolean(KEY_TUTORIAL_COMPLETED, true)
            // NEW_TASK with CLEAR_TASK empties the task, so Back from the main screen cannot
            // return here.
            startActivity(
                Intent(this, ActivityMain::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            finish()
        }
    }
}
