package com.ll.common.base

import java.lang.reflect.ParameterizedType

/**
 * A view model whose repository is made from its type argument.
 */
open class BaseRepViewModel<R : Any> : BaseViewModel() {

    @Suppress("UNCHECKED_CAST")
    protected val repository: R by lazy {
        ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<R>).newInstance()
    }
}
