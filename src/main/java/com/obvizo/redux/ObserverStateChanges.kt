/*
 * Passes each new ObservableData to a subclass callback together with a clone of the value seen
 * before it. Subclasses can skip the callback by overriding onShouldNotify, which by default lets
 * null values and those flagged shouldNotifyChanges through.
 */
package com.obvizo.redux

import androidx.lifecycle.Observer

internal abstract class ObserverStateChanges : Observer<ObservableData> {

    private var previousValue: ObservableData? = null
    private var currentValue: ObservableData? = null

    abstract fun onChanged(
            previousValue: ObservableData?,
            currentValue: ObservableData?)

    open fun onShouldNotify(
            previousValue: ObservableData?,
            currentValue: ObservableData?): Boolean {
        return currentValue == null || currentValue.shouldNotifyChanges
    }

    override fun onChanged(t: ObservableData) {
        // The snapshot is taken before currentValue is overwritten, so on the first call
        // previousValue is null.
        previousValue = currentValue?.clone() as ObservableData?
        currentValue = t
        if (onShouldNotify(previousValue, currentValue)) {
            onChanged(previousValue, currentValue)
        }
    }
}
