package com.obvizo.v2.store.data.models

/**
 * How the app shows that work is in progress: nothing, or a blocking progress dialog.
 */
enum class LoadingType {
    NOT_LOADING,
    PROGRESS_DIALOG
}
