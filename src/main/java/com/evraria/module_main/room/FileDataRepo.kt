/*
 * Passes calls straight through to FileDao and holds one shared instance. Building that instance
 * also builds the database, because the DAO field is set up at construction. These calls do not
 * suspend, so they run on the thread that calls them.
 */
package com.evraria.module_main.room

import kotlinx.coroutines.flow.Flow

class FileDataRepo {
    private val thisDao = ActiveDataBase.getDataBase().fileDao()
    fun insert(date:String,path:String,typeId:Int){
        thisDao.insert(date,path,typeId)
    }
    fun getByType(typeId:Int):Flow<List<FileEntity>> = thisDao.getByType(typeId)
    fun delAll(){
        thisDao.deleteAll()
    }
    companion object{
        @Volatile
        private var instance:FileDataRepo? = null
        @JvmStatic
        fun getInstance() = instance ?: synchronized(this){
            instance ?: FileDataRepo().also { instance = it }
        }
    }
}
