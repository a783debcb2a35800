/*
 * Runs a given block on the main thread in a fresh coroutine scope, which is not cancelled when
 * the view model is cleared.
 */
package com.torvolin.app.ui

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {
    fun moveToCoroutineMainThread(syntax: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            syntax.invoke()
        }
    }
}
