/*
 * Top-level view models for notes, types and files, created together the first time any of them is
 * read.
 */
package com.evraria.module_main.room

val notepadViewModel = NotepadViewModel()

val typeViewModel = TypeViewModel()

val fileViewModel = FileViewModel()
