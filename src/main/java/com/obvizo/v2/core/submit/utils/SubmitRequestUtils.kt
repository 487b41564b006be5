/*
 * Builds the endpoint URLs and string parameter maps for two requests: submitting an item to a
 * section and uploading a file. Both URLs sit under the application's base URL and its "/apiv3"
 * path.
 */
package com.obvizo.v2.core.submit.utils

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import org.json.JSONException
import java.net.URLConnection

object SubmitRequestUtils {

    fun getSubmitItemUrl(sectionId: String): String {
        // The section id is inserted as given, so "42" yields base URL + "/apiv3/submitItem/42".
        return String.format(GBApplication.getAppBaseUrl() + "/apiv3/submitItem/%s", sectionId)
    }

    fun getSubmitItemParams(text: String, author: String, fileType: String, objectName: String): Map<String, String> {
        val params = HashMap<String, String>()

        try {
            params["submit_text"] = text
            params["submit_user"] = author
            params["submit_item"] = fileType
            // The platform value is fixed, whatever the other inputs are.
            params["platform"] = "android"

            // An empty object name is left out of the map entirely rather than sent as a blank
            // value.
            if (objectName.isNotEmpty())
                params["submit_object_name"] = objectName
        } catch (e: JSONException) {
            // ignore
        }

        return params
    }

    fun getUploadFileUrl(): String {
        return GBApplication.getAppBaseUrl() + "/apiv3/uploadFile"
    }

    fun getUploadFileParams(fileToUpload: GBFileToUpload, type: String): Map<String, String> {
        val params = HashMap<String, String>()
        try {
            // A non-null `uniqueFileName` takes precedence as the sent name. The MIME type is
            // still guessed from the plain `fileName`'s extension, so a name ending in ".png"
            // gives "image/png".
            val fileName = if (fileToUpload.uniqueFileName != null) fileToUpload.uniqueFileName else fileToUpload.fileName
            params["filename"] = fileName
            params["type"] = type
            params["mimeType"] = URLConnection.guessContentTypeFromName(fileToUpload.fileName)
        } catch (e: JSONException) {
            // ignore
        }

        return params
    }
}
