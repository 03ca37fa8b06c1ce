package com.alvirix.qr.code.scanner.views.history

import com.alvirix.qr.code.scanner.testutil.Screens
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** What the history and recent-scan tests share: codes, waiting for the lists, rows, clicks. */
object HistoryTestKit {
    fun code(
        id: String, raw: String, source: Int, time: Long, title: String = raw, type: String = "TEXT",
        fav: Boolean = false, image: ByteArray? = null
    ) = BarcodeEntity().apply {
        this.id = id; rawData = raw; barcodeTitle = title; qrCodeType = type; sourceCreated = source
        timeCreated = time; timeModified = time; isFavorite = fav; barcodeFormat = 11; imageBytesArray = image
    }

    fun pngBytes(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * The lists load on AsyncTask's serial executor and post their results to the main thread:
     * runs the main looper (past the lists' 500 ms delay) until both sides are quiet.
     */
    fun settle() {
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            val done = CountDownLatch(1)
            AsyncTask.execute { done.countDown() }
            done.await(10, TimeUnit.SECONDS)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A tap as the user makes it: the tracked-click interval is let pass first. */
    fun click(view: View) {
        Screens.resetClickGuard()
        view.performClick()
        settle()
    }

    fun rows(list: RecyclerView): List<HistoryRowHolder> {
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 8000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) as HistoryRowHolder }
    }

    fun contents(list: RecyclerView): List<String> = rows(list).map { it.content.text.toString() }

    /**
     * FileProvider keeps the roots it resolved in a static map, and each Robolectric test has its
     * own cache folder: forgets them so this test's folder is used.
     */
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The share chooser started last: an ACTION_SEND of an image served by the app's FileProvider. */
    fun assertSharedImage(started: Intent?) {
        assertEquals(Intent.ACTION_CHOOSER, started!!.action)
        val send = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(
            "com.alvirix.qr.code.scanner.provider",
            send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.authority
        )
    }
}
