package com.obvizo.redux

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseSideEffect{
    /**
     * Gets the action being handled and its payload, which may be null; the result may be null
     * too.
     */
    abstract suspend fun run(action: BaseActionStore, payload: Any?): Any?

    // Toasts have to be shown from the main thread
    protected suspend fun displayToast(context: Context, message: String) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
