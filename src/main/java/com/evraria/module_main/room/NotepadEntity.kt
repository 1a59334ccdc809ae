/*
 * Room entity for one notepad row in tab_notepad. The id defaults to 0 so that Room assigns it on
 * insert, and Serializable lets a whole row be passed along.
 */
package com.evraria.module_main.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "tab_notepad")
data class NotepadEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    @ColumnInfo(name = "date")
    val date: String,

    @ColumnInfo(name = "title")
    val title: String = "",

    @ColumnInfo(name = "text")
    val text: String = "",

    @ColumnInfo(name = "typeId")
    val typeId: Int
) : Serializable
