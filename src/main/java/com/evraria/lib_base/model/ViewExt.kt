/*
 * View visibility shortcuts plus bindAdapter, which builds an adapter from the row binding class
 * alone: it finds VB's static inflate by reflection, passes each bind to config.bindView with the
 * adapter's sSelectPosition, loads the list, then keeps the layout manager in step with
 * obDataList.
 */
package com.evraria.lib_base.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Sets on this RecyclerView an adapter whose rows inflate VB, fills it with list, and lays it out
 * with config's layoutManager while it has rows, else as a vertical list.
 */
inline fun <T, reified VB : ViewBinding> RecyclerView.bindAdapter(
    list: MutableList<T> = mutableListOf(),
    noinline block: BindViewAdapterConfig<T, VB>.() -> Unit
): BaseRvAdapter<T, VB> {
    val config = BindViewAdapterConfig<T, VB>().apply(block)
    // VB must be reified for this lookup; a binding class without inflate(LayoutInflater,
    // ViewGroup, boolean) throws NoSuchMethodException here, before any row exists.
    val inflate = VB::class.java.getMethod(
        "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
    )
    val rvAdapter = object : BaseRvAdapter<T, VB>() {
        // Invoked with a null receiver since inflate is static; false leaves attaching the row to
        // RecyclerView.
        override fun getViewBinding(viewType: Int, from: LayoutInflater, parent: ViewGroup): VB =
            inflate.invoke(null, from, parent, false) as VB

        override fun bindView(binding: VB, entity: T, position: Int) {
            config.bindView.invoke(binding, entity, position, sSelectPosition)
        }
    }
    adapter = rvAdapter
    rvAdapter.refreshData(list)
    // The cast fails unless the view's context is a LifecycleOwner, such as the activities here.
    rvAdapter.obDataList.observe(context as LifecycleOwner) { hasRows ->
        layoutManager = if (hasRows == false) {
            LinearLayoutManager(context)
        } else {
            config.layoutManager ?: LinearLayoutManager(context)
        }
    }
    return rvAdapter
}
