/*
 * Inflates its own layout into itself and keeps the four child views found there. A screen then
 * sets the title or logo and passes one listener that receives the three clicks. Until
 * setClickListener is called, taps on the icons do nothing, since no click handler is attached in
 * init.
 */
package com.alvirix.qr.code.scanner.views.basic

import alvirix.module.common.utils.setClickListenerWithDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirix.qr.code.scanner.R

/**
 * The title bar of the app's screens: back arrow, logo, title and done icon. The back arrow calls
 * [ActionBarListener.onBackClicked], the done icon [ActionBarListener.onDoneClicked] and the logo
 * [ActionBarListener.onOtherClicked].
 */
class BasicActionBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface ActionBarListener {
        fun onBackClicked()
        fun onDoneClicked()
        fun onOtherClicked()
    }

    private val backView: ImageView
    private val logoView: ImageView
    private val titleView: TextView
    private val doneView: ImageView

    init {
        // With attachToRoot true this LinearLayout becomes the parent of the inflated views, so
        // the findViewById lookups below search its children and must come after the inflate.
        LayoutInflater.from(context).inflate(R.layout.view_basic_action_bar, this, true)
        backView = findViewById(R.id.action_bar_back)
        logoView = findViewById(R.id.action_bar_logo)
        titleView = findViewById(R.id.action_bar_title)
        doneView = findViewById(R.id.action_bar_done)
    }

    fun setClickListener(listener: ActionBarListener, screenTag: String) {
        // Each button is registered under the given screenTag with its own button name, with null
        // passed in the second position.
        backView.setClickListenerWithDialog(screenTag, null, "ButtonBack") { listener.onBackClicked() }
        doneView.setClickListenerWithDialog(screenTag, null, "ButtonDone") { listener.onDoneClicked() }
        logoView.setClickListenerWithDialog(screenTag, null, "ButtonOther") { listener.onOtherClicked() }
    }

    fun setTitleByString(title: String) {
        titleView.text = title
    }

    fun setTitleByResId(titleRes: Int) {
        titleView.setText(titleRes)
    }

    fun setLogoTitleByRes(logoRes: Int) {
        // Visibility is only ever set to VISIBLE here and never reset, so once a logo is set it
        // stays shown.
        logoView.setImageResource(logoRes)
        logoView.visibility = View.VISIBLE
    }

    /** [visibility] is View.VISIBLE, INVISIBLE or GONE for the done icon. */
    fun setDoneIconVisibleMode(visibility: Int) {
        doneView.visibility = visibility
    }
}
