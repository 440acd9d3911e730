package com.fennodor.tanmi.base.mvvm

import androidx.lifecycle.ViewModelProvider
import com.fennodor.tanmi.base.BaseActivity

/**
 * A screen with one ViewModel of type VM, created in initViewModel (after initView, before initData).
 */
abstract class BaseVMActivity<VM : AbsViewModel> : BaseActivity() {
    lateinit var viewModel: VM

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[viewModelClass<VM>(this, BaseVMActivity::class.java)]
    }
}
