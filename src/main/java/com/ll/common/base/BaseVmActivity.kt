package com.ll.common.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * Makes the view model named by the type argument and registers observe() before the screen's
 * initData asks for data.
 */
abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    @Suppress("UNCHECKED_CAST")
    override fun initData(savedInstanceState: Bundle?) {
        val vmClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        mViewModel = ViewModelProvider(this)[vmClass]
        observe()
        super.initData(savedInstanceState)
    }

    open fun observe() {}
}
