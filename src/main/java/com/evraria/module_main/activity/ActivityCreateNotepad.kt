/*
 * Edits a single note. If the starting intent carries a "notepad" entity, its title and text
 * prefill the form; otherwise a blank form creates a new note under the "typeId" extra. On save,
 * both fields are read, an empty title is rejected, the result is written through
 * notepadViewModel, and the activity closes.
 */
package com.evraria.module_main.activity

import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.module_main.databinding.ActivityCreateNotepadBinding
import com.evraria.module_main.room.NotepadEntity
import com.evraria.module_main.room.notepadViewModel
import java.time.LocalDate

class ActivityCreateNotepad:BaseViewModelActivity<ActivityCreateNotepadBinding,BaseViewModel>() {
    /**
     * Null means create mode. It is set once in initView and only read afterwards, which is what
     * the later !! uses rely on.
     */
    private var notepad:NotepadEntity?=null

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createViewBinding(): ActivityCreateNotepadBinding {
        return ActivityCreateNotepadBinding.inflate(layoutInflater)
    }

    override fun initView() {
        notepad=getSerializable("notepad") as NotepadEntity?
        if(notepad!=null){
            binding.text.setText(notepad!!.text)
            binding.title.setText(notepad!!.title)
        }
        binding.save.setOnClickListener {
            val title=binding.title.text.toString()
            val text=binding.text.text.toString()
            // Only an exactly empty title is refused; a title of spaces and an empty body both
            // pass.
            if(title==""){
                toastShort("标题不能为空")
                return@setOnClickListener
            }

            // A new note is inserted with today's date; an existing one is updated in place
            if(notepad==null) {
                val today = LocalDate.now()
                // Month and day are not zero-padded, so the third month's fifth day gives "-3-5"
                // after the year.
                val date =
                    today.year.toString() + "-" + today.monthValue + "-" + today.dayOfMonth
                notepadViewModel.insert(date, title, text, getInt("typeId"))
            }else {
                // The update passes only the id, title and text, so it does not change the note's
                // type.
                notepadViewModel.update(notepad!!.id,title,text)
            }
            toastShort("保存成功")
            finish()
        }
    }
}
