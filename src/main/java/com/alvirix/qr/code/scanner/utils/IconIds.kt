package com.alvirix.qr.code.scanner.utils

import com.alvirix.qr.code.scanner.R

/**
 * Plain drawable resource ids, not drawables; resolve them with a Context before drawing.
 */
object IconIds
{
    val linkBubbleIconId = R.drawable.ic_link_bubble
    val documentIconId = R.drawable.ic_document
    val websiteIconId = R.drawable.ic_website
    val activityIconId = R.drawable.ic_activity
    val businessIconId = R.drawable.ic_business
    val addIconId = R.drawable.ic_add_icon
}
