/*
 * Shares one lazily built repository around the type DAO and passes inserts and type lookups
 * straight to it.
 */
package com.evraria.module_main.room

import kotlinx.coroutines.flow.Flow

class TypeDataRepo {
    private val thisDao = ActiveDataBase.getDataBase().typeDao()
    fun insert(name:String,type:Int){
        thisDao.insert(name = name, type = type)
    }
    fun getByType(type: Int): Flow<List<TypeEntity>>{
        return thisDao.getByType(type)
    }
    companion object {
        @Volatile private var instance: TypeDataRepo? = null
        @JvmStatic fun getInstance() =
            instance?: synchronized(this) {
                instance?: TypeDataRepo().also { instance=it }
            }
    }
}
