/*
 * Room DAO over tab_file that uses raw SQL for inserts and deletes. getByType returns a Flow,
 * newest rows first, which emits again when the table changes.
 */
package com.evraria.module_main.room

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FileDao {
    @Query("insert into tab_file (date,path,typeId) values (:date,:path,:typeId)")
    fun insert(date:String,path:String,typeId:Int)
    @Query("select * from tab_file where typeId = :typeId order by id desc")
    fun getByType(typeId:Int): Flow<List<FileEntity>>
    @Query("delete from tab_file")
    fun deleteAll()
}
