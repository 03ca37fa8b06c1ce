/*
 * Turns user-entered handles, ids or phone numbers into links for the services the app supports.
 * The URL builders keep input that already is an absolute http link and otherwise append the input
 * to the service's base address. The phone builders always wrap the number in an app-scheme URI.
 */
package com.alvirix.qr.code.scanner.utils

object SocialLinks
{
    fun toFacebookUrl(url: String): String
    {
        return if (!FuncsUtils.isValidUrl(url) || !url.startsWith("http") || !url.contains("://")) {
            "https://www.facebook.com/$url"
        } else url
    }

    fun toInstagramUrl(url: String): String
    {
        return if (!FuncsUtils.isValidUrl(url) || !url.startsWith("http") || !url.contains("://")) {
            "https://www.instagram.com/$url"
        } else url
    }

    fun toPaypalUrl(url: String): String
    {
        return if (!FuncsUtils.isValidUrl(url) || !url.startsWith("http") || !url.contains("://")) {
            "https://www.paypal.me/$url"
        } else url
    }

    fun toViberUri(phoneNum: String): String
    {
        // The number is inserted as given, with no encoding.
        return "viber://add?number=$phoneNum"
    }

    fun toWhatsappUri(phoneNum: String): String
    {
        return "whatsapp://send?phone=$phoneNum"
    }

    fun toYoutubeUrl(url: String?, type: Int): String
    {
        // Null or empty input gives the site's home page.
        if (url == null || url.isEmpty())
        {
            return "https://www.youtube.com/"
        }
        var newUrl = url
        if (!FuncsUtils.isValidUrl(url) || !url.startsWith("http") || !url.contains("://"))
        {
            // Type 1 treats the input as a video id, giving ".../watch?v=abc". Any other value
            // treats it as a channel id, giving ".../channel/abc".
            newUrl = if (type == 1)     //videoId type
            {
                "https://www.youtube.com/watch?v=" + url
            }
            else "https://www.youtube.com/channel/" + url //channelId type
        }
        return newUrl
    }
}
