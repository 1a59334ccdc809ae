/*
 * Lists the type-3 TypeEntity rows and lets the user open or add one. initView attaches a lazily
 * built adapter, then observes typeViewModel.getByType(3) and hands each emitted list to the
 * adapter. A row tap starts ActivityNotepadList for that row's id, and the add button inserts a
 * new type-3 entry named from an input dialog.
 */
package com.evraria.module_main.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.model.BindViewAdapterConfig
import com.evraria.module_main.databinding.ActivityRjListBinding
import com.evraria.module_main.databinding.ItemMainHomeRv03Binding
import com.evraria.module_main.room.TypeEntity
import com.evraria.module_main.room.typeViewModel
import com.kongzue.dialogx.dialogs.InputDialog

class ActivityRjList : BaseViewModelActivity<ActivityRjListBinding, BaseViewModel>() {
    /**
     * Built on first access, which happens in initView; the block reads binding.rv, so it must not
     * run before the view binding exists.
     */
    private val adapter1: BaseRvAdapter<TypeEntity, ItemMainHomeRv03Binding> by lazy {
        binding.rv.let { rv ->
            val config = BindViewAdapterConfig<TypeEntity, ItemMainHomeRv03Binding>().apply {
                // Row binding lives in the config; the adapter below only forwards to it, so
                // per-row behavior is changed here.
                onBindView { b, data, position, selectPosition ->
                    b.name.text = data.name
                    b.root.setOnClickListener {
                        startActivity(
                            Intent(
                                this@ActivityRjList,
                                ActivityNotepadList::class.java
                            ).apply {
                                // The receiving screen reads this id under the "typeId" key, so
                                // both sides must use the same key.
                                putExtra("typeId", data.id)
                            })
                    }
                }
            }
            // getViewBinding inflates each row without attaching it to parent, leaving
            // RecyclerView to add the view.
            val adapter = object : BaseRvAdapter<TypeEntity, ItemMainHomeRv03Binding>() {
                override fun getViewBinding(
                    viewType: Int,
                    from: LayoutInflater,
                    parent: ViewGroup
                ): ItemMainHomeRv03Binding =
                    ItemMainHomeRv03Binding.inflate(LayoutInflater.from(context), parent, false)

                // Forwards the adapter's current sSelectPosition along with the row, though this
                // config's callback does not use it.
                override fun bindView(binding: ItemMainHomeRv03Binding, entity: TypeEntity, position: Int) {
                    config.bindView.invoke(binding, entity, position, sSelectPosition)
                }
            }
            rv.adapter = adapter
            // Starts empty, so the list shows nothing until the first database emission arrives.
            adapter.refreshData(mutableListOf())
            // Falls back to a vertical list when no layout manager is configured
            adapter.obDataList.observe(this) { hasRows ->
                rv.layoutManager = if (hasRows == false) {
                    LinearLayoutManager(rv.context)
                } else {
                    config.layoutManager ?: LinearLayoutManager(rv.context)
                }
            }
            // The lazy value is the same adapter already set on rv, so initView's assignment sets
            // it again.
            adapter
        }
    }

    override fun createViewModel() = BaseViewModel()
    override fun createViewBinding() = ActivityRjListBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rv.adapter = adapter1
        // Each emission replaces the whole list with a mutable copy, so inserts made below appear
        // without a manual refresh.
        typeViewModel.getByType(3).observe(this) {
            adapter1.refreshData(it.toMutableList())
        }
        binding.add.setOnClickListener {
            InputDialog("创建日记目录", "输入名称", "确定", "取消").setCancelable(false)
                .setOkButton { dialog, v, inputStr ->
                    typeViewModel.insert(inputStr, 3)
                    // The toast follows the insert call directly and does not wait for a result
                    // from it.
                    toastShort("创建成功")
                    false
                }.show()
        }
    }
}
