/*
 * Exposes the progress and outcome of a comment report as LiveData for the UI to observe.
 */
package com.obvizo.v2.core.comments.standard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvizo.v2.core.comments.standard.manager.CommentRequestManager
import com.obvizo.v2.core.comments.standard.manager.ReportState
import com.obvizo.v2.core.comments.standard.manager.ReportStateType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommentViewModel : ViewModel() {

    private val _commentReportStatus = MutableLiveData(ReportState())
    val commentReportStatus: LiveData<ReportState> = _commentReportStatus

    private val commentRepository = CommentRequestManager()

    /**
     * Report a comment
     *
     * @param sectionId The section identifier.
     * @param commentId The comment identifier.
     *
     */
    fun sendReportRequest(sectionId: String, commentId: String) {
        // REPORTING is posted before the request starts, so observers see progress, and postValue
        // lets both updates come from any thread.
        _commentReportStatus.postValue(ReportState(reportState = ReportStateType.REPORTING))

        viewModelScope.launch(Dispatchers.IO) {
            // The request runs off the main thread on the IO dispatcher, and its ReportState
            // replaces REPORTING once it returns.
            _commentReportStatus.postValue(commentRepository.sendReport(sectionId, commentId))
        }
    }
}
