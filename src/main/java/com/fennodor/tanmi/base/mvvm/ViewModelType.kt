package com.fennodor.tanmi.base.mvvm

import java.lang.reflect.ParameterizedType

/**
 * The ViewModel class a screen names as base's type argument (BaseVMActivity<MainViewModel>),
 * found by walking up from the screen's own class.
 */
@Suppress("UNCHECKED_CAST")
internal fun <VM : AbsViewModel> viewModelClass(screen: Any, base: Class<*>): Class<VM> {
    var cls: Class<*> = screen.javaClass
    while (true) {
        val type = cls.genericSuperclass
        if (type is ParameterizedType && type.rawType == base) {
            return type.actualTypeArguments[0] as Class<VM>
        }
        cls = cls.superclass
    }
}
