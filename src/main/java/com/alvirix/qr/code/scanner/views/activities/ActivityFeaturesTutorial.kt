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
 * The features tour of the later opens. Each showing is counted in NOTIFICATION_COUNTED, which the
 * splash compares with SHOW_FEATURES_TUTORIAL_MAX_COUNT; Start opens the main screen.
 */
class ActivityFeaturesTutorial : BasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance().logScreenView("FeaturesTutorialScreen", null)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_features_tutorial)

        // Counted once per showing, not again when the screen is recreated.
        if (savedInstanceState == null) {
            PreferenceStore.putInt("NOTIFICATION_COUNTED", PreferenceStore.getInt("NOTIFICATION_COUNTED") + 1)
        }

        findViewById<View>(R.id.buttonFeaturesTutorialStart).setCommClickListener("FeaturesTutorialScreen", "ButtonStart") {
            startActivity(
                Intent(this, ActivityMain::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            finish()
        }
    }
}
