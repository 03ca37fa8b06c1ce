/*
 * Plays a short raw-resource beep through a new MediaPlayer on each call and can also vibrate, as
 * set by beepEnabled and vibrateEnabled. Each player releases itself from its completion or error
 * listener, or at once if loading the sound fails. A null activity leaves context null, so every
 * play call returns without doing anything.
 */
package com.alvirix.qr.code.scanner.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import com.alvirix.qr.code.scanner.R
import java.io.IOException

class BeepPlayer(activity: Activity?) {
    var vibrateEnabled = false
    private var context: Context? = null
    var beepEnabled = true

    init {
        if (activity == null) {
            context = null
        } else {
            // Lets the hardware volume keys adjust the music stream that the beep plays on.
            activity.volumeControlStream = AudioManager.STREAM_MUSIC
            // Keeps the application context rather than the activity, so this object does not hold
            // on to the activity.
            context = activity.applicationContext
        }
    }

    fun playBeepSound() {
        val context = this.context ?: return
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setAudioAttributes(AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build())
        mediaPlayer.setOnCompletionListener { releasePlayer(it) }
        mediaPlayer.setOnErrorListener { player, what, extra ->
            releasePlayerOnError(player, what, extra)
        }
        try {
            context.resources.openRawResourceFd(R.raw.pull_beep).use {
                mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            // Plays at a tenth of full volume on both channels.
            mediaPlayer.setVolume(0.1f, 0.1f)
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: IOException) {
            mediaPlayer.reset()
            mediaPlayer.release()
        }
    }

    /**
     * Synchronized so that concurrent calls run one at a time; the vibration lasts 200 ms when
     * enabled.
     */
    @SuppressLint("MissingPermission")
    @Synchronized
    fun playBeepAndVibrate() {
        val context = this.context ?: return
        if (this.beepEnabled) {
            this.playBeepSound()
        }
        if (this.vibrateEnabled) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200L)
        }
    }

    companion object {
        val TAG: String = BeepPlayer::class.java.simpleName

        fun releasePlayer(mediaPlayer: MediaPlayer) {
            mediaPlayer.stop()
            mediaPlayer.reset()
            mediaPlayer.release()
        }

        /**
         * Returning true marks the error as handled, so MediaPlayer does not also call the
         * completion listener, which would release the player a second time.
         */
        fun releasePlayerOnError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
            StringBuilder().append("Failed to beep ").append(what).append(", ").append(extra)
            try {
                mediaPlayer.stop()
            } catch (e: IllegalStateException) {
                // stop() is invalid in the Error state; reset() below still releases the player.
            }
            mediaPlayer.reset()
            mediaPlayer.release()
            return true
        }
    }
}
