package com.evraria.lib_base.model

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** What bindAdapter's block sets: how a row is bound, and the layout manager when rows exist. */
class BindViewAdapterConfig<T, VB : ViewBinding> {
    var bindView: (binding: VB, item: T, position: Int, selectPosition: Int) -> Unit = { _, _, _, _ -> }
    var layoutManager: RecyclerView.LayoutManager? = null

    fun onBindView(block: (binding: VB, item: T, position: Int, selectPosition: Int) -> Unit) {
        bindView = block
    }
}
