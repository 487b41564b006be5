/*
 * Broadcasts which browsing element was selected to every collector of a shared flow.
 */
package com.obvizo.v2.core.common.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class BrowsingModeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * No replay is kept, so values emitted while nothing collects are dropped and late collectors
     * miss earlier selections.
     */
    private val _elementSelectedSharedFlow: MutableSharedFlow<GBBaseBrowsingElementItem> = MutableSharedFlow()
    val elementSelectedSharedFlow: SharedFlow<GBBaseBrowsingElementItem> = _elementSelectedSharedFlow

    fun setElementSelected(gbBaseBrowsingElementItem: GBBaseBrowsingElementItem) {
        // Emits in viewModelScope, so the caller returns at once and the emission is cancelled
        // once the ViewModel is cleared.
        viewModelScope.launch {
            _elementSelectedSharedFlow.emit(gbBaseBrowsingElementItem)
        }
    }
}
