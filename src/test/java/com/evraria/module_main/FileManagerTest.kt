/*
 * Robolectric tests of the file manager. ActivityGuanLi lists external storage once all-files
 * access is granted, moves through folders with a breadcrumb, and creates, renames, zips, unzips,
 * deletes and opens rows by type; ActivityFileList lists the public shortcut folders. The @Before
 * step builds a fixed tree under the storage root, hidden dot files included, and grants access
 * through AppOpsManager. Rows are found by file name rather than position, and DialogX dialogs are
 * driven through lastDialogView and answerInputDialog.
 */
package com.evraria.module_main

import android.app.Activity
import android.app.AppOpsManager
import android.graphics.Color
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evraria.module_main.activity.ActivityFileList
import com.evraria.module_main.activity.ActivityGuanLi
import com.evraria.module_main.activity.ActivityMain
import com.evraria.module_main.databinding.ItemHomeRvBinding
import com.evraria.module_video.VideoPlayActivity
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class FileManagerTest {
    /**
     * Every fixture and expected path is relative to this root, which ActivityGuanLi lists first.
     */
    private val root: File = Environment.getExternalStorageDirectory()

    @Before
    fun files() {
        File(root, "Docs").mkdirs()
        File(root, "Docs/a.txt").writeText("a")
        // Dot files here and at the root appear in no expected name set, so they check that hidden
        // entries are skipped.
        File(root, "Docs/.h").writeText("h")
        File(root, ".hidden").writeText("h")
        File(root, "Target").mkdirs()
        File(root, "clip.mp4").writeText("v")
        File(root, "pic.png").writeText("p")
        File(root, "notes.txt").writeText("n")
        // A real archive with one entry, so extraction shows up as pack/inside.txt.
        ZipOutputStream(File(root, "pack.zip").outputStream()).use { it.putNextEntry(ZipEntry("inside.txt")); it.write(1) }
        allFilesAccess(true)
    }

    private fun allFilesAccess(allowed: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // Ties the test uid to the app's package, so the mode set below applies to this app.
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        // MODE_ERRORED makes the screen show its access prompt; MODE_ALLOWED lets it list files.
        app.getSystemService(AppOpsManager::class.java).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            Process.myUid(), app.packageName, if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    }

    private fun open() = Robolectric.buildActivity(ActivityGuanLi::class.java).setup().get()

    /**
     * first throws NoSuchElementException when no row carries that name.
     */
    private fun RecyclerView.row(name: String) = ItemHomeRvBinding.bind(rows().first { ItemHomeRvBinding.bind(it).tvFileName.text == name })

    /**
     * A set, so the assertions ignore row order.
     */
    private fun RecyclerView.names() = rows().map { ItemHomeRvBinding.bind(it).tvFileName.text.toString() }.toSet()

    /**
     * Each breadcrumb item is a bare TextView, hence the cast.
     */
    private fun crumbs(screen: ActivityGuanLi) = screen.binding.rvEnum.rows().map { it as TextView }

    private fun clickInDialog(id: Int) {
        // runCatching turns a failed lookup into null, so the wait goes on until the dialog and
        // its item exist.
        waitUntil { runCatching { lastDialogView().findViewById<View>(id) }.getOrNull() != null }
        lastDialogView().findViewById<View>(id).performClick()
    }

    @Test
    fun rootIsListedOnceAllFilesAccessIsGranted() {
        // Starts without access to cover the prompt and the round trip through system settings.
        allFilesAccess(false)
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        main.binding.fileManager.performClick()
        val screen = main.openStarted() as ActivityGuanLi
        // Without access ll is shown and rv hidden; both are compared as one pair.
        assertEquals(View.VISIBLE to View.GONE, screen.binding.ll.visibility to screen.binding.rv.visibility)
        screen.binding.bt.performClick()
        val settings = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.action)
        allFilesAccess(true)
        // Access is granted before the result comes back, as if switched on in settings, so the
        // screen's recheck finds it.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null)

        assertEquals(View.GONE to View.VISIBLE, screen.binding.ll.visibility to screen.binding.rv.visibility)
        assertEquals(setOf("Docs", "Target", "clip.mp4", "pic.png", "notes.txt", "pack.zip"), screen.binding.rv.names())
        val docs = screen.binding.rv.row("Docs")
        // Docs holds a.txt and .h yet counts 1, so hidden files are left out of the count too.
        assertEquals("文件夹" to "1项", docs.tvFileType.text.toString() to docs.count.text.toString())
        assertTrue(docs.tvTime.text.matches(Regex("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}")))
        assertEquals("视频文件", screen.binding.rv.row("clip.mp4").tvFileType.text)
        // A zip shows no count; INVISIBLE keeps its space in the row.
        assertEquals(View.INVISIBLE, screen.binding.rv.row("pack.zip").count.visibility)
        // The root crumb's text carries three trailing spaces, which the match includes.
        assertEquals(listOf("内存目录   "), crumbs(screen).map { it.text.toString() })
    }

    @Test
    fun foldersAreEnteredLeftThroughTheBreadcrumbAndFilled() {
        val screen = open()
        screen.binding.rv.row("Docs").root.performClick()
        assertEquals(setOf("a.txt"), screen.binding.rv.names())
        val (rootCrumb, docsCrumb) = crumbs(screen)
        assertEquals(">   Docs   ", docsCrumb.text.toString())
        // The current folder's crumb is black and earlier ones gray.
        assertEquals(Color.BLACK to Color.GRAY, docsCrumb.currentTextColor to rootCrumb.currentTextColor)

        // createll1 makes a file and createll2 a folder, as the isFile and isDirectory checks
        // below show.
        for ((item, name) in listOf(R.id.createll1 to "b.txt", R.id.createll2 to "新文件夹")) {
            screen.binding.add.performClick()
            clickInDialog(item)
            answerInputDialog(name)
            assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        }
        assertTrue(File(root, "Docs/b.txt").isFile && File(root, "Docs/新文件夹").isDirectory)
        assertEquals(setOf("a.txt", "b.txt", "新文件夹"), screen.binding.rv.names())

        // Tapping an earlier crumb returns there and drops the crumbs after it.
        rootCrumb.performClick()
        assertTrue("pack.zip" in screen.binding.rv.names())
        assertEquals(1, crumbs(screen).size)
    }

    @Test
    fun rowsAreRenamedZippedAndDeleted() {
        File(root, "v1.2").mkdirs()
        File(root, "v1.2/README").writeText("r")
        val screen = open()
        screen.binding.rv.row("notes.txt").setting.performClick()
        // A blank name is tried first and the row's menu reopened, since the blank try renames
        // nothing; memo then becomes memo.txt, so the extension is kept.
        for (name in listOf("  ", "memo")) {
            clickInDialog(R.id.namell1)
            answerInputDialog(name)
            if (name.isBlank()) screen.binding.rv.row("notes.txt").setting.performClick()
        }
        assertTrue(File(root, "memo.txt").exists())
        assertTrue("memo.txt" in screen.binding.rv.names())
        // v1.2 is a folder whose name has a dot; inside it the dotless README is renamed to
        // exactly INFO.
        screen.binding.rv.row("v1.2").root.performClick()
        screen.binding.rv.row("README").setting.performClick()
        clickInDialog(R.id.namell1)
        answerInputDialog("INFO")
        assertEquals(setOf("INFO"), screen.binding.rv.names())
        crumbs(screen)[0].performClick()

        // Zipping Docs twice gives Docs.zip then Docs(1).zip, so an existing archive is not
        // overwritten.
        for (zip in listOf("Docs.zip", "Docs(1).zip")) {
            screen.binding.rv.row("Docs").setting.performClick()
            clickInDialog(R.id.zipll1)
            waitUntil { zip in screen.binding.rv.names() }
        }

        // A long press asks to delete; DialogX's positive button removes the folder from disk and
        // from the list.
        screen.binding.rv.row("Docs").root.performLongClick()
        clickInDialog(com.kongzue.dialogx.R.id.btn_selectPositive)
        assertFalse(File(root, "Docs").exists())
        assertFalse("Docs" in screen.binding.rv.names())
    }

    @Test
    fun failedZipsAndUnzipsCloseTheLoadingDialog() {
        // Both roots get a Broken folder holding only a symlink to a missing file, which makes
        // zipping it fail.
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        for (dir in listOf(root, downloads)) {
            File(dir, "Broken").mkdirs()
            Files.createSymbolicLink(File(dir, "Broken/gone").toPath(), File(dir, "missing").toPath())
        }
        // Plain text under a zip name, so extraction fails.
        File(downloads, "bad.zip").writeText("not a zip")
        // The TYPE extra shown selects the Downloads folder, where bad.zip and the second Broken
        // live.
        val list = Robolectric.buildActivity(ActivityFileList::class.java, android.content.Intent().putExtra("TYPE", "下载")).setup().get()
        val steps = listOf(Triple(open().binding.rv, "Broken", "压缩失败"), Triple(list.binding.rv, "Broken", "压缩失败"),
            Triple(list.binding.rv, "bad.zip", "解压失败"))
        for ((rv, row, toast) in steps) {
            // Zips are acted on from a row tap, folders from the row's settings button.
            if (row == "bad.zip") rv.row(row).root.performClick() else rv.row(row).setting.performClick()
            clickInDialog(if (row == "bad.zip") R.id.ll1 else R.id.zipll1)
            // Both the failure toast and a closed WaitDialog are needed, so a failure that left
            // the loading dialog up would keep this wait from passing.
            waitUntil { ShadowToast.getTextOfLatestToast() == toast && BaseDialog.getRunningDialogList().none { it is WaitDialog } }
            // Cleared so the next step cannot pass on this step's toast.
            ShadowToast.reset()
        }
    }

    @Test
    fun filesOpenByTheirType() {
        val screen = open()
        screen.binding.rv.row("clip.mp4").root.performClick()
        val play = shadowOf(screen).nextStartedActivity
        // A video opens VideoPlayActivity with its full path under url.
        assertEquals(VideoPlayActivity::class.java.name to File(root, "clip.mp4").path,
            play.component!!.className to play.getStringExtra("url"))
        screen.binding.rv.row("pic.png").root.performClick()
        // An image opens a dialog that ShadowDialog sees as showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        screen.binding.rv.row("notes.txt").root.performClick()
        // A text file has no opener, so a DialogX pop text appears instead of an activity start.
        waitUntil { runCatching { lastDialogView().findViewById<TextView>(com.kongzue.dialogx.R.id.txt_dialogx_pop_text).text == "未找到打开此文件的方式" }.getOrDefault(false) }

        screen.binding.rv.row("pack.zip").root.performClick()
        // ll1 extracts beside the archive into a folder named after it without .zip.
        clickInDialog(R.id.ll1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "解压成功" }
        assertTrue(File(root, "pack/inside.txt").exists())
        assertTrue("pack" in screen.binding.rv.names())
    }

    @Test
    fun compressToAndExtractToAnotherFolder() {
        val screen = open()
        // zipll2 and ll2 compress or extract to another folder: each shows the picker cv, a folder
        // row is entered, and selectFile writes there and hides cv.
        for ((row, item) in listOf("Docs" to R.id.zipll2, "pack.zip" to R.id.ll2)) {
            if (item == R.id.zipll2) screen.binding.rv.row(row).setting.performClick() else screen.binding.rv.row(row).root.performClick()
            clickInDialog(item)
            assertEquals(View.VISIBLE, screen.binding.cv.visibility)
            screen.binding.rv.row("Target").root.performClick()
            screen.binding.selectFile.performClick()
            assertEquals(View.GONE, screen.binding.cv.visibility)
            // Back to the root so the next row is found there.
            crumbs(screen)[0].performClick()
        }
        assertTrue(File(root, "Target/Docs.zip").exists())
        assertTrue(File(root, "Target/pack/inside.txt").exists())
        screen.binding.rv.row("Docs").setting.performClick()
        clickInDialog(R.id.zipll2)
        screen.binding.qx.performClick()
        assertEquals(View.GONE, screen.binding.cv.visibility)
    }

    @Test
    fun shortcutsListThePublicFolders() {
        // Shortcut view ids with the title their list shows, in the same order as folders.
        val shortcuts = listOf("video" to "手机视频", "audio" to "手机音频", "picture" to "手机图片", "file" to "手机文档", "download" to "手机下载")
        val folders = listOf(Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_DOWNLOADS)
        val screen = open()
        shortcuts.forEachIndexed { i, (id, title) ->
            File(Environment.getExternalStoragePublicDirectory(folders[i]).apply { mkdirs() }, "in$i.txt").writeText("x")
            // Ids are looked up by name because the test holds them as strings.
            screen.findViewById<View>(screen.resources.getIdentifier(id, "id", screen.packageName)).performClick()
            val list = screen.openStarted() as ActivityFileList
            assertEquals(title, list.binding.title.text.toString())
            assertEquals(setOf("in$i.txt"), list.binding.rv.names())
            // back finishes the list, leaving the file manager for the next shortcut.
            list.binding.back.performClick()
            assertTrue(list.isFinishing)
        }
        // Renaming from the downloads list also keeps the extension: out becomes out.txt.
        val downloads = Robolectric.buildActivity(ActivityFileList::class.java, android.content.Intent().putExtra("TYPE", "下载")).setup().get()
        downloads.binding.rv.row("in4.txt").setting.performClick()
        clickInDialog(R.id.namell1)
        answerInputDialog("out")
        assertEquals(setOf("out.txt"), downloads.binding.rv.names())
    }
}
