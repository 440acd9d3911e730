package com.fennodor.tanmi.base.mvvm

import androidx.lifecycle.ViewModelProvider
import com.fennodor.tanmi.base.BaseFragment

/**
 * A fragment with one ViewModel of type VM. The default is scoped to the fragment; pages that share
 * their activity's ViewModel override initViewModel.
 */
abstract class BaseVMFragment<VM : AbsViewModel> : BaseFragment() {
    lateinit var viewModel: VM

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[viewModelClass<VM>(this, BaseVMFragment::class.java)]
    }
}
