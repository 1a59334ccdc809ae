/*
 * Base of each screen: the ordered setup in onCreate lets initView rely on binding and viewModel
 * both being set, and the helpers read intent extras, show toasts and DialogX's wait dialog, and
 * queue work on the root view.
 */
package com.evraria.lib_base.model

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.kongzue.dialogx.dialogs.WaitDialog
import java.io.Serializable

/**
 * Every screen's base: creates the binding and shows it, creates the view model, then hands over
 * to initView.
 */
abstract class BaseViewModelActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {
    lateinit var binding: VB
    protected lateinit var viewModel: VM

    abstract fun createViewBinding(): VB
    abstract fun createViewModel(): VM
    abstract fun initView()

    open fun initFitsSystemWindows(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createViewBinding()
        binding.root.fitsSystemWindows = initFitsSystemWindows()
        setContentView(binding.root)
        viewModel = createViewModel()
        initView()
    }

    /**
     * A missing extra reads as 0, the same as a stored 0.
     */
    fun getInt(key: String): Int = intent.getIntExtra(key, 0)

    fun getString(key: String): String? = intent.getStringExtra(key)

    @Suppress("DEPRECATION")
    fun getSerializable(key: String): Serializable? = intent.getSerializableExtra(key)

    /** Safe from any thread. */
    fun toastShort(text: String) = runOnUiThread {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Unlike hideLoadingDialog, this does not move to the UI thread itself.
     */
    fun showLoadingDialog(text: String) {
        WaitDialog.show(text)
    }

    /** Safe from any thread. */
    fun hideLoadingDialog() = runOnUiThread { WaitDialog.dismiss() }

    /**
     * Needs binding to be set; the block runs later on the main thread through the root view's
     * queue.
     */
    fun post(block: () -> Unit) {
        binding.root.post(block)
    }
}
