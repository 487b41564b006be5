/*
 * Base for store states; subclasses define clone() and may disable change notification.
 */
package com.obvizo.redux

abstract class ObservableData(val shouldNotifyChanges: Boolean = true) {
    abstract fun clone(): Any?

    companion object {
        private val TAG = "ObservableData"
    }
}
