/*
 * Posts a comment report to the app's report endpoint and turns the reply into a ReportState.
 */
package com.obvizo.v2.core.comments.standard.manager

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import org.json.JSONObject
import java.util.HashMap

class CommentRequestManager {

    suspend fun sendReport(sectionId: String, commentId: String): ReportState {

        val params = HashMap<String, String>()
        params["section_id"] = sectionId
        params["comment_id"] = commentId

        val response = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/reportComment/", params)

        // A non-2XX status and an unparsable body both yield the generic report error message.
        if (!response.is2XX()) {
            return ReportState(ReportStateType.ERROR, Languages.getCommentReportError())
        }

        val json = try {
            JSONObject(Utils.getTextFromStream(response.downloadStream))
        } catch (e: Exception) {
            return ReportState(ReportStateType.ERROR, Languages.getCommentReportError())
        }
        // Only a stat field equal to ok counts as success. Otherwise the error text is the
        // language string looked up with the reply's variable field.
        return if ("ok" == json.optString("stat")) {
            ReportState(ReportStateType.SUCCESS, Languages.getCommentReportPopupSuccess())
        } else {
            ReportState(ReportStateType.ERROR, Languages.getLanguageString(json.optString("variable")))
        }
    }
}
