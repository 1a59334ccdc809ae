/*
 * Passes calls straight through to NotepadDao and holds one instance, created under a
 * double-checked lock as in FileDataRepo. Constructing that instance also builds the database.
 * Writes are not suspend functions, so they block the thread that calls them.
 */
package com.evraria.module_main.room

import kotlinx.coroutines.flow.Flow

class NotepadDataRepo {
    private val thisDao = ActiveDataBase.getDataBase().notepadDao()
    fun insert(date:String,title:String,text:String,typeId:Int) = thisDao.insert(date,title,text,typeId)
    fun selectAll():Flow<List<NotepadEntity>> =thisDao.selectAll()
    fun delAll(){
        thisDao.deleteAll()
    }
    /**
     * The return type is inferred from the DAO as a Flow of notes in ascending id order.
     */
    fun selectByType(typeId:Int) = thisDao.selectByType(typeId)
    fun update(id:Int,title:String,text:String){
        thisDao.update(id,title,text)
    }
    companion object{
        @Volatile
        private var instance:NotepadDataRepo? = null
        @JvmStatic
        fun getInstance() = instance?: synchronized(this){
            instance?: NotepadDataRepo().also { instance = it }
        }
    }
}
