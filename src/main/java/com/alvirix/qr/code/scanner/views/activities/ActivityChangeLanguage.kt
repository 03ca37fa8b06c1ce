package com.alvirix.qr.code.scanner.views.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.LanguageData
import com.alvirix.qr.code.scanner.views.basic.BasicActivity
import com.alvirix.qr.code.scanner.views.others.AdapterChangeLanguageList
import config.PreferenceStore
import java.util.Locale

/**
 * Lists the languages the app ships strings for. Apply stores the choice, applies it to the app's
 * locale and reopens the main screen in that language.
 */
class ActivityChangeLanguage : BasicActivity() {

    companion object {
        private const val KEY_LANGUAGE_CODE = "LANGUAGE_CODE"
        private const val KEY_LANGUAGE_NAME = "NAME_LANGUAGE"

        /** English in values/, French in values-fr/. */
        val languages = listOf(
            LanguageData("en", "English"),
            LanguageData("fr", "Français"),
        )

        /**
         * Puts the stored language into the context's resources; nothing changes while no
         * language was chosen in the app.
         */
        fun applyLanguage(context: Context) {
            val code = PreferenceStore.getString(KEY_LANGUAGE_CODE, "")
            if (code.isEmpty()) return
            val locale = Locale(code)
            Locale.setDefault(locale)
            val resources = context.resources
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    private lateinit var adapter: AdapterChangeLanguageList

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.getInstance().logScreenView("ChangeLanguageScreen", null)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_language)
        title = getString(R.string.change_language_title)

        // The stored choice is selected, else the language the screen shows now.
        val current = PreferenceStore.getString(KEY_LANGUAGE_CODE, "")
            .ifEmpty { resources.configuration.locales[0].language }
        val selected = languages.firstOrNull { it.languageCode == current } ?: languages[0]

        adapter = AdapterChangeLanguageList(this, languages, selected) { applySelectedLanguage() }
        findViewById<RecyclerView>(R.id.recyclerLanguages).apply {
            layoutManager = LinearLayoutManager(this@ActivityChangeLanguage)
            adapter = this@ActivityChangeLanguage.adapter
        }
    }

    private fun applySelectedLanguage() {
        val language = adapter.selectedLanguage ?: return
        PreferenceStore.putString(KEY_LANGUAGE_CODE, language.languageCode)
        PreferenceStore.putString(KEY_LANGUAGE_NAME, language.languageName)
        applyLanguage(applicationContext)
        startActivity(
            Intent(this, ActivityMain::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }
}
