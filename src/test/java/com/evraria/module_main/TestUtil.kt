package com.evraria.module_main

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Runs the main looper until cond holds, giving Room's and the file screens' threads time. */
fun waitUntil(cond: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        Thread.sleep(10)
    }
    fail("condition not met in time")
}

/** Creates and shows the activity that this one started last, found through the manifest. */
fun Activity.openStarted(): Activity {
    val intent = shadowOf(this).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val screen = Class.forName(packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<Activity>
    return Robolectric.buildActivity(screen, intent).setup().get()
}

/** The rows that the list shows now, laid out. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return (0 until childCount).map { getChildAt(it) }
}

fun lastDialogView(): View = BaseDialog.getRunningDialogList().last().dialogView

/** Types text into the DialogX InputDialog shown last and presses OK. */
fun answerInputDialog(text: String) {
    waitUntil { BaseDialog.getRunningDialogList().isNotEmpty() }
    val view = lastDialogView()
    view.findViewById<EditText>(com.kongzue.dialogx.R.id.txt_input).setText(text)
    view.findViewById<View>(com.kongzue.dialogx.R.id.btn_selectPositive).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** PictureSelector ignores an open within 600 ms of the last, by a clock that Robolectric resets. */
fun allowPictureSelectorOpen() {
    com.luck.picture.lib.utils.DoubleUtils::class.java.getDeclaredField("lastClickTime")
        .apply { isAccessible = true }.setLong(null, -600_000L)
}

/** Answers the permission request that the activity made last, the way Android delivers it. */
fun answerPermissionRequest(activity: Activity, grant: Boolean) {
    val asked = shadowOf(activity).lastRequestedPermission
    if (grant) shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
    val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.requestedPermissions.size) { result })
    ReflectionHelpers.callInstanceMethod<Unit>(activity, "dispatchRequestPermissionsResult",
        ClassParameter.from(Int::class.javaPrimitiveType, asked.requestCode), ClassParameter.from(Intent::class.java, data))
}
