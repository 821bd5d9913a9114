package com.ll.common.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /**
     * Runs block on viewModelScope; a failing child (async) fails block itself. Cancellation
     * ends quietly; any other exception's message is toasted, then onError runs.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit, onError: (Exception) -> Unit = {}) =
        viewModelScope.launch {
            try {
                coroutineScope { block() }
            } catch (e: Exception) {
                if (e !is CancellationException) {
                    ToastUtils.showShort(e.message)
                    onError(e)
                }
            }
        }
}
