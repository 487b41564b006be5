/*
 * Shows and hides a single ProgressDialog tied to whichever activity is in the foreground. Each
 * display call first dismisses the previous dialog and then builds a new one. Every reference is
 * weak, so a closed activity can still be garbage-collected.
 */
package com.obvizo.v2.store

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R

import java.lang.ref.WeakReference

object LoadingBarManager {
    private var progressDialog: WeakReference<ProgressDialog>? = null
    private var progressBar  : WeakReference<ProgressBar>? = null
    private var mActivity : WeakReference<Activity>? = null


    /**
     * If no activity is in the foreground, the references stay cleared, so every later dialog call
     * in displayProgressDialog does nothing.
     */
    private fun initProgressDialog() {
        dismissProgressDialog()

        if (GBApplication.getForegroundActivity() != null) {
            mActivity = WeakReference(GBApplication.getForegroundActivity())
            progressDialog = WeakReference(ProgressDialog(GBApplication.getForegroundActivity()))
            progressBar = WeakReference(ProgressBar(GBApplication.getForegroundActivity()))
        }
    }



    fun dismissProgressDialog() {
        // Dismiss is skipped when the activity was collected or is finishing; the references are
        // cleared either way.
        val isActivityAlive = mActivity?.get() != null && !(mActivity?.get()?.isFinishing ?: false)

        if (isActivityAlive) {
            val progressDialog = progressDialog?.get()
            progressDialog?.dismiss()
        }

        mActivity?.clear()
        progressDialog?.clear()
    }



    fun displayProgressDialog(message: String? = null, progress: Int? = null) {
        initProgressDialog()

        val progressDialog = progressDialog?.get()
        progressDialog?.setCancelable(false)
        if (message != null) progressDialog?.setMessage(message)
        if (progress != null) progressDialog?.progress = (progress)
        progressDialog?.show()

        // Without a message, only the spinner layout is shown on a transparent background
        if(message !=null && message.isNotEmpty()) return

        progressDialog?.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT))
        progressDialog?.setContentView(R.layout.progress_bar)
    }
}
