package com.evraria.module_main.utils

import android.content.Context
import com.blankj.utilcode.util.ZipUtils
import com.evraria.module_main.room.fileViewModel
import java.io.File
import java.io.IOException
import java.time.LocalDate

object FileHelper {
    /**
     * Copies the file at path into the app's private storage and stores the copy's row under
     * typeId.
     */
    fun saveToPrivateDirectory(context: Context, path: String, typeId: Int) {
        val source = File(path)
        val copy = File(context.filesDir, "${System.currentTimeMillis()}_${source.name}")
        source.copyTo(copy)
        fileViewModel.insert(LocalDate.now().toString(), copy.absolutePath, typeId)
    }

    /**
     * Zips the file or folder at path into zipPath. A file that can't be read while zipping
     * throws, and that counts as a failure like a false result.
     */
    fun zipFile(path: String, zipPath: String): Boolean = try {
        ZipUtils.zipFile(path, zipPath)
    } catch (e: IOException) {
        e.printStackTrace()
        false
    }
}
