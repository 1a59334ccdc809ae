package com.evraria.lib_base.model

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A RecyclerView adapter over a list of T, each row a view binding VB. obDataList tells whether
 * the list holds anything, and the screens choose their layout manager by it.
 */
@SuppressLint("NotifyDataSetChanged")
abstract class BaseRvAdapter<T, VB : ViewBinding> : RecyclerView.Adapter<BaseRvAdapter.Holder<VB>>() {
    lateinit var context: Context
    var sSelectPosition = -1
    val obDataList = MutableLiveData<Boolean>()
    private val dataList = mutableListOf<T>()

    abstract fun getViewBinding(viewType: Int, from: LayoutInflater, parent: ViewGroup): VB
    abstract fun bindView(binding: VB, entity: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<VB> {
        context = parent.context
        return Holder(getViewBinding(viewType, LayoutInflater.from(context), parent))
    }

    override fun onBindViewHolder(holder: Holder<VB>, position: Int) {
        bindView(holder.binding, dataList[position], position)
    }

    override fun getItemCount() = dataList.size

    /** Replaces the rows with a copy of list. */
    fun refreshData(list: MutableList<T>) {
        dataList.clear()
        dataList.addAll(list)
        obDataList.value = dataList.isNotEmpty()
        notifyDataSetChanged()
    }

    /** Rebinds every row, so the positions that the rows captured stay right. */
    fun removeItem(position: Int) {
        dataList.removeAt(position)
        notifyDataSetChanged()
    }

    class Holder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)
}
