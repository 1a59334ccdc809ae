/*
 * Checks that each of the five listed main-screen buttons starts its own section activity,
 * comparing only the simple class name of the started component.
 */
package com.evraria.module_main

import android.widget.Button
import com.evraria.module_main.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun eachButtonOpensItsSection() {
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val b = activity.binding
        val expected = listOf(
            b.album to "ActivityXcList", b.video to "ActivitySpList", b.diary to "ActivityRjList",
            b.player to "ActivityPlayer", b.fileManager to "ActivityGuanLi"
        )
        for ((button, screen) in expected) {
            (button as Button).performClick()
            // nextStartedActivity removes the intent it returns, so each pass sees only the one
            // started by its own click.
            assertEquals(screen, shadowOf(activity).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
        }
    }
}
