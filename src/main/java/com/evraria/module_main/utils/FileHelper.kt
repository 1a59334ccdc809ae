package com.evraria.module_main.utils

import android.content.Context
import com.evraria.module_main.room.fileViewModel
import java.io.File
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
}
