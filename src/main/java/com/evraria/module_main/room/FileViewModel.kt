/*
 * Exposes file storage to the UI. Inserts and deletes run in coroutines launched on the
 * BaseViewModel's coroutineContext. Reads turn the repository Flow into LiveData in that same
 * context.
 */
package com.evraria.module_main.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.evraria.lib_base.model.BaseViewModel
import kotlinx.coroutines.launch

class FileViewModel :BaseViewModel() {
    /**
     * This holds the companion object, not a repository, so every method calls getInstance.
     */
    private val thisRepo = FileDataRepo
    fun insert(date:String,path:String,typeId:Int){
        launch(coroutineContext) {
            thisRepo.getInstance().insert(date,path,typeId)
        }
    }
    /**
     * Each call builds a new LiveData, and the query is collected only while that LiveData is
     * observed.
     */
    fun getByType(typeId:Int): LiveData<List<FileEntity>> =
        thisRepo.getInstance().getByType(typeId).asLiveData(context = coroutineContext)
    fun delete(){
        launch(coroutineContext) {
            thisRepo.getInstance().delAll()
        }
    }
}
