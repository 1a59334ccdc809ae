/*
 * Gives the UI notepad writes and reads through the instance that NotepadDataRepo.getInstance
 * returns. Each write runs in a coroutine launched with the view model's coroutineContext. Each
 * read turns the repo's flow into LiveData on that same context, so the list is collected only
 * while it is observed.
 */
package com.evraria.module_main.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.evraria.lib_base.model.BaseViewModel
import kotlinx.coroutines.launch

class NotepadViewModel : BaseViewModel() {
    private val thisRepo = NotepadDataRepo

    fun insert(date: String,title: String,text: String,typeId:Int){
        launch(coroutineContext) {
            thisRepo.getInstance().insert(date = date,title = title,text = text,typeId = typeId)
        }
    }
    /**
     * Takes no id and calls the repo's delAll.
     */
    fun delete(){
        launch(coroutineContext) {
            thisRepo.getInstance().delAll()
        }
    }
    fun update(id: Int,title: String,text: String){
        launch(coroutineContext) {
            thisRepo.getInstance().update(id = id,title = title,text = text)
        }
    }
    fun selectAll(): LiveData<List<NotepadEntity>>{
        return thisRepo.getInstance().selectAll().asLiveData(coroutineContext)
    }
    fun selectByType(typeId:Int):LiveData<List<NotepadEntity>>{
        return thisRepo.getInstance().selectByType(typeId).asLiveData(coroutineContext)
    }
}
