/*
 * Submits text, photo or video items to a section and publishes their progress and outcome through
 * one shared LiveData. Photo and video submissions first upload the file, then read the returned
 * object name and session cookie and pass them to submitItem. Text goes straight to submitItem.
 * Each network step ends by calling updateState, which merges its arguments into the current state
 * on the main thread. Callers observe the derived progress and status streams, and initManager
 * resets everything.
 */
package com.obvizo.v2.core.submit.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.submit.utils.SubmitRequestUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID

object SubmitContentManager {
    /**
     * Shared by every submission. It starts with a default SubmitState, and updateState depends on
     * it never holding null.
     */
    val mSubmitStateLive = MutableLiveData<SubmitState>(SubmitState())
    /**
     * Runs on an IO coroutine. A non-2XX response, a "stat" other than "ok", a missing "file"
     * object or any exception while parsing ends with FINISH_ERROR. Otherwise submitItem decides
     * the final state.
     */
    private suspend fun doUploadFile(fileToUpload: GBFileToUpload,type : SubmitItemType, author: String, text: String, sectionId: String) {
        val uploadDownloadFileResponse = GBNetworkManager.instance().postWithGBFileToUpload(
            SubmitRequestUtils.getUploadFileUrl(), SubmitRequestUtils.getUploadFileParams(fileToUpload,type.value), null, 60000,
            "file", fileToUpload, true
        )
        if(!uploadDownloadFileResponse.is2XX()) {
            updateState(SubmitStateType.FINISH_ERROR)
            return
        }

        try {
            val uploadedFileJson = JSONObject(Utils.getTextFromStream(uploadDownloadFileResponse.downloadStream))
            if (uploadedFileJson.optString("stat") != "ok" || uploadedFileJson.has("file").not()) {
                updateState(SubmitStateType.FINISH_ERROR)
                return
            }
            var cookies: String? = null
            val objectName = uploadedFileJson.getJSONObject("file").optString("object_name")
            // The upload session cookie is forwarded to the submit request
            val head = uploadDownloadFileResponse.getHeader("Set-Cookie")
            cookies = head[0] as String
            // Keeps only the cookie pair for the Cookie header, e.g. "sid=abc; path=/" becomes
            // "sid=abc".
            cookies = cookies.replace("; path=/", "")

            submitItem(author,text,sectionId,type,objectName,cookies)
        } catch (e: Exception) {
            updateState(SubmitStateType.FINISH_ERROR)
            return
        }
    }

    /**
     * Text submissions rely on the defaults, so objectName and cookie are empty and no Cookie
     * header is sent. The only success path is a 2XX response whose JSON "stat" equals "ok".
     */
    private suspend fun submitItem(author: String, text: String = "", sectionId: String, type: SubmitItemType, objectName: String = "", cookie: String = "") {

        val headers = HashMap<String,String>()
        if(cookie.isNotEmpty())
            headers["Cookie"] = cookie

        val submitItemResponse = GBNetworkManager.instance().post(
            SubmitRequestUtils.getSubmitItemUrl(sectionId), SubmitRequestUtils.getSubmitItemParams(
                text,author,type.value,objectName
            ), headers, -1
        )
        if(!submitItemResponse.is2XX()) {
            updateState(SubmitStateType.FINISH_ERROR)
            return
        }
        try {
            val result = JSONObject(Utils.getTextFromStream(submitItemResponse.downloadStream))
            val stat = result.optString("stat")
            if (stat == "ok") {
                updateState(SubmitStateType.FINISH_SUCCESS)
                return
            } else {
                updateState(SubmitStateType.FINISH_ERROR)
                return
            }
        } catch (e: Exception) {
            updateState(SubmitStateType.FINISH_ERROR)
            return
        }
    }

    /**
     * Builds a new SubmitState instead of mutating the current one, so observers receive a fresh
     * object. The !! reads require the LiveData to hold a value. The assignment is moved to
     * Dispatchers.Main because setting value directly is only allowed on the main thread.
     */
    private suspend fun updateState(stateType : SubmitStateType? = null, progress : Int? = null, submitItemType: SubmitItemType? = null) {
        // Values left null keep the current state
        val newSubmitState = SubmitState().apply {
            this.state = stateType  ?: mSubmitStateLive.value!!.state
            this.progress = progress ?: mSubmitStateLive.value!!.progress
            this.itemType = submitItemType ?: mSubmitStateLive.value!!.itemType
        }
        withContext(Dispatchers.Main) {
            mSubmitStateLive.value = newSubmitState
        }
    }

    fun doSubmitPhoto(fileToUpload: GBFileToUpload, sectionId: String, text: String, author : String) {
        // postValue is used here, so the IN_PROGRESS state with 0 progress is delivered on the
        // main thread asynchronously.
        mSubmitStateLive.postValue(SubmitState(SubmitStateType.IN_PROGRESS,0,SubmitItemType.PHOTO))
        val fileTotalSize = fileToUpload.fileTotalSize
        fileToUpload.setListener { current ->
            CoroutineScope(Dispatchers.IO).launch {
                // Converts bytes sent into a whole percentage, e.g. 512 of 2048 bytes gives 0.25 *
                // 100 = 25.
                updateState(progress = (((current.toFloat()) / fileTotalSize.toFloat()) * 100).toInt())
            }

        }
        fileToUpload.setContentType("image/png")
        // Combining the prefix, section id and a random UUID gives repeated uploads to the same
        // section distinct names.
        fileToUpload.uniqueFileName = "attachment" + (sectionId) + UUID.randomUUID()
        CoroutineScope(Dispatchers.IO).launch {
            doUploadFile(fileToUpload,SubmitItemType.PHOTO,author,text,sectionId)
        }
    }

    fun doSubmitText(text: String, author: String, sectionId: String) {
        // Assigns value directly, so this must be called on the main thread.
        mSubmitStateLive.value = SubmitState(SubmitStateType.IN_PROGRESS,0,SubmitItemType.TEXT)
        CoroutineScope(Dispatchers.IO).launch {
            submitItem(author,text,sectionId,SubmitItemType.TEXT)

        }
    }

    fun doSubmitVideo(fileToUpload: GBFileToUpload, sectionId: String, text: String, author: String) {
        mSubmitStateLive.value = SubmitState(SubmitStateType.IN_PROGRESS,0,SubmitItemType.VIDEO)
        fileToUpload.setContentType("video/quicktime")
        fileToUpload.uniqueFileName = "video" + (sectionId) + UUID.randomUUID()
        val fileTotalSize = fileToUpload.fileTotalSize
        fileToUpload.setListener { current ->
            CoroutineScope(Dispatchers.IO).launch {
                updateState(progress = (((current.toFloat()) / fileTotalSize.toFloat()) * 100).toInt())
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            doUploadFile(fileToUpload,SubmitItemType.VIDEO,author,text,sectionId)
        }
    }

    /**
     * Restores the default state and discards any earlier progress and status.
     */
    fun initManager() {
        mSubmitStateLive.value = SubmitState()
    }

    fun submitsProgressLiveData(): LiveData<Int> {
        // distinctUntilChanged stops observers from firing again when the state changes but the
        // progress does not.
        return Transformations.distinctUntilChanged(Transformations.map(mSubmitStateLive) { submitState ->
            submitState.progress
        })
    }


    fun submitsStateStatusLiveData(): LiveData<SubmitStateType?> {
        // Likewise, progress-only updates do not re-notify status observers, so each state change
        // reaches them once.
        return Transformations.distinctUntilChanged(Transformations.map(mSubmitStateLive) { submitState ->
            submitState.state
        })
    }

}
