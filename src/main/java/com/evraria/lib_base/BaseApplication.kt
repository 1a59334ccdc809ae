package com.evraria.lib_base

import android.app.Application
import com.kongzue.dialogx.DialogX

/**
 * The application of the manifest. It keeps itself for callers with no context of their own,
 * such as ActiveDataBase, and sets up DialogX, which every dialog of the app uses.
 */
class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        application = this
        DialogX.init(this)
    }

    companion object {
        private lateinit var application: Application

        @JvmStatic
        fun getApplication(): Application = application
    }
}
