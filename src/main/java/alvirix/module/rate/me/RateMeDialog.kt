/*
 * Shows a five-star rating dialog. The stars start filled and run a chained shrink-and-bounce
 * intro. Tapping a star stores the rating and changes the title, text, emoji and button to match
 * it. The OK button then acts on that rating: 1–3 just dismiss, 4 shows a thank-you toast and
 * dismisses, and 5 dismisses and opens the store listing. Every dismissal, whether through OK, the
 * close button or the back key, saves the star count, the OK flag and a timestamp, then calls the
 * caller's callback.
 */
package alvirix.module.rate.me

import alvirix.module.common.utils.AnalyticsManager
import alvirix.module.common.utils.UiUtils
import alvirix.module.common.utils.setClickListenerWithDialog
import androidx.core.content.ContextCompat
import com.alvirix.qr.code.scanner.R
import app.ui.BaseDialog
import config.FeatureFlags
import config.PreferenceStore
import ratemebinding.RateMeBinding
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

class RateMeDialog(
    activity: AppCompatActivity,
    where: String,
    parentTag: String,
    @ColorRes backgroundColor: Int? = null,
    @DrawableRes backgroundImage: Int? = null,
    @ColorRes textColor: Int? = null,
    bgDimAmount: Float? = null,
    actionWhenDismissed: (isOkButtonClicked: Boolean, starChose: Int) -> Unit
) : BaseDialog(activity) {

    /**
     * Holds the selected stars, 1–5. It stays 0 until a star is tapped; that 0 makes OK return
     * early, and it is what gets saved if the dialog closes first.
     */
    private var rating: Int = 0

    /**
     * Empty until setupStarsEvent fills it with the five star views in order. BounceListener reads
     * indices 0–4 of it to chain the intro animation.
     */
    private var stars = arrayOf<ImageView>()

    init {

        AnalyticsManager.getInstance().logRateMeOpenNum()

        val binding = RateMeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupDialogWindow(bgDimAmount)

        val imgvRateLogo: ImageView = binding.imgvRateLogo
        val bttnOk: TextView = binding.bttnOk
        val txtvTitle: TextView = binding.txtvTitle
        val txtvContent1: TextView = binding.txtvContent1
        val txtvContent2: TextView = binding.txtvContent2

        // setup common UI
        txtvTitle.visibility = View.GONE
        // The title and OK stay hidden until the first star tap shows them, so OK is not offered
        // before a rating exists.
        bttnOk.visibility = View.GONE
        imgvRateLogo.setImageResource(R.drawable.svg_emoji_smile)

        backgroundColor?.let { color ->
            binding.backgroundLayout.setBackgroundColor(
                ContextCompat.getColor(context, color)
            )
        }

        backgroundImage?.let { drawable ->
            binding.backgroundImage.visibility = View.VISIBLE
            binding.backgroundImage.setImageResource(drawable)
        }

        textColor?.let { color ->
            val colorStateList = ContextCompat.getColorStateList(context, color)
            txtvTitle.setTextColor(colorStateList)
            txtvContent1.setTextColor(colorStateList)
            txtvContent2.setTextColor(colorStateList)
            // The tint image takes a single resolved colour, while the text views take the full
            // colour state list.
            binding.tintImage.setColorFilter(ContextCompat.getColor(context, color))
        }

        // start event
        setupStarsEvent(where, parentTag, bttnOk, imgvRateLogo, binding)

        // The close button is wired only when this flag is on; otherwise it is hidden and the back
        // key is the remaining way to close without rating.
        if (FeatureFlags.isEnabled("COMM_RATE_ME_SHOW_CLOSE_BUTTON")) {
            binding.closeButton.let { button ->
                button.setClickListenerWithDialog(parentTag, "RateMeDialog", "CloseButton") {
                    AnalyticsManager.getInstance().logRateDialogEvent(where, "CloseD")
                    dismiss()
                }
            }
        } else {
            binding.closeButton.visibility = View.GONE
        }

        // Both the OK handler and the dismiss listener capture this local. It lets the listener
        // tell a real OK tap apart from closing, the back key or any other dismissal.
        var bttnOkClicked = false
        bttnOk.setClickListenerWithDialog(parentTag, "RateMeDialog", "RateButton") {
            // The event name follows the same bands as the branches below (4 → GooD_4*, 5 →
            // RateUs_5*, and for example 2 → FeeDBacK_2*). It is logged before the zero check.
            when (rating) {
                4 -> AnalyticsManager.getInstance().logRateDialogEvent(where, "GooD_$rating*")
                5 -> AnalyticsManager.getInstance().logRateDialogEvent(where, "RateUs_$rating*")
                else -> AnalyticsManager.getInstance()
                    .logRateDialogEvent(where, "FeeDBacK_$rating*")
            }

            if (rating <= 0.0f) {
                return@setClickListenerWithDialog
            }

            // This is set before any dismiss() below, so the dismiss listener saves and reports
            // true.
            bttnOkClicked = true

            if (rating < 4) {
                dismiss()
            } else if (rating < 5) {
                UiUtils.showToastReplacingPrevious(
                    context,
                    context.getString(R.string.rate_me_thank_you_for_your_rating)
                )
                dismiss()
            } else {
                dismiss()
                openStoreListing(activity)
            }
        }

        // Returning true consumes every key event, including the back key's ACTION_DOWN, so
        // default cancel handling never runs. Only the back key's ACTION_UP dismisses, logging
        // CloseDByBack.
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                AnalyticsManager.getInstance().logRateDialogEvent(where, "CloseDByBack")
                dismiss()
            }
            return@setOnKeyListener true
        }

        // This runs on every dismissal path, so the saved star count can be 0 and the OK flag
        // false when the dialog is closed without a rating.
        setOnDismissListener { dialog ->
            PreferenceStore.putInt(
                "RATE_ME_STAR_CHOSE", rating
            )
            PreferenceStore.putBoolean(
                "RATE_ME_OK_CLICKED", bttnOkClicked
            )

            PreferenceStore.putLong(
                "RATE_ME_STAR_CHOSE_RECORD_TIME",
                System.currentTimeMillis()
            )

            actionWhenDismissed.invoke(bttnOkClicked, rating)
        }
    }

    private fun editTmpRating(star: Int) {
        rating = star
    }

    private fun setupStarsEvent(
        where: String,
        parentTag: String,
        bttnOk: TextView,
        imgvRateLogo: ImageView,
        bind: RateMeBinding,
    ) {
        // The order here sets the rating: index i stands for i + 1 stars.
        this.stars = arrayOf<ImageView>(
            bind.star1, bind.star2, bind.star3, bind.star4, bind.star5
        )

        stars.forEachIndexed { idx, star ->
            star.setImageResource(R.drawable.svg_rating_filled)
            // The staggered offsets are idx * 100 ms (0, 100, … 400). BounceListener also starts
            // the next star's press after each bounce, which replaces that star's pending
            // animation.
            animateStarPress(star, idx * 100L)
            star.setClickListenerWithDialog(
                parentTag, "RateMeDialog", "StarIndex${idx}"
            ) { view ->
                when (view) {
                    stars[0] -> editTmpRating(1)
                    stars[1] -> editTmpRating(2)
                    stars[2] -> editTmpRating(3)
                    stars[3] -> editTmpRating(4)
                    stars[4] -> editTmpRating(5)
                }
                AnalyticsManager.getInstance().logRateDialogEvent(where, "$rating*")

                // fire this action when any star is pressed
                bttnOk.visibility = View.VISIBLE
                bind.txtvTitle.visibility = View.VISIBLE
                bind.txtvContent1.visibility = View.VISIBLE

                // Ratings 4 and 5 share the positive layout and differ only in button text and
                // title. Ratings 1–3 show the apology layout with the second content line visible.
                if (rating >= 4) {
                    bind.txtvContent2.visibility = View.GONE
                    if (rating < 5) {
                        bttnOk.setText(R.string.rate_me_rate_us)
                    } else {
                        bttnOk.setText(R.string.rate_me_rate_us_on_google_play)
                    }
                    imgvRateLogo.setImageResource(R.drawable.svg_emoji_star_struck)

                    if (rating >= 5) {
                        bind.txtvTitle.setText(R.string.rate_me_we_love_it)
                    } else {
                        bind.txtvTitle.setText(R.string.rate_me_thats_great)
                    }
                    bind.txtvContent1.setText(R.string.rate_me_thank_you_for_your_feedback)

                } else {
                    bind.txtvContent2.visibility = View.VISIBLE
                    bttnOk.setText(R.string.rate_me_share_feedback)
                    imgvRateLogo.setImageResource(R.drawable.svg_emoji_with_tear)
                    bind.txtvTitle.setText(R.string.rate_me_oh_no)
                    bind.txtvContent1.setText(R.string.rate_me_we_are_sorry_to_know_your_experience)
                    bind.txtvContent2.setText(R.string.rate_me_please_leave_us_some_feedback)
                }

                // Fills stars up to the rating and empties the rest. For rating 3, indices 0–2
                // stay filled because 2 < i is false, and indices 3–4 become empty.
                for (i in stars.indices) {
                    if (rating - 1 < i) {
                        stars[i].setImageResource(R.drawable.svg_rating_empty)
                    } else {
                        stars[i].setImageResource(R.drawable.svg_rating_filled)
                    }
                }
            }
        }
    }

    /**
     * Shrinks the star to half size around its centre over 300 ms after the given delay. fillAfter
     * holds the half size until the listener starts animateStarBounce.
     */
    private fun animateStarPress(b: ImageView, startOffsetMillis: Long) {
        val anim: Animation = ScaleAnimation(
            1.0f , 0.5f, 1.0f , 0.5f ,
            Animation.RELATIVE_TO_SELF ,
            0.5f, Animation.RELATIVE_TO_SELF , 0.5f
        )
        anim.fillAfter =  true;

        anim.duration = 300
        anim.startOffset = startOffsetMillis
        anim.interpolator = AccelerateInterpolator()
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                animateStarBounce(b)
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })
        b.startAnimation(anim)
    }

    /**
     * Grows the star back from half to full size with overshoot tension 3, so it briefly passes
     * full size before settling. BounceListener then moves the chain on to the next star.
     */
    private fun animateStarBounce(b: ImageView) {
        val anim: Animation = ScaleAnimation(
            0.5f , 1.0f , 0.5f , 1.0f ,
            Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f
        )

        anim.fillAfter =  true;
        anim.duration = 300
        anim.interpolator = OvershootInterpolator(3.0f)
        anim.setAnimationListener(BounceListener(b, this))
        b.startAnimation(anim)
    }

    /**
     * Holds the dialog weakly so a pending animation callback does not keep it alive. If get()
     * returns null, no next press starts and the chain stops.
     */
    private class BounceListener(b: ImageView, ref: RateMeDialog) : Animation.AnimationListener {
        private var star: ImageView = b
        private var rateMeDialog = WeakReference(ref)

        override fun onAnimationStart(p0: Animation?) {}

        /**
         * Finds which of the first four stars just bounced, by identity, and presses the next one
         * after 30 ms. The fifth star matches no branch, which ends the chain.
         */
        override fun onAnimationEnd(p0: Animation?) {
            // if the animation is finished and still in Activity
            if (star === rateMeDialog.get()?.stars?.get(0)) {
                (rateMeDialog.get()?.stars?.get(1))?.let { rateMeDialog.get()?.animateStarPress(it, 30) }
            } else if (star === (rateMeDialog.get()?.stars?.get(1))) {
                (rateMeDialog.get()?.stars?.get(2))?.let { rateMeDialog.get()?.animateStarPress(it, 30) }
            } else if (star === (rateMeDialog.get()?.stars?.get(2))) {
                (rateMeDialog.get()?.stars?.get(3))?.let { rateMeDialog.get()?.animateStarPress(it, 30) }
            } else if (star === (rateMeDialog.get()?.stars?.get(3))) {
                (rateMeDialog.get()?.stars?.get(4))?.let { rateMeDialog.get()?.animateStarPress(it, 30) }
            }
        }

        override fun onAnimationRepeat(p0: Animation?) {}
    }

    /**
     * Tries the market scheme first. If no activity handles it, it falls back to the web listing
     * URL, and any exception there is swallowed, so the tap just closes the dialog.
     */
    fun openStoreListing(activity: AppCompatActivity) {
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            activity.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                    )
                )
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    companion object
}
