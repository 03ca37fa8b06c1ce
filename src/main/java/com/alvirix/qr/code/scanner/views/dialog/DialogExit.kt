/*
 * Builds the exit confirmation dialog. The OK and cancel views dismiss it and then run the
 * matching caller callback, and a tap on the root dismisses it without running either. Every
 * dismissal, whatever its cause, fires onDismissEvent. Once the dialog exists, the caller invokes
 * updateVisibility to choose between a banner ad in the content layout and a fallback icon.
 */
package com.alvirix.qr.code.scanner.views.dialog

import managers.BannerAdManager
import alvirix.module.common.utils.setClickListenerWithDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import ads.AdConfig
import app.databinding.ListItemBinding
import app.ui.BaseDialog

class DialogExit(
    context: Context,
    onClickPositive: (() -> Unit)?,
    onClickNegative: (() -> Unit)?,
    onDismissEvent: (() -> Unit)?
) : BaseDialog(context) {

    private var buttonContainer: LinearLayout? = null
    private val fallbackImage: ImageView?

    init {
        val binding = ListItemBinding.inflate(LayoutInflater.from(context))

        binding.subtitleText.setClickListenerWithDialog("MainScreen", "DialogExitNew", "ButtonOk") {
            dismiss()
            onClickPositive?.invoke()
        }

        binding.titleText.setClickListenerWithDialog("MainScreen", "DialogExitNew", "ButtonCancel") {
            dismiss()
            onClickNegative?.invoke()
        }

        buttonContainer = binding.contentLayout
        fallbackImage = binding.iconView

        setOnDismissListener {
            onDismissEvent?.invoke()
        }
        setContentView(binding.root)
        setupDialogWindow()
        binding.root.setClickListenerWithDialog(
            "MainScreen",
            "DialogExitNew",
            "OutsideClickableDismiss"
        ) {
            dismiss()
        }
    }

    /**
     * Does nothing when the container is null. The banner is shown only if ads are not removed and
     * a banner has already loaded; otherwise the icon takes its place. INVISIBLE keeps the hidden
     * view's space, so the dialog's layout is the same size in both cases.
     */
    fun updateVisibility() {
        buttonContainer?.let { container ->
            if (!AdConfig.getInstance().isAdsRemoved() && BannerAdManager.isBannerLoaded()) {
                BannerAdManager.showBanner(container)
                fallbackImage?.visibility = View.INVISIBLE
                container.visibility = View.VISIBLE
            } else {
                fallbackImage?.visibility = View.VISIBLE
                container.visibility = View.INVISIBLE
            }
        }
    }

    companion object
}
