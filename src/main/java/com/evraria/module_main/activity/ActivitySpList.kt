/*
 * Lists the type-2 TypeEntity rows and lets the user open or add one. initView attaches a lazily
 * built adapter, then observes typeViewModel.getByType(2) and hands each emitted list to the
 * adapter. A row tap starts ActivityVideoList for that row's id, and the add button inserts a new
 * type-2 entry named from an input dialog.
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
import com.evraria.module_main.databinding.ActivitySpListBinding
import com.evraria.module_main.databinding.ItemMainHomeRv02Binding
import com.evraria.module_main.room.TypeEntity
import com.evraria.module_main.room.typeViewModel
import com.kongzue.dialogx.dialogs.InputDialog

class ActivitySpList : BaseViewModelActivity<ActivitySpListBinding, BaseViewModel>() {
    /**
     * Built on first access, which happens in initView; the block reads binding.rv, so it must not
     * run before the view binding exists.
     */
    private val adapter1: BaseRvAdapter<TypeEntity, ItemMainHomeRv02Binding> by lazy {
        binding.rv.let { rv ->
            val config = BindViewAdapterConfig<TypeEntity, ItemMainHomeRv02Binding>().apply {
                // Row binding lives in the config; the adapter below only forwards to it, so
                // per-row behavior is changed here.
                onBindView { b, data, position, selectPosition ->
                    b.name.text = data.name
                    b.root.setOnClickListener {
                        startActivity(
                            Intent(
                                this@ActivitySpList,
                                ActivityVideoList::class.java
                            ).apply {
                                // ActivityVideoList is handed the row id under the "typeId" key,
                                // so both sides must use the same key.
                                putExtra("typeId", data.id)
                            })
                    }
                }
            }
            // getViewBinding inflates each row without attaching it to parent, leaving
            // RecyclerView to add the view.
            val adapter = object : BaseRvAdapter<TypeEntity, ItemMainHomeRv02Binding>() {
                override fun getViewBinding(
                    viewType: Int,
                    from: LayoutInflater,
                    parent: ViewGroup
                ): ItemMainHomeRv02Binding =
                    ItemMainHomeRv02Binding.inflate(LayoutInflater.from(context), parent, false)

                // Forwards the adapter's current sSelectPosition with the row, though this
                // config's callback ignores it.
                override fun bindView(binding: ItemMainHomeRv02Binding, entity: TypeEntity, position: Int) {
                    config.bindView.invoke(binding, entity, position, sSelectPosition)
                }
            }
            rv.adapter = adapter
            // Starts empty, so nothing shows until the first database emission arrives.
            adapter.refreshData(mutableListOf())
            // Falls back to a vertical list when no layout manager is configured
            adapter.obDataList.observe(this) { hasRows ->
                rv.layoutManager = if (hasRows == false) {
                    LinearLayoutManager(rv.context)
                } else {
                    config.layoutManager ?: LinearLayoutManager(rv.context)
                }
            }
            // The lazy value is the adapter already set on rv, so initView's assignment sets it
            // again.
            adapter
        }
    }

    override fun createViewModel() = BaseViewModel()
    override fun createViewBinding() = ActivitySpListBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rv.adapter = adapter1
        // The number 2 both selects rows here and tags new rows in the dialog below; changing one
        // without the other hides newly added entries.
        typeViewModel.getByType(2).observe(this) {
            adapter1.refreshData(it.toMutableList())
        }
        binding.add.setOnClickListener {
            InputDialog("创建视频目录", "输入名称", "确定", "取消").setCancelable(false)
                .setOkButton { dialog, v, inputStr ->
                    typeViewModel.insert(inputStr, 2)
                    toastShort("创建成功")
                    false
                }.show()
        }
    }
}
