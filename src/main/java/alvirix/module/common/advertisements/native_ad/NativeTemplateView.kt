/*
 * Provides a FrameLayout that shows one native ad in a layout picked by XML attributes. Each
 * constructor reads the attributes and inflates that layout into this view. onFinishInflate, which
 * Android calls when this view is inflated from XML, then looks up the ad's child views by fixed
 * IDs and keeps them in fields. setNativeAd fills those children from the NativeAd, registers each
 * with the NativeAdView, and hands the ad over last. setStyles overrides fonts, colours, sizes and
 * backgrounds of the same children. Every child lookup is nullable, so a layout lacking an ID
 * simply skips that part.
 */
package alvirix.module.common.advertisements.native_ad

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.alvirix.qr.code.scanner.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/** Class represents TemplateView of the native ad. */
class NativeTemplateView : FrameLayout {

    //Custom XML attributes
    private var templateType = 0
    /**
     * Read from XML, defaulting to true. AdvertsManagerNative uses it to choose the AdChoices
     * corner when no placement is passed.
     */
    private var adChoicePlacementTop = false
    /**
     * Read from XML, defaulting to true, and changeable by setShowAdIcon. setNativeAd shows the
     * icon if this is true or the ad has a store.
     */
    private var showAdIcon = false
    /**
     * Non-null only after setStyles, which calls applyStyles right after assigning it.
     */
    private var styles: NativeTemplateStyle? = null

    /**
     * The last ad given to setNativeAd, kept so destroyAd can release it.
     */
    private var nativeAd: NativeAd? = null
    private var nativeAdView: NativeAdView? = null
    private var headlineView: TextView? = null
    private var tagView: View? = null
    private var secondaryView: TextView? = null
    private var ratingBar: RatingBar? = null
    private var bodyView: TextView? = null
    private var iconView: ImageView? = null
    protected var mediaView: MediaView? = null
    private var ctaButton: Button? = null

    private var backgroundView: View? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(context, attrs)
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Store "Play" with a null advertiser gives true,
     * and store "Play" with advertiser "Acme" gives false.
     */
    private fun hasStoreOnly(nativeAd: NativeAd): Boolean {
        return (!TextUtils.isEmpty(nativeAd.store) && TextUtils.isEmpty(nativeAd.advertiser))
    }

    @Suppress("unused")
    private fun applyStyles() {
        // The main background is set first on the container and three text views. The specific
        // backgrounds further down overwrite it for views whose style has one.
        val mainBackground = styles?.mainBackground
        if (mainBackground != null) {
            backgroundView?.background = mainBackground
            headlineView?.background = mainBackground
            secondaryView?.background = mainBackground
            bodyView?.background = mainBackground
        }
        // Style roles do not match the view names one to one: secondary styles go to headlineView,
        // tertiary to secondaryView, cta to bodyView, and primary to ctaButton.
        val headlineTypeface = styles?.secondaryTypeface
        if (headlineTypeface != null) {
            if (headlineView != null) {
                headlineView?.typeface = headlineTypeface
            }
        }
        val bodyTypeface = styles?.tertiaryTypeface
        if (bodyTypeface != null) {
            if (secondaryView != null) {
                secondaryView?.typeface = bodyTypeface
            }
        }
        val ctaTypeface = styles?.ctaTypeface
        if (ctaTypeface != null) {
            if (bodyView != null) {
                bodyView?.typeface = ctaTypeface
            }
        }
        val primaryTypeface = styles?.primaryTypeface
        if (primaryTypeface != null) {
            if (ctaButton != null) {
                ctaButton?.typeface = primaryTypeface
            }
        }
        val headlineTextColor = styles?.secondaryTextColor
        if (headlineTextColor != null) {
            headlineView?.setTextColor(headlineTextColor)
        }
        val bodyTextColor = styles?.tertiaryTextColor
        if (bodyTextColor != null) {
            secondaryView?.setTextColor(bodyTextColor)
        }
        val ctaTextColor = styles?.ctaTextColor
        if (ctaTextColor != null) {
            bodyView?.setTextColor(ctaTextColor)
        }
        val primaryTextColor = styles?.primaryTextColor
        if (primaryTextColor != null) {
            ctaButton?.setTextColor(primaryTextColor)
        }
        // The !! is reached only via setStyles, which has just stored a non-null style. A size of
        // 0 or less leaves the layout's own text size in place.
        val primaryTextSize = styles!!.primaryTextSize
        if (primaryTextSize > 0) {
            ctaButton?.textSize = primaryTextSize
        }
        val headlineTextSize = styles!!.secondaryTextSize
        if (headlineTextSize > 0) {
            headlineView?.textSize = headlineTextSize
        }
        val bodyTextSize = styles!!.tertiaryTextSize
        if (bodyTextSize > 0) {
            secondaryView?.textSize = bodyTextSize
        }
        val ctaTextSize = styles!!.ctaTextSize
        if (ctaTextSize > 0) {
            bodyView?.textSize = ctaTextSize
        }
        val primaryBackgroundColor = styles?.primaryBackground
        if (primaryBackgroundColor != null) {
            ctaButton?.background = primaryBackgroundColor
        }
        val headlineBackground = styles?.secondaryBackground
        if (headlineBackground != null) {
            headlineView?.background = headlineBackground
        }
        val bodyBackground = styles?.tertiaryBackground
        if (bodyBackground != null) {
            secondaryView?.background = bodyBackground
        }
        val ctaBackground = styles?.ctaBackground
        if (ctaBackground != null) {
            bodyView?.background = ctaBackground
        }
        // Typeface and text-size changes alter measured size, so a layout pass is requested as
        // well as a redraw.
        invalidate()
        requestLayout()
    }

    @Suppress("unused")
    fun destroyAd(){
        // The ad is destroyed but the field keeps the reference.
        nativeAd?.destroy()
    }

    private fun readAttributes(context: Context, attributeSet: AttributeSet?) {
        val attributes =
            context.theme.obtainStyledAttributes(attributeSet, R.styleable.TemplateView, 0, 0)

        try {
            // Without the attribute, the large layout with the call-to-action at the bottom is
            // used.
            templateType = attributes.getResourceId(
                R.styleable.TemplateView_gnt_template_type,
                R.layout.comm_native_ad_large_cta_bottom
            )
            adChoicePlacementTop = attributes.getBoolean(R.styleable.TemplateView_gnt_ad_choice_placement_top, true)
            showAdIcon = attributes.getBoolean(R.styleable.TemplateView_gnt_template_ad_icon, true)
        } finally {
            // The TypedArray is recycled even if a read throws. The layout is inflated only after
            // that, using the resolved templateType.
            attributes?.recycle()
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // inflate with this as root attaches the layout as children of this view, which is what
        // lets onFinishInflate find them by ID.
        inflater.inflate(templateType, this)
    }

    fun isAdChoicePlacementTop(): Boolean {
        return adChoicePlacementTop
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        nativeAdView = findViewById(R.id.native_ad_view)
        headlineView = findViewById(R.id.native_ad_text_primary)
        tagView = findViewById(R.id.native_ad_tag_view)
        // The tag is hidden until an ad is bound, when setNativeAd makes it visible.
        tagView?.visibility = View.GONE
        secondaryView = findViewById(R.id.native_ad_text_secondary)
        bodyView = findViewById(R.id.native_ad_text_body)
        ratingBar = findViewById(R.id.native_ad_rating_bar)
        // Disabled so the bar only displays the ad's rating and cannot be changed by touch.
        ratingBar?.isEnabled = false
        ctaButton = findViewById(R.id.native_ad_text_cta)
        iconView = findViewById(R.id.native_ad_text_icon)
        mediaView = findViewById(R.id.native_ad_media_view)

        backgroundView = findViewById(R.id.native_ad_background)
    }

    fun setNativeAd(nativeAd: NativeAd) {

        this.nativeAd = nativeAd

        val store = nativeAd.store
        val advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon

        // Stays empty when the ad has neither a store-only case nor an advertiser, so the
        // secondary line shows no text.
        var secondaryText: String? = ""

        nativeAdView?.callToActionView = ctaButton
        nativeAdView?.headlineView = headlineView
        nativeAdView?.mediaView = mediaView
        secondaryView?.visibility = VISIBLE

        // Store-only ads register secondaryView as the store asset, and others with an advertiser
        // register it as the advertiser asset. Only one role is assigned per ad.
        if (hasStoreOnly(nativeAd)) {
            nativeAdView?.storeView = secondaryView
            secondaryText = store
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView?.advertiserView = secondaryView
            secondaryText = advertiser
        }

        headlineView?.text = headline
        ctaButton?.text = cta

        // A positive rating replaces the secondary line with the rating bar. Example: 4.5 gives a
        // bar showing 4.5 and hides the store or advertiser text. A null or 0 rating shows the
        // text and hides the bar.
        if (starRating != null && starRating > 0) {
            secondaryView?.visibility = View.GONE
            ratingBar?.visibility = View.VISIBLE
            ratingBar?.rating = starRating.toFloat()
            nativeAdView?.starRatingView = ratingBar
        } else {
            secondaryView?.text = secondaryText
            secondaryView?.visibility = View.VISIBLE
            ratingBar?.visibility = View.GONE
        }

        icon?.let {
            // This checks store for null, not emptiness. An ad whose store is "" still shows its
            // icon when showAdIcon is false.
            if (showAdIcon || nativeAd.store != null) {
                iconView?.visibility = VISIBLE
                iconView?.setImageDrawable(it.drawable)
                nativeAdView?.iconView = iconView
            } else iconView?.visibility = View.GONE
        } ?: run {
            iconView?.visibility = View.GONE
        }

        bodyView?.let {
            it.text = body
            nativeAdView?.bodyView = it
        }

        tagView?.visibility = View.VISIBLE

        // Called after every asset view is registered, so the NativeAdView binds clicks and
        // tracking to the views set above.
        nativeAdView?.setNativeAd(nativeAd)
    }

    fun setStyles(styles: NativeTemplateStyle) {
        this.styles = styles
        // Styles are applied at once to the current child views. An ad bound later does not
        // reapply them.
        applyStyles()
    }

    @Suppress("unused")
    fun setShowAdIcon(showIcon: Boolean) {
        showAdIcon = showIcon
    }
}
