/*
 * Tests the device-video list and the player screen under Robolectric. FakeMediaStore is
 * registered under the media authority and answers every query with one row per file in the public
 * Movies directory, so the list sees exactly the files a test writes there. The second test drives
 * playback through the main looper's clock: while playing, WlMedia adds its speed to the position
 * once per 1000 ms on the main thread, so idleFor moves playback time forward by a known amount.
 */
package com.evraria.module_main

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import com.evraria.module_main.activity.ActivityMain
import com.evraria.module_main.activity.ActivityPlayer
import com.evraria.module_main.activity.PlayerActivity
import com.evraria.module_main.databinding.ItemVideoBinding
import com.evraria.module_video.VideoPlayActivity
import com.ywl5320.wlmedia.enums.WlMute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** The device's media store, holding the videos of Movies as a device lists them. */
class FakeMediaStore : ContentProvider() {
    override fun onCreate() = true
    /**
     * Builds a cursor with exactly the requested columns in the requested order, and a column
     * missing from the row map comes back null; projection must not be null, and selection, args
     * and order are ignored, so every query returns every file.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(projection!!).apply {
            // Ids start at 1 and follow the order in which listFiles returns the files.
            movies().listFiles()!!.forEachIndexed { i, file ->
                val row = mapOf("_id" to i + 1L, "_data" to file.path, "mime_type" to "video/mp4", "width" to 640,
                    "height" to 360, "duration" to 5000L, "_size" to file.length(), "bucket_display_name" to "Movies",
                    "_display_name" to file.name, "bucket_id" to 7L, "date_added" to 1L, "orientation" to 0)
                addRow(projection.map { row[it] })
            }
        }
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Creates the directory if it is absent, so both the test and the query can use it.
         */
        fun movies(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).apply { mkdirs() }
    }
}

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Test
    fun deviceVideosNeedThePermissionThenPlay() {
        // The authority media is the one MediaStore URIs use, so the app's queries reach
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        val clip = File(FakeMediaStore.movies(), "clip.mp4").apply { writeBytes(ByteArray(2048)) }
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        main.binding.player.performClick()
        val player = main.openStarted() as ActivityPlayer
        assertEquals(View.VISIBLE, player.binding.ll.visibility)
        assertEquals(View.GONE, player.binding.rv.visibility)

        // Denies first, then grants: after the denial the prompt stays and the list stays hidden,
        // and after the grant they swap; each click must request only READ_MEDIA_VIDEO again.
        for (granted in listOf(false, true)) {
            player.binding.bt.performClick()
            assertEquals(listOf(Manifest.permission.READ_MEDIA_VIDEO), shadowOf(player).lastRequestedPermission.requestedPermissions.toList())
            answerPermissionRequest(player, granted)
            assertEquals(if (granted) View.GONE else View.VISIBLE, player.binding.ll.visibility)
            assertEquals(if (granted) View.VISIBLE else View.GONE, player.binding.rv.visibility)
        }
        waitUntil { player.binding.rv.rows().size == 1 }
        assertEquals(3, (player.binding.rv.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
        ItemVideoBinding.bind(player.binding.rv.rows()[0]).root.performClick()
        val play = shadowOf(player).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertEquals(clip.path, play.getStringExtra("url"))
    }

    @Test
    fun playerPlaysTheUrlAndFollowsItsControls() {
        val url = "/sdcard/Movies/talk.mp4"
        // 125000 ms of duration metadata; WlMedia.prepared divides it by 1000, giving 125 s, shown
        // as 02:05.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000")
        val controller = Robolectric.buildActivity(PlayerActivity::class.java, Intent().putExtra("url", url)).setup()
        val screen = controller.get()
        val b = screen.binding
        val media = b.wlSurfaceView.media!!
        val looper = shadowOf(Looper.getMainLooper())
        // Runs the posted work, such as the surface's ready callback and onPrepared, so the source
        // is set and playback starts.
        looper.idle()
        assertEquals(url, media.source)
        assertEquals(View.GONE, b.replay.visibility)
        // At speed 1.0 a tick fires each 1000 ms and adds one second, so 3500 ms gives three
        // ticks: position 3, shown as 00:03.
        looper.idleFor(Duration.ofMillis(3500))
        assertEquals("02:05" to "00:03", b.duration.text.toString() to b.nowClock.text.toString())

        // After zt the clock must hold at 00:03 for 5 s, because a paused WlMedia has no tick
        // queued.
        b.zt.performClick()
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals("00:03", b.nowClock.text.toString())
        // sd3 sets the speed and bf resumes; 2500 ms gives two ticks, and reaching 00:07 from
        // 00:03 means each tick adds 2 s.
        b.sd3.performClick()
        b.bf.performClick()
        looper.idleFor(Duration.ofMillis(2500))
        assertEquals("00:07", b.nowClock.text.toString())
        // 70 s at 2 s a tick passes 125, so the position is capped at the duration, playing stops
        // and onComplete must show replay with the clock at 02:05.
        looper.idleFor(Duration.ofSeconds(70))
        assertEquals(View.VISIBLE, b.replay.visibility)
        assertEquals("02:05", b.nowClock.text.toString())
        b.replay.performClick()
        looper.idle()
        assertEquals(View.GONE, b.replay.visibility)

        // Each pair is a button and the WlMedia state its click must leave; the filter checks read
        // the shader text that changeFilter copies from fShader.
        val controls = listOf(
            b.bl1 to { media.scale == 4 to 3 }, b.bl2 to { media.scale == 16 to 9 }, b.bl3 to { media.scale == 1 to 1 },
            b.hb to { "gray" in media.filter }, b.fs to { "1.0 - texture2D" in media.filter },
            b.zs to { media.mute == WlMute.MUTE_RIGHT }, b.ys to { media.mute == WlMute.MUTE_LEFT },
            b.lt to { media.mute == WlMute.MUTE_CENTER }, b.yt1 to { media.pitch == 0.5f },
            b.yt3 to { media.pitch == 2.0f }, b.sd1 to { media.speed == 0.5f }, b.sd2 to { media.speed == 1.0f })
        controls.forEachIndexed { i, (button, check) ->
            button.performClick()
            // Kotlin's assert only fails when the JVM runs with assertions enabled; the index
            // names the control that failed.
            assert(check()) { "control $i" }
        }
        b.seekBar.progress = 40
        assertEquals("音量: 40%" to 40, b.volume.text.toString() to media.volume)
        b.jp.performClick()
        // takePicture posts its bitmap to the main looper, so img has a drawable only after idle.
        looper.idle()
        assertNotNull(b.img.drawable)
        b.qp.performClick()
        assertFalse(media.playing)
        val full = shadowOf(screen).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name to url, full.component!!.className to full.getStringExtra("url"))
        // Resuming before teardown checks that destroying the screen releases the media and stops
        // it even while it plays.
        b.bf.performClick()
        controller.pause().stop().destroy()
        assertTrue(media.released && !media.playing)
    }
}
