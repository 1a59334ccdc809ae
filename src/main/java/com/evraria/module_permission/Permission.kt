package com.evraria.module_permission

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * Asks for each permission of the list, each paired with the reason shown when it is refused.
 * All granted runs onAllow; otherwise onRefuse runs and the non-empty reasons of the
 * refused permissions are shown.
 */
fun FragmentActivity.requestPermission(
    permissions: List<Pair<String, String>>,
    onRefuse: () -> Unit = {},
    onAllow: () -> Unit
) {
    XXPermissions.with(this).permission(permissions.map { it.first }).request(object : OnPermissionCallback {
        override fun onGranted(granted: List<String>, allGranted: Boolean) {
            if (allGranted) onAllow()
        }

        override fun onDenied(denied: List<String>, doNotAskAgain: Boolean) {
            onRefuse()
            val reasons = permissions.filter { it.first in denied && it.second.isNotEmpty() }
            if (reasons.isNotEmpty()) {
                Toast.makeText(this@requestPermission, reasons.joinToString("\n") { it.second }, Toast.LENGTH_SHORT).show()
            }
        }
    })
}
