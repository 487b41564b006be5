/*
 * A mutable holder for a submission's state, progress and item type, defaulting to UNKNOWN, 0 and
 * UNKNOWN. Equality and hash code compare all three current field values, so they change whenever
 * a field is reassigned.
 */
package com.obvizo.v2.core.submit.manager

class SubmitState(var state : SubmitStateType = SubmitStateType.UNKNOWN,
                  var progress : Int = 0,
                  var itemType : SubmitItemType = SubmitItemType.UNKNOWN) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SubmitState) return false

        if (state != other.state) return false
        if (progress != other.progress) return false
        if (itemType != other.itemType) return false

        return true
    }

    override fun hashCode(): Int {
        // The fields are combined in the usual 31-multiplier order. State and progress alone give
        // 31·state.hashCode() + progress before itemType is folded in.
        var result = state.hashCode()
        result = 31 * result + progress
        result = 31 * result + itemType.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubmitState(state=$state, progress=$progress, itemType=$itemType)"
    }


}
