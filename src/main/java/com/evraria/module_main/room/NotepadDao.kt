/*
 * Room DAO over tab_notepad. selectAll lists notes newest first, while selectByType lists a type's
 * notes oldest first. Both return Flows that emit again after changes to the table.
 */
package com.evraria.module_main.room

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface NotepadDao {
    @Query("insert into tab_notepad (date,title,text,typeId) values (:date,:title,:text,:typeId)")
    fun insert(date:String,title:String,text:String,typeId:Int)
    @Query("select * from tab_notepad order by id desc")
    fun selectAll():Flow<List<NotepadEntity>>
    @Query("delete from tab_notepad")
    fun deleteAll()
    @Query("select * from tab_notepad where typeId = :typeId order by id asc")
    fun selectByType(typeId: Int):Flow<List<NotepadEntity>>
    /**
     * Only title and text change, and date and typeId stay as they were; an id that matches no row
     * changes nothing.
     */
    @Query("update tab_notepad set title = :title,text = :text where id = :id")
    fun update(id:Int,title: String, text: String)
}
