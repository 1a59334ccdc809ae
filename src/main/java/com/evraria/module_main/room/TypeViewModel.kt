/*
 * Gives the UI type inserts and per-type lists through TypeDataRepo's shared instance. Inserts run
 * in a coroutine on the view model's coroutineContext, and reads become LiveData collected on that
 * same context.
 */
package com.evraria.module_main.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.evraria.lib_base.model.BaseViewModel
import kotlinx.coroutines.launch

class TypeViewModel : BaseViewModel(){
    private val thisRepo = TypeDataRepo

    fun insert(name:String,type:Int){
        launch(coroutineContext) {
            thisRepo.getInstance().insert(name = name, type = type)
        }
    }
    fun getByType(type: Int): LiveData<List<TypeEntity>>{
        return thisRepo.getInstance().getByType(type).asLiveData(coroutineContext)
    }
}
