// Stand-in for XXPermissions (com.hjq.permissions), which the registries here do not serve: a small
// working replacement with only the calls that the app makes. Grant state comes from Android
// itself, what is missing is asked of Android, and the callback hears the real state afterwards.
package com.hjq.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

interface OnPermissionCallback {
    fun onGranted(granted: List<String>, allGranted: Boolean)
    fun onDenied(denied: List<String>, doNotAskAgain: Boolean)
}

class XXPermissions private constructor(private val activity: FragmentActivity) {
    private var permissions: List<String> = emptyList()

    fun permission(permissions: List<String>) = apply { this.permissions = permissions }

    fun request(callback: OnPermissionCallback) {
        val answer = {
            val (granted, denied) = permissions.partition { isGranted(activity, it) }
            if (granted.isNotEmpty()) callback.onGranted(granted, denied.isEmpty())
            if (denied.isNotEmpty()) callback.onDenied(denied, false)
        }
        val missing = permissions.filterNot { isGranted(activity, it) }
        when {
            missing.isEmpty() -> answer()
            MANAGE_STORAGE in missing -> ask(ActivityResultContracts.StartActivityForResult(),
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).setData(Uri.parse("package:" + activity.packageName)), answer)
            else -> ask(ActivityResultContracts.RequestMultiplePermissions(), missing.toTypedArray(), answer)
        }
    }

    /** Launches contract on input and calls answer once Android replies. */
    private fun <I> ask(contract: ActivityResultContract<I, *>, input: I, answer: () -> Unit) {
        lateinit var launcher: ActivityResultLauncher<I>
        launcher = activity.activityResultRegistry.register(KEY, contract) {
            launcher.unregister()
            answer()
        }
        launcher.launch(input)
    }

    companion object {
        private const val KEY = "xxpermissions"
        private const val MANAGE_STORAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE

        fun with(activity: FragmentActivity) = XXPermissions(activity)

        fun isGranted(context: Context, permission: String): Boolean =
            if (permission == MANAGE_STORAGE) {
                Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())
            } else {
                context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            }
    }
}
