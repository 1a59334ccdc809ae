/*
 * Raw SQL access to Types_data. Inserts take name and type directly, and reads return a flow of
 * the rows for one type.
 */
package com.evraria.module_main.room

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TypeDao {
    @Query("insert into Types_data (name, type) values (:name, :type)")
    fun insert(
    name:String,
    type:Int
    )
    @Query("Select * from Types_data where type=:type")
    fun getByType(type:Int): Flow<List<TypeEntity>>
}
