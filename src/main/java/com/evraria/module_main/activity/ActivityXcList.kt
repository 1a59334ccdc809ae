/*
 * Lists photo album directories (type entries with category 1) and lets the user create new ones.
 * The adapter binds each TypeEntity's name and, on tap, opens ActivityPhotoList with that entity's
 * id. initView attaches the adapter and observes typeViewModel's LiveData for category 1 to
 * refresh the list. It also wires the add button to a name input dialog that inserts a new
 * category 1 entry.
 */
package com.evraria.module_main.activity

import android.content.Intent
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.model.bindAdapter
import com.evraria.module_main.databinding.ActivityCxListBinding
import com.evraria.module_main.databinding.ItemMainHomeRv01Binding
import com.evraria.module_main.room.TypeEntity
import com.evraria.module_main.room.typeViewModel
import com.kongzue.dialogx.dialogs.InputDialog

class ActivityXcList  : BaseViewModelActivity<ActivityCxListBinding, BaseViewModel>() {
    private val adapter1 by lazy {
        binding.rv.bindAdapter<TypeEntity, ItemMainHomeRv01Binding> {
            //绑定视图参数
            onBindView { mBinding, mData, position, selectPosition ->
                mBinding.name.setText(mData.name)
                mBinding.root.setOnClickListener {
                    // Passes the tapped album's id under the "typeId" extra key.
                    startActivity(Intent(this@ActivityXcList,ActivityPhotoList::class.java).putExtra("typeId",mData.id))
                }
            }
        }
    }
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createViewBinding(): ActivityCxListBinding {
        return ActivityCxListBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding.rv.adapter=adapter1

        // Category 1 is used both for this query and for the insert below, so the two values must
        // match.
        typeViewModel.getByType(1).observe(this) {
            adapter1.refreshData(it.toMutableList())
        }
        binding.add.setOnClickListener {
            // The dialog is not cancelable, so it closes only through its buttons.
            InputDialog("创建相册目录", "输入名称", "确定", "取消").setCancelable(false)
                .setOkButton { dialog, view, inputStr ->
                    typeViewModel.insert(inputStr,1)
                    toastShort("创建成功")
                    // Returning false lets the dialog dismiss after the insert.
                    return@setOkButton false
                }.show()
        }
    }
}
