/*
 * Keeps the details screen's shared UI state in LiveData: an ad-shown flag, the selected item
 * index, the scroll state and the drag type. Each value has a private mutable holder and a
 * read-only getter. The setters write through value, so they must be called on the main thread.
 */
package com.obvizo.v2.core.common.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout.DragType
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout.ViewScrollState

class DetailsViewModel(application: Application) : AndroidViewModel(application) {
    /**************************************************************************************************/
    /******************************************** ATTRIBUTES ******************************************/
    /**************************************************************************************************/

    private val adDisplayedMutableLiveData = MutableLiveData(false)
    private val adDisplayedLiveData: LiveData<Boolean> = adDisplayedMutableLiveData

    /**
     * Starts at index 0 before any selection is set.
     */
    private val _selectedItemIndex : MutableLiveData<Int> = MutableLiveData(0)
    val selectedItemIndex : LiveData<Int>
        get() = _selectedItemIndex

    /**
     * Starts at ON_TOP, so an observer gets a state as soon as it subscribes.
     */
    private val _viewScrollState: MutableLiveData<ViewScrollState> = MutableLiveData(ViewScrollState.ON_TOP)
    val viewScrollState: LiveData<ViewScrollState>
        get() = _viewScrollState

    private val _dragType: MutableLiveData<DragType?> = MutableLiveData(DragType.NoDrag)
    val dragType: LiveData<DragType?>
        get() = _dragType

    /**************************************************************************************************/
    /************************************** PUBLIC FUNCTIONS ******************************************/
    /**************************************************************************************************/

    fun setAdDisplayed(isAdDisplayed: Boolean) {
        adDisplayedMutableLiveData.value = isAdDisplayed
    }

    /**
     * Unlike setScrollState, repeated values are not filtered, so every call notifies observers.
     */
    fun setDragType(dragType: DragType) {
        _dragType.value = dragType
    }

    fun setScrollState(scrollState: ViewScrollState) {
        // Skips equal states, since setting value notifies observers even when the value is
        // unchanged.
        if (_viewScrollState.value != scrollState) {
            _viewScrollState.value = scrollState
        }
    }

    fun setSelectedItemIndex(selectedItemIndex: Int) {
        _selectedItemIndex.value = selectedItemIndex
    }
}
