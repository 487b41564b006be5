package com.obvizo.redux

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseSideEffect<A : BaseActionStore, S : ObservableData>{
    /**
     * Gets the action being handled and the store's current state, which may be null; the result
     * is the action that gets reduced.
     */
    abstract suspend fun run(action: A, state: S?): Any?

    // Toasts have to be shown from the main thread
    protected suspend fun displayToast(context: Context, message: String) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
