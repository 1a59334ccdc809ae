/*
 * One row of tab_file; id defaults to 0 so Room assigns the key, and getByType selects rows by
 * typeId.
 */
package com.evraria.module_main.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tab_file")
data class FileEntity (
    @PrimaryKey(autoGenerate = true)val id:Int = 0,
    val date:String,
    val path:String,
    val typeId:Int
)
