/*
 * Pairs a view state with the TransversalPlayerView it belongs to, giving the pair value equality,
 * a combined hash and a readable string.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.ui.TransversalPlayerView

/**
 * Because viewState is a var and feeds hashCode, reassigning it changes the object's hash value.
 */
class TransversalPlayerViewState(var viewState: ViewState, val transversalPlayerView: TransversalPlayerView) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransversalPlayerViewState) return false

        if (viewState != other.viewState) return false
        if (transversalPlayerView != other.transversalPlayerView) return false

        return true
    }

    override fun hashCode(): Int {
        var result = viewState.hashCode()
        // The view's hash is combined after the state's, so swapping nothing but the view still
        // yields a different result.
        result = 31 * result + transversalPlayerView.hashCode()
        return result
    }

    override fun toString(): String {
        return "TransversalPlayerViewState(viewState=$viewState, transversalPlayerView=$transversalPlayerView)"
    }


}
