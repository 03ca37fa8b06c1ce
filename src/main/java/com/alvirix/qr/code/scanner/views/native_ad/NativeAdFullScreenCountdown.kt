/*
 * Full-screen native ad view that holds off its close button behind a countdown. Each constructor
 * inflates the layout and binds the child views, which onCountDownProgress then drives from a
 * coroutine. That coroutine loads the ad once the lifecycle is resumed, runs a progress ring and a
 * number down, and then shows the close icon. The caller's onClose runs from the close icon or
 * shortly after the ad is clicked.
 */
package com.alvirix.qr.code.scanner.views.native_ad

import managers.NativeAdManager
import alvirix.module.common.advertisements.native_ad.NativeAdManager as NativeAdInstance
import alvirix.module.common.advertisements.native_ad.NativeTemplateView
import alvirix.module.common.utils.setCommClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.withResumed
import com.alvirix.qr.code.scanner.R
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NativeAdFullScreenCountdown : ConstraintLayout {
    lateinit var nativeTemplateView: NativeTemplateView
    lateinit var nativeAdCloseCountDownText: TextView
    lateinit var nativeAdCloseCountDownProgress: CircularProgressIndicator
    lateinit var imgvCloseNativeAdFullScreen: ImageView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context, attrs)
    }

    /**
     * Inflates into this view and binds every lateinit field, so it must run before
     * onCountDownProgress; both constructors call it.
     */
    fun initViews(context: Context, attributeSet: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.native_full_screen, this)
        nativeTemplateView = findViewById(R.id.my_am_native_temp)
        val layoutContainer = findViewById<ImageView>(R.id.tv_bg_ads)
        layoutContainer.apply {
            // Clips the background image's drawing to its outline.
            clipToOutline = true
        }
        nativeAdCloseCountDownText = findViewById(R.id.native_ad_close_countdown_text)
        nativeAdCloseCountDownProgress = findViewById(R.id.native_ad_close_countdown_progress)
        imgvCloseNativeAdFullScreen = findViewById(R.id.imgv_close_native_ad_full_screen)
    }


    fun onCountDownProgress(lifecycle: Lifecycle, lifecycleScope: LifecycleCoroutineScope, onClose: () -> Unit) {
        lifecycleScope.launch {
            // The countdown views are this instance's own, whichever layout it sits in.
            val nativeAdFullScreen = this@NativeAdFullScreenCountdown
            var nativeAdManager: NativeAdInstance? = null
            val nativeAdCloseCountDownProgress = nativeAdFullScreen.nativeAdCloseCountDownProgress
            val nativeAdCloseCountDownText = nativeAdFullScreen.nativeAdCloseCountDownText

            // Suspends until the lifecycle is resumed, so the ad is only requested then, and a
            // null manager leaves the click callback unset.
            lifecycle.withResumed {
                nativeAdManager =
                    NativeAdManager.loadFullScreenNativeAd(
                        nativeAdFullScreen.nativeTemplateView,
                        nativeAdFullScreen
                    )
                nativeAdManager?.let { adManager ->
                    adManager.setOnClickNativeAdCallback {
                        lifecycleScope.launch {
                            // After an ad click it waits 200 ms, and if the lifecycle is no longer
                            // resumed, onClose waits until it is.
                            delay(200)
                            lifecycle.withResumed {
                                onClose()
                            }
                        }
                    }
                }
            }

            // Five-second countdown before the close button is shown
            var initialSeconds = 5
            nativeAdCloseCountDownProgress.setProgress(0, false)
            nativeAdCloseCountDownProgress.isVisible = true
            nativeAdCloseCountDownText.text = "$initialSeconds"
            nativeAdCloseCountDownText.isVisible = true
            while (initialSeconds > 0) {
                delay(1000)
                // Each second raises progress by 20, so as initialSeconds goes 5, 4, 3, 2, 1 the
                // ring reads 20, 40, 60, 80, 100 and the text reads 5 down to 1, leaving 5 on
                // screen for two seconds.
                nativeAdCloseCountDownProgress.setProgress(20 * (5 - initialSeconds + 1), true)
                nativeAdCloseCountDownText.text = "$initialSeconds"
                initialSeconds--
            }
            // One more second after the ring fills, so the close icon appears about six seconds
            // after the countdown starts.
            delay(1000)
            nativeAdCloseCountDownProgress.isVisible = false
            nativeAdCloseCountDownText.isVisible = false
            val imgvClose = nativeAdFullScreen.imgvCloseNativeAdFullScreen
            imgvClose.isVisible = true
            // Tapping the icon hands control back to the caller through onClose.
            imgvClose.setCommClickListener(tagScreen = "SplashScreen", tagButton = "CloseNativeAdButton") {
                onClose()
            }
        }
    }
}
