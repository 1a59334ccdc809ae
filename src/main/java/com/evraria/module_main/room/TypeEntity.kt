/*
 * Room row of Types_data. The id defaults to 0 so that Room assigns it.
 */
package com.evraria.module_main.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Types_data")
data class TypeEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int=0,
    val name: String,
    val type: Int,
)
