package com.alvirix.qr.code.scanner.utils

import com.alvirix.qr.code.scanner.R

/**
 * Plain drawable resource ids, not drawables; resolve them with a Context before drawing.
 */
object IconIds
{
    val instance: IconIds
        get() = this

    val linkBubbleIconId = R.drawable.ic_link_bubble
    val documentIconId = R.drawable.ic_document
    val websiteIconId = R.drawable.ic_website
    val activityIconId = R.drawable.ic_activity
    val businessIconId = R.drawable.ic_business
    val addIconId = R.drawable.ic_add_icon

    // Logos of the services a code can open. Fields, so that the get… functions below (the names
    // some screens call) do not clash with property getters.
    @JvmField val facebookIcon = R.drawable.ic_make_item_facebook
    @JvmField val instagramIcon = R.drawable.ic_make_item_instagram
    @JvmField val youtubeIcon = R.drawable.ic_make_item_youtube
    @JvmField val viberIcon = R.drawable.ic_make_item_viber
    @JvmField val whatsappIcon = R.drawable.ic_make_item_whatsapp
    @JvmField val paypalIcon = R.drawable.ic_make_item_paypal

    fun getFacebookIconId(): Int = facebookIcon

    fun getPaypalIcon(): Int = paypalIcon

    fun getViberIcon(): Int = viberIcon
}
