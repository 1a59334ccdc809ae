/*
 * Drives the media-folder screens under Robolectric, from the main screen down to stored files.
 * The tests create a photo folder and a video folder through the input dialog and open each one's
 * list. They feed picked files straight into PictureSelector's result listener, wait for Room rows
 * with the folder's typeId, then check the copies, the grid and the previews. Every wait goes
 * through waitUntil, because Room and the copying run off the main thread, and lists are read
 * through rows(), which lays the RecyclerView out first.
 */
package com.evraria.module_main

import android.Manifest
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import com.evraria.module_main.activity.ActivityMain
import com.evraria.module_main.activity.ActivityPhotoList
import com.evraria.module_main.activity.ActivitySpList
import com.evraria.module_main.activity.ActivityVideoList
import com.evraria.module_main.activity.ActivityXcList
import com.evraria.module_main.databinding.ItemVideoBinding
import com.evraria.module_main.room.ActiveDataBase
import com.evraria.module_video.VideoPlayActivity
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaFoldersTest {
    /**
     * Takes the first emission of the DAO's flow for typeId, so it returns the rows stored at that
     * moment rather than watching for changes; runBlocking holds the test thread until Room
     * answers.
     */
    private fun stored(typeId: Int) = runBlocking { ActiveDataBase.getDataBase().fileDao().getByType(typeId).first() }

    /**
     * Calls the listener that the screen registered in PictureSelector's shared config, as if the
     * user had chosen these files, so it works only after the screen has opened the selector; each
     * LocalMedia carries only its realPath.
     */
    private fun pick(vararg files: File) {
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(ArrayList(files.map { LocalMedia().apply { realPath = it.path } }))
    }

    /**
     * The written text identifies the file later, since stored copies are compared by content and
     * not by name.
     */
    private fun deviceFile(name: String, text: String) =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText(text) }

    @Test
    fun albumAndVideoFoldersAreCreatedByNameAndOpened() {
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        // Runs the same flow for the album button and the video button; which list class is
        // expected next is decided by the folders screen that opened, not by the pair.
        for ((button, name) in listOf(main.binding.album to "春游相册", main.binding.video to "春游视频")) {
            button.performClick()
            val folders = main.openStarted()
            folders.findViewById<android.view.View>(R.id.add).performClick()
            answerInputDialog(name)
            assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
            val rv = folders.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
            lateinit var row: android.view.View
            // Captures the first row whose name equals the new folder's name; it retries because
            // the list fills from Room asynchronously.
            waitUntil { rv.rows().firstOrNull { it.findViewById<TextView>(R.id.name).text == name }?.also { row = it } != null }
            row.performClick()
            val next = shadowOf(folders).nextStartedActivity
            assertEquals(if (folders is ActivityXcList) ActivityPhotoList::class.java.name else ActivityVideoList::class.java.name,
                next.component!!.className)
            // A typeId above zero shows the folder's id was passed on; zero is what getIntExtra
            // returns when the extra is absent.
            assertTrue(next.getIntExtra("typeId", 0) > 0)
        }
        // A fresh video list screen must show the video folder but not the album, so the test
        // requires folders to be kept apart by kind.
        val spList = Robolectric.buildActivity(ActivitySpList::class.java).setup().get()
        waitUntil { spList.binding.rv.rows().any { it.findViewById<TextView>(R.id.name).text == "春游视频" } }
        assertTrue(spList.binding.rv.rows().none { it.findViewById<TextView>(R.id.name).text == "春游相册" })
    }

    @Test
    fun pickedPhotosAreAskedForCopiedStoredAndPreviewed() {
        // Rows are later looked up by this same typeId, 101.
        val photos = Robolectric.buildActivity(ActivityPhotoList::class.java,
            android.content.Intent().putExtra("typeId", 101)).setup().get()
        photos.binding.add.performClick()
        val asked = shadowOf(photos).lastRequestedPermission
        assertTrue(Manifest.permission.READ_MEDIA_IMAGES in asked.requestedPermissions)
        // Resets PictureSelector's double-open guard before the permission answer opens the
        // selector; without it the open could be ignored.
        allowPictureSelectorOpen()
        answerPermissionRequest(photos, true)
        assertEquals(PictureSelectorSupporterActivity::class.java.name,
            shadowOf(photos).nextStartedActivity.component!!.className)

        val picked = deviceFile("a.jpg", "first")
        // Only the first file is kept, to check afterwards that the original survives the copy.
        pick(picked, deviceFile("b.jpg", "second"))
        waitUntil { stored(101).size == 2 }
        val rows = stored(101)
        assertEquals(setOf("first", "second"), rows.map { File(it.path).readText() }.toSet())
        // Paths under filesDir while the picked file still exists show that the screen copies the
        // files rather than moving them.
        assertTrue(rows.all { it.path.startsWith(photos.filesDir.path) })
        assertTrue(picked.exists())

        waitUntil { photos.binding.rv.rows().size == 2 }
        assertEquals(3, (photos.binding.rv.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
        photos.binding.rv.rows()[0].performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // ImagePreview.start puts one ImageView into a full-screen Dialog, so the content frame's
        // first child is that view; the cast fails if anything else is shown.
        assertNotNull(ShadowDialog.getLatestDialog().window!!.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ImageView)
    }

    @Test
    fun videosShowFirstFramesAndPlayFullScreen() {
        // With READ_MEDIA_VIDEO granted up front, XXPermissions finds nothing missing and answers
        // at once, so the add click opens the selector with no request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        val videos = Robolectric.buildActivity(ActivityVideoList::class.java,
            android.content.Intent().putExtra("typeId", 202)).setup().get()
        allowPictureSelectorOpen()
        videos.binding.add.performClick()
        assertEquals(PictureSelectorSupporterActivity::class.java.name,
            shadowOf(videos).nextStartedActivity.component!!.className)
        pick(deviceFile("v.mp4", "video"))
        waitUntil { stored(202).size == 1 }
        val path = stored(202)[0].path
        val frame = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        // The frame is registered for the stored copy's path only once that path exists; the
        // notifyDataSetChanged below rebinds the cell so it picks up this 4 by 3 frame even if it
        // was bound earlier.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0, frame)

        waitUntil { videos.binding.rv.rows().size == 1 }
        videos.binding.rv.adapter!!.notifyDataSetChanged()
        val cell = ItemVideoBinding.bind(videos.binding.rv.rows()[0])
        val shown = (cell.iv.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        assertEquals(4 to 3, shown.width to shown.height)
        cell.root.performClick()
        val play = videos.openStarted() as VideoPlayActivity
        assertEquals(path, play.intent.getStringExtra("url"))
        // A path with no registered data source must give null rather than throw.
        assertNull(com.evraria.module_main.utils.VideoUtil.getFirstFrameFromVideo(android.net.Uri.parse("/nowhere.mp4")))
    }
}
