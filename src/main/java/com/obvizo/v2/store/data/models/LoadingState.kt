/*
 * Immutable loading status: type, message and progress, each defaulted.
 */
package com.obvizo.v2.store.data.models

data class LoadingState(val mLoadingType: LoadingType = LoadingType.NOT_LOADING, private val mMessage: String = "", private val progress: Int = 0)
