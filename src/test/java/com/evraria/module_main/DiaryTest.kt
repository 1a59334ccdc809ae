/*
 * Robolectric tests of the diary: folders made in ActivityRjList stay out of ActivitySpList, a
 * folder opens ActivityNotepadList, whose editor ActivityCreateNotepad saves and edits notes, an
 * empty title is refused, and deleting all empties the store. Screens are checked through their
 * bindings and the latest toast, and stored notes are read straight from Room through
 * ActiveDataBase; since writes finish on other threads, checks after a click go through waitUntil.
 */
package com.evraria.module_main

import android.widget.TextView
import com.evraria.module_main.activity.ActivityCreateNotepad
import com.evraria.module_main.activity.ActivityMain
import com.evraria.module_main.activity.ActivityNotepadList
import com.evraria.module_main.activity.ActivityRjList
import com.evraria.module_main.activity.ActivitySpList
import com.evraria.module_main.databinding.ItemMainHomeRv03Binding
import com.evraria.module_main.databinding.ItemNotepadRvBinding
import com.evraria.module_main.room.ActiveDataBase
import com.evraria.module_main.room.NotepadEntity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class DiaryTest {
    /**
     * Goes in through the launcher's diary button, so ActivityMain's mapping is covered as well.
     */
    private fun openDiary(): ActivityRjList {
        val main = org.robolectric.Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        main.binding.diary.performClick()
        return main.openStarted() as ActivityRjList
    }

    /**
     * first() takes the Flow's current list and runBlocking keeps the test synchronous; the order
     * asserts below rely on selectByType returning notes oldest first.
     */
    private fun notes(typeId: Int) = runBlocking {
        ActiveDataBase.getDataBase().notepadDao().selectByType(typeId).first()
    }

    @Test
    fun createdFolderIsListedUnderDiaryOnly() {
        val diary = openDiary()
        diary.binding.add.performClick()
        answerInputDialog("旅行")
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        // Rows are matched by their name text, not by position.
        waitUntil { diary.binding.rv.rows().any { ItemMainHomeRv03Binding.bind(it).name.text == "旅行" } }

        // A video folder is made as well, to show folders are kept apart by section in both
        // directions.
        val videos = org.robolectric.Robolectric.buildActivity(ActivitySpList::class.java).setup().get()
        videos.binding.add.performClick()
        answerInputDialog("旅行视频")
        waitUntil { videos.binding.rv.rows().any { it.findViewById<TextView>(R.id.name).text == "旅行视频" } }
        assertFalse(videos.binding.rv.rows().any { it.findViewById<TextView>(R.id.name).text == "旅行" })
        assertFalse(diary.binding.rv.rows().any { ItemMainHomeRv03Binding.bind(it).name.text == "旅行视频" })
    }

    @Test
    fun folderOpensItsNotesOldestFirstAndEditorSavesAndEdits() {
        val diary = openDiary()
        diary.binding.add.performClick()
        answerInputDialog("日常")
        lateinit var folder: View
        waitUntil { diary.binding.rv.rows().firstOrNull { ItemMainHomeRv03Binding.bind(it).name.text == "日常" }?.also { folder = it } != null }
        folder.performClick()
        val list = diary.openStarted() as ActivityNotepadList
        // The folder's key; notes(typeId) reads this folder's notes only.
        val typeId = list.intent.getIntExtra("typeId", -1)
        // An empty folder shows hasList and hides rv; with notes it is the other way round, as
        // checked below.
        waitUntil { list.binding.hasList.visibility == View.VISIBLE }
        assertEquals(View.GONE, list.binding.rv.visibility)

        for (title in listOf("第一篇", "第二篇")) {
            list.binding.add.performClick()
            val editor = list.openStarted() as ActivityCreateNotepad
            editor.binding.title.setText(title)
            editor.binding.text.setText("内容$title")
            editor.binding.save.performClick()
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
            // Saving finishes the editor, so each pass opens a fresh one from the list.
            assertTrue(editor.isFinishing)
            waitUntil { notes(typeId).any { it.title == title } }
        }
        // Year, month and day without zero padding, so month 3 and day 5 end in -3-5, not -03-05.
        val today = LocalDate.now().let { "${it.year}-${it.monthValue}-${it.dayOfMonth}" }
        assertEquals(listOf("第一篇", "第二篇"), notes(typeId).map { it.title })
        assertTrue(notes(typeId).all { it.date == today })

        waitUntil { list.binding.rv.rows().size == 2 }
        val rows = list.binding.rv.rows().map { ItemNotepadRvBinding.bind(it) }
        assertEquals(listOf("第一篇", "第二篇"), rows.map { it.title.text.toString() })
        assertEquals(today, rows[0].date.text.toString())
        assertEquals(View.GONE, list.binding.hasList.visibility)

        // Tapping a row opens the editor filled with that note, and saving there changes the row
        // instead of adding one.
        rows[0].root.performClick()
        val editor = list.openStarted() as ActivityCreateNotepad
        assertEquals("内容第一篇", editor.binding.text.text.toString())
        editor.binding.title.setText("改过的")
        editor.binding.save.performClick()
        waitUntil { notes(typeId).first().title == "改过的" }
        val edited = notes(typeId).first()
        // Comparing the whole entity proves id, date, text and typeId survive the edit, and only
        // the title changed.
        assertEquals(NotepadEntity(edited.id, today, "改过的", "内容第一篇", typeId), edited)
        // The edited note stays first, so the order does not follow the last change.
        assertEquals("第二篇", notes(typeId)[1].title)
    }

    @Test
    fun emptyTitleIsRefused() {
        // Opened straight with typeId 987, a folder nothing else here writes to, so an empty query
        // means nothing was stored.
        val editor = org.robolectric.Robolectric.buildActivity(ActivityCreateNotepad::class.java,
            android.content.Intent().putExtra("typeId", 987)).setup().get()
        editor.binding.text.setText("正文")
        editor.binding.save.performClick()
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        // Gives any background insert time to land before the check that none did.
        Thread.sleep(100)
        assertTrue(notes(987).isEmpty())
    }

    @Test
    fun deleteAllRemovesEveryNote() {
        // Inserted on its own thread and joined, so the row exists before the screen queries.
        kotlin.concurrent.thread { ActiveDataBase.getDataBase().notepadDao().insert("2024-1-1", "a", "b", 5) }.join()
        val list = org.robolectric.Robolectric.buildActivity(ActivityNotepadList::class.java,
            android.content.Intent().putExtra("typeId", 5)).setup().get()
        waitUntil { list.binding.rv.rows().size == 1 }
        list.binding.delAll.performClick()
        assertEquals("已删除所有笔记", ShadowToast.getTextOfLatestToast())
        waitUntil { list.binding.hasList.visibility == View.VISIBLE }
        // selectAll confirms every note is gone, not only those of type 5.
        assertTrue(runBlocking { ActiveDataBase.getDataBase().notepadDao().selectAll().first() }.isEmpty())
    }
}
