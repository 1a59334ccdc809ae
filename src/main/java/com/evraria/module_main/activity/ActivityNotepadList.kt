/*
 * Lists the notes of one type, chosen by the "typeId" extra, from a live query. The list, or an
 * empty-state view, refreshes whenever the stored notes change. Tapping a row opens
 * ActivityCreateNotepad with that entity for editing. The add button opens it with the same typeId
 * to create a note, and delAll triggers a delete.
 */
package com.evraria.module_main.activity

import android.content.Intent
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.model.bindAdapter
import com.evraria.lib_base.model.hide
import com.evraria.lib_base.model.show
import com.evraria.module_main.databinding.ActivityNotepadListBinding
import com.evraria.module_main.databinding.ItemNotepadRvBinding
import com.evraria.module_main.room.NotepadEntity
import com.evraria.module_main.room.notepadViewModel

class ActivityNotepadList: BaseViewModelActivity<ActivityNotepadListBinding,BaseViewModel>(){

    override fun createViewModel(): BaseViewModel {
    return BaseViewModel()
    }

    override fun createViewBinding(): ActivityNotepadListBinding {
        return ActivityNotepadListBinding.inflate(layoutInflater)
    }



    override fun initFitsSystemWindows(): Boolean {
        return false
    }
    /**
     * Lazy creation means binding.rv is used only after initView has run. The adapter starts with
     * an empty list and gets its rows from refreshData.
     */
    private val adapter1 by lazy {
        binding.rv.bindAdapter<NotepadEntity, ItemNotepadRvBinding>(mutableListOf()) {
            onBindView { binding, itemData, position, selectPosition ->
                binding.date.text = itemData.date
                binding.text.text = itemData.text
                binding.title.text = itemData.title
                binding.root.setOnClickListener {
                    // The whole entity goes in as an extra, and the editor reads it back with
                    // getSerializable.
                    startActivity(Intent(this@ActivityNotepadList,ActivityCreateNotepad::class.java).putExtra("notepad",itemData))
                }
            }
        }
    }
    override fun initView() {
        binding.back.setOnClickListener {
            finish()
        }
        binding.rv.adapter=adapter1
        val notepad=notepadViewModel.selectByType(getInt("typeId"))
        // The observer is tied to this activity's lifecycle, so updates stop once the activity is
        // destroyed.
        notepad.observe(this@ActivityNotepadList) {
            // An empty result leaves the adapter's old rows in place but hidden, and shows the
            // hasList view instead.
            if (it.isEmpty()) {
                binding.hasList.show()
                binding.rv.hide()
            }else{
                binding.hasList.hide()
                binding.rv.show()
                adapter1.refreshData(it.toMutableList())
            }
        }
        binding.add.setOnClickListener {
            startActivity(Intent(this@ActivityNotepadList,ActivityCreateNotepad::class.java).putExtra("typeId",getInt("typeId")))
        }
        binding.delAll.setOnClickListener {
            // delete() is called without the typeId.
            notepadViewModel.delete()
            toastShort("已删除所有笔记")
        }

    }
}
