/*
 * Declares a Room database over the notepad, type and file tables at schema version 2, with no
 * schema export. The companion builds a single instance from the application context the first
 * time it is asked for one and returns that instance afterwards. The repositories get their DAOs
 * from it.
 */
package com.evraria.module_main.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evraria.lib_base.BaseApplication

@Database(entities = [NotepadEntity::class,TypeEntity::class,FileEntity::class], version = 2, exportSchema = false)
abstract class ActiveDataBase: RoomDatabase() {
    abstract fun notepadDao(): NotepadDao
    abstract fun typeDao(): TypeDao
    abstract fun fileDao(): FileDao
    companion object {
        private const val RoomDatabaseName: String = "mynotepad.db"
        /**
         * Volatile makes the write at assignment visible to threads that read INSTANCE without
         * taking the lock.
         */
        @Volatile
        private var INSTANCE: ActiveDataBase?=null
        fun getDataBase(): ActiveDataBase {
            return INSTANCE?: synchronized(this){
                // Checked again under the lock, so a thread that waited here takes the built one.
                return INSTANCE ?: Room.databaseBuilder(
                    BaseApplication.getApplication(),
                    ActiveDataBase::class.java,
                    RoomDatabaseName
                ).build().also {
                    INSTANCE = it
                }
            }
        }
    }
}
