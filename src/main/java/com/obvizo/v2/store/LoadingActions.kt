package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.store.data.models.LoadingType

object LoadingActions {
    /**
     * The defaults show a progress dialog with an empty message, which is drawn as a bare spinner.
     */
    data class DisplayLoadingAction(val loadingType : LoadingType = LoadingType.PROGRESS_DIALOG, val message : String = "") : BaseActionStore(null, true)

    /**
     * Hides whatever DisplayLoadingAction showed; its side effect dismisses the progress dialog.
     */
    class DismissLoadingAction : BaseActionStore(null, true)
}
