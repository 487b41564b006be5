package com.obvizo.v2.core.common.views

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.util.Base64
import android.webkit.JavascriptInterface
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obvizo.v2.core.common.utils.CustomWebChromeClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.html.PluginConstants
import com.obvizo.v2.core.html.helpers.PluginLinkHelper
import com.obvizo.v2.core.html.helpers.PluginRequestHelper
import com.obvizo.v2.core.html.helpers.PluginStorageHelper
import com.obvizo.v2.core.html.helpers.PluginUserHelper
import com.obvizo.v2.core.html.network.PluginHttpRequestAsyncTask
import com.obvizo.v2.core.html.utils.PluginParams
import com.obvizo.v2.core.html.utils.PluginUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * Web view of the HTML pages of a section: plugin and custom sections, HTML widgets and the
 * description of the detail screens.
 *
 * Besides showing the page, it gives the page a bridge to the app when the host allows it
 * ([PluginParams.isAllMethodsAccess]). The page calls the bridge either by navigating to
 * `obvizo://<method>?<parameters>` (the host's web view client hands the url to [interpretUrl])
 * or, for parameters too long for a url, through the JavaScript interface named
 * [GBPOST_JAVASCRIPT_INTERFACE_NAME]: `GBPost.postMessage("<method>", "<JSON parameters>")`.
 *
 * Methods (parameters are read from the JSON object, or from the url query):
 * - links: `gotosection` (id), `openexternal` (url, urlAndroid), `openapp` (scheme, url),
 *   `openbrowser` (url), `maps` (the rest of the url goes to Google Maps), `createsection`
 *   (params, template, type);
 * - storage, kept per app: `setstorageitem` (key, item), `getstorageitem` (key, callback),
 *   `removestorageitem` (key), `clearstorage`, `getallstoragekeys` (callback);
 * - `getcurrentuser` (successCallback, errorCallback): the logged user's profile;
 * - `request` (url, method, params, headers, successCallback, errorCallback): an http request
 *   made by the app;
 * - `getmedia` (type photo|video, source all|camera|library, callback): a photo (as a data url)
 *   or a video (as a content url) picked by the user.
 * Callbacks are names of page functions, called with the result as their argument.
 *
 * Once loaded, the page finds its navigation parameters in the `_GB` variable
 * ([getGbNavigationParams]) and its `gbViewDidAppear()` function is called each time the
 * screen showing it comes back.
 */
open class PluginWebView : ObservableWebView {

    /**
     * What the web view shows: the section (and subsection) of the page, and the page's rights.
     */
    class PluginSettings @JvmOverloads constructor(
        val sectionId: String?,
        val subsectionIndex: Int,
        val params: PluginParams = PluginParams()
    )

    companion object {
        private const val TAG = "PluginWebView"

        /** Scheme of the bridge calls. */
        private const val PLUGIN_SCHEME = "obvizo://"

        /** Name of the JavaScript interface receiving the bridge calls with JSON parameters. */
        val GBPOST_JAVASCRIPT_INTERFACE_NAME = "GBPost"

        private const val METHOD_GO_TO_SECTION = "gotosection"
        private const val METHOD_OPEN_EXTERNAL = "openexternal"
        private const val METHOD_OPEN_APP = "openapp"
        private const val METHOD_OPEN_BROWSER = "openbrowser"
        private const val METHOD_MAPS = "maps"
        private const val METHOD_CREATE_SECTION = "createsection"
        private const val METHOD_SET_STORAGE_ITEM = "setstorageitem"
        private const val METHOD_GET_STORAGE_ITEM = "getstorageitem"
        private const val METHOD_REMOVE_STORAGE_ITEM = "removestorageitem"
        private const val METHOD_CLEAR_STORAGE = "clearstorage"
        private const val METHOD_GET_ALL_STORAGE_KEYS = "getallstoragekeys"
        private const val METHOD_GET_CURRENT_USER = "getcurrentuser"
        private const val METHOD_REQUEST = "request"
        private const val METHOD_GET_MEDIA = "getmedia"

        private val BRIDGE_METHODS = setOf(
            METHOD_GO_TO_SECTION, METHOD_OPEN_EXTERNAL, METHOD_OPEN_APP, METHOD_OPEN_BROWSER, METHOD_MAPS,
            METHOD_CREATE_SECTION, METHOD_SET_STORAGE_ITEM, METHOD_GET_STORAGE_ITEM, METHOD_REMOVE_STORAGE_ITEM,
            METHOD_CLEAR_STORAGE, METHOD_GET_ALL_STORAGE_KEYS, METHOD_GET_CURRENT_USER, METHOD_REQUEST,
            METHOD_GET_MEDIA
        )

        /** Quality of the photos taken with the camera and handed to the page. */
        private const val CAMERA_JPEG_QUALITY = 90
    }

    private var pluginSettings: PluginSettings? = null
    private var gbHref: String = ""
    private var pageParams: Map<String, Any?> = emptyMap()

    private val viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var observedLifecycle: Lifecycle? = null
    private var resumeObserver: LifecycleEventObserver? = null

    /** Page function told of the media picked for a pending getmedia call. */
    private var mediaCallback: String? = null
    private var mediaLauncher: ActivityResultLauncher<*>? = null

    /**
     * The http request task only keeps a weak reference to its listener: this one lives as long
     * as the view.
     */
    private val httpRequestCallback = object : PluginHttpRequestAsyncTask.PluginHttpRequestCallback {
        override fun didHttpRequestSuccess(callback: String?, response: String?) {
            callJavascript(callback, JSONObject.quote(response ?: ""))
        }

        override fun didHttpRequestFail(callback: String?, errorCode: Int, errorMsg: String?) {
            callJavascript(callback, errorCode.toString(), JSONObject.quote(errorMsg ?: ""))
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    // ---------------------------------------------------
    // SETUP
    // ---------------------------------------------------

    /**
     * Sets the page up for a section. The bridge is only offered when the settings' params allow
     * every method.
     */
    fun init(settings: PluginSettings) {
        pluginSettings = settings
        getSettings().javaScriptEnabled = true
        getSettings().domStorageEnabled = true
        webChromeClient = CustomWebChromeClient()

        removeJavascriptInterface(GBPOST_JAVASCRIPT_INTERFACE_NAME)
        if (isBridgeAllowed()) {
            addJavascriptInterface(GBPostInterface(), GBPOST_JAVASCRIPT_INTERFACE_NAME)
        }
    }

    private fun isBridgeAllowed(): Boolean = pluginSettings?.params?.isAllMethodsAccess == true

    /**
     * The address of the content shown, given to the page as `_GB.href`.
     */
    fun setGbHref(href: String?) {
        gbHref = href ?: ""
    }

    /**
     * The query parameters of the link that opened the page, given to the page as `_GB.params`.
     */
    fun setPageParams(params: Map<String, Any?>?) {
        pageParams = params ?: emptyMap()
    }

    /**
     * A statement setting the page's `_GB` variable, usable both as a `javascript:` url and as the
     * text of a script element.
     */
    fun getGbNavigationParams(): String {
        val navigation = JSONObject()
        try {
            navigation.put("href", gbHref)
            navigation.put("params", toJson(pageParams))
            navigation.put("sectionId", pluginSettings?.sectionId ?: "")
            navigation.put("subsectionIndex", pluginSettings?.subsectionIndex ?: -1)
            navigation.put("platform", "android")
        } catch (e: JSONException) {
            GBLog.e(TAG, "Navigation params not built", e)
        }
        return "javascript: _GB = $navigation;"
    }

    private fun toJson(map: Map<String, Any?>): JSONObject {
        val json = JSONObject()
        for ((key, value) in map) {
            json.put(key, toJsonValue(value))
        }
        return json
    }

    private fun toJsonValue(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> JSONObject().also { json -> value.forEach { (k, v) -> json.put(k.toString(), toJsonValue(v)) } }
        is Collection<*> -> JSONArray().also { array -> value.forEach { array.put(toJsonValue(it)) } }
        is Array<*> -> JSONArray().also { array -> value.forEach { array.put(toJsonValue(it)) } }
        is Number, is Boolean, is String -> value
        else -> value.toString()
    }

    // ---------------------------------------------------
    // PAGE LIFECYCLE
    // ---------------------------------------------------

    /**
     * To call when the page has loaded: the page gets its navigation parameters and is told it
     * appeared.
     */
    fun onPageFinish() {
        stopObservingLifecycle()
        injectNavigationParams()
        runResumeScript()
    }

    /**
     * To call when the page has loaded, in a screen whose lifecycle is given: the page gets its
     * navigation parameters and is told it appeared each time the screen is resumed (now, if it
     * already is).
     */
    fun onPageFinish(owner: LifecycleOwner) {
        stopObservingLifecycle()
        injectNavigationParams()

        val observer = LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> runResumeScript()
                Lifecycle.Event.ON_DESTROY -> {
                    source.lifecycle.removeObserver(resumeObserver ?: return@LifecycleEventObserver)
                    resumeObserver = null
                    observedLifecycle = null
                }
                else -> Unit
            }
        }
        resumeObserver = observer
        observedLifecycle = owner.lifecycle
        // A screen already resumed gets ON_RESUME at once.
        owner.lifecycle.addObserver(observer)
    }

    private fun stopObservingLifecycle() {
        val observer = resumeObserver ?: return
        observedLifecycle?.removeObserver(observer)
        resumeObserver = null
        observedLifecycle = null
    }

    private fun injectNavigationParams() {
        loadUrl(getGbNavigationParams())
    }

    private fun runResumeScript() {
        viewScope.launch(block = PluginWebViewResumeScript(this))
    }

    override fun destroy() {
        stopObservingLifecycle()
        mediaLauncher?.unregister()
        mediaLauncher = null
        viewScope.cancel()
        super.destroy()
    }

    // ---------------------------------------------------
    // URLS
    // ---------------------------------------------------

    /**
     * Handles a url the page navigates to, to be called from the web view client's
     * shouldOverrideUrlLoading.
     *
     * @return true when the url was handled by the app (bridge call, link opened elsewhere),
     * false when the web view should load it itself (pages of the plugin, scripts)
     */
    fun interpretUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return true
        }
        val lowerUrl = url.lowercase()
        val activity = getActivity()

        when {
            lowerUrl.startsWith(PLUGIN_SCHEME) -> {
                val method = getMethodName(url)
                if (method in BRIDGE_METHODS) {
                    if (isBridgeAllowed()) {
                        callMethod(method, url, getUrlParams(url))
                    } else {
                        GBLog.w(TAG, "Plugin method refused, the page has no access to the bridge: $method")
                    }
                } else if (activity != null) {
                    // Other app links (section, item, category...).
                    GBLinksManager.instance().processInternalLink(url,
                        GBLinkContextBundle.createWebviewContext(activity, url, pluginSettings?.sectionId))
                }
                return true
            }
            lowerUrl.startsWith("javascript:") || lowerUrl.startsWith("file:") || lowerUrl.startsWith("about:")
                || lowerUrl.startsWith("data:") -> return false
            lowerUrl.startsWith("mailto:") -> PluginLinkHelper.startMail(activity, url)
            lowerUrl.startsWith("tel:") -> PluginLinkHelper.startTel(activity, url)
            lowerUrl.startsWith("smsto:") -> PluginLinkHelper.startSMSTo(activity, url)
            lowerUrl.startsWith("sms:") -> PluginLinkHelper.startSMS(activity, url)
            lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://") -> {
                if (activity == null) {
                    return false
                }
                // Links to the app's own content open it in the app, others in the browser.
                val handled = GBLinksManager.instance().processInternalLink(url,
                    GBLinkContextBundle.createWebviewContext(activity, url, pluginSettings?.sectionId))
                if (!handled) {
                    PluginLinkHelper.startCustomBrowser(activity, url, pluginSettings?.sectionId)
                }
            }
            // Other schemes (market:, intent:, geo:...) go to the apps that handle them.
            else -> IntentUtils.doActionView(context, url)
        }
        return true
    }

    /**
     * "obvizo://getStorageItem?key=a" gives "getstorageitem".
     */
    private fun getMethodName(url: String): String {
        return url.substring(PLUGIN_SCHEME.length).split('?', '/', '#')[0].lowercase()
    }

    /**
     * The JSON object of a url's parameters: the "params" parameter when it holds a JSON object,
     * otherwise one string entry per query parameter.
     */
    private fun getUrlParams(url: String): String {
        val uri = Uri.parse(url)
        val json = JSONObject()
        try {
            val params = uri.getQueryParameter("params")
            if (params != null && params.trim().startsWith("{")) {
                return JSONObject(params).toString()
            }
            for (name in uri.queryParameterNames) {
                json.put(name, uri.getQueryParameter(name) ?: "")
            }
        } catch (e: Exception) {
            GBLog.w(TAG, "Plugin parameters not readable in $url")
        }
        return json.toString()
    }

    /**
     * Runs a bridge method.
     *
     * @param url    the url of the call, read by the link methods
     * @param params the JSON parameters, read by the other methods
     */
    private fun callMethod(method: String, url: String, params: String) {
        val activity = getActivity()
        val sectionId = pluginSettings?.sectionId
        when (method) {
            METHOD_GO_TO_SECTION -> PluginLinkHelper.startSection(activity, url, sectionId)
            METHOD_OPEN_EXTERNAL -> activity?.let { PluginLinkHelper.startExternalBrowser(it, url) }
            METHOD_OPEN_APP -> PluginLinkHelper.startApp(activity, url, sectionId)
            METHOD_OPEN_BROWSER -> activity?.let {
                val target = PluginUtils.getStringFromParams(params, "url")
                if (target.isNotEmpty()) {
                    PluginLinkHelper.startCustomBrowser(it, target, sectionId)
                }
            }
            METHOD_MAPS -> PluginLinkHelper.startMap(activity, url)
            METHOD_CREATE_SECTION -> activity?.let { PluginLinkHelper.createSection(it, url, sectionId) }

            METHOD_SET_STORAGE_ITEM -> PluginStorageHelper.setStorageItem(activity, params)
            METHOD_REMOVE_STORAGE_ITEM -> PluginStorageHelper.removeStorageItem(activity, params)
            METHOD_CLEAR_STORAGE -> PluginStorageHelper.clearStorage(activity)
            METHOD_GET_STORAGE_ITEM -> PluginStorageHelper.getStorageItem(activity, params)?.let { result ->
                callJavascript(result.callback, JSONObject.quote(result.values))
            }
            METHOD_GET_ALL_STORAGE_KEYS -> PluginStorageHelper.getAllStorageKeys(activity, params)?.let { result ->
                callJavascript(result.callback, (result.jsonArrayCallback ?: JSONArray()).toString())
            }

            METHOD_GET_CURRENT_USER -> activity?.let {
                PluginUserHelper.getCurrentUser(it, params, object : PluginUserHelper.Companion.OnGetUserInfo {
                    override fun getUserInfo(result: PluginUserHelper.UserResult) {
                        // May be answered from a background thread.
                        post { callJavascript(result.callback, result.jsonResponse.toString()) }
                    }
                })
            }

            METHOD_REQUEST -> PluginRequestHelper.startGbHttpRequest(params, httpRequestCallback)

            METHOD_GET_MEDIA -> getMedia(activity, params)

            else -> GBLog.w(TAG, "Unknown plugin method $method")
        }
    }

    /**
     * Calls a function of the page with arguments already written as JavaScript values.
     */
    private fun callJavascript(function: String?, vararg arguments: String) {
        if (function.isNullOrEmpty()) {
            return
        }
        val script = function + "(" + arguments.joinToString(",") + ");"
        post { evaluateJavascript(script, null) }
    }

    // ---------------------------------------------------
    // MEDIA
    // ---------------------------------------------------

    /**
     * Lets the user pick a photo or a video (or take a photo) and hands it to the page's callback.
     */
    private fun getMedia(activity: Activity?, params: String) {
        if (activity !is ComponentActivity) {
            GBLog.w(TAG, "Media picking needs a ComponentActivity")
            return
        }
        val typeParam = PluginUtils.getStringFromParams(params, "type").ifEmpty { "photo" }
        val sourceParam = PluginUtils.getStringFromParams(params, "source").ifEmpty { "all" }
        val type = PluginConstants.GBGetMediaTypeWithString(typeParam)
        val source = PluginConstants.GBGetMediaSourceWithString(sourceParam)
        mediaCallback = PluginUtils.getStringFromParams(params, "callback")

        mediaLauncher?.unregister()
        val registry = activity.activityResultRegistry
        val key = "plugin_media_" + System.identityHashCode(this)

        if (type == PluginConstants.GBGetMediaType.GBGetMediaTypePhoto &&
            source == PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera) {
            val launcher = registry.register(key, ActivityResultContracts.TakePicturePreview()) { bitmap ->
                releaseMediaLauncher()
                if (bitmap != null) {
                    loadBitmapToWebView(bitmap)
                }
            }
            mediaLauncher = launcher
            launcher.launch(null)
        } else {
            val isVideo = type == PluginConstants.GBGetMediaType.GBGetMediaTypeVideo
            val loader: (Uri) -> Unit = if (isVideo) PluginWebViewVideoLoader(this) else PluginWebViewImageLoader(this)
            val launcher = registry.register(key, ActivityResultContracts.GetContent()) { uri ->
                releaseMediaLauncher()
                if (uri != null) {
                    loader(uri)
                }
            }
            mediaLauncher = launcher
            launcher.launch(if (isVideo) "video/*" else "image/*")
        }
    }

    private fun releaseMediaLauncher() {
        mediaLauncher?.unregister()
        mediaLauncher = null
    }

    /**
     * Hands a picked photo to the page as a data url ("data:image/jpeg;base64,...").
     */
    fun loadImageToWebView(uri: Uri) {
        val callback = mediaCallback
        viewScope.launch {
            val dataUrl = withContext(Dispatchers.IO) {
                try {
                    val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
                    context.contentResolver.openInputStream(uri)?.use { stream ->
                        "data:" + mimeType + ";base64," + Base64.encodeToString(stream.readBytes(), Base64.NO_WRAP)
                    }
                } catch (e: Exception) {
                    GBLog.e(TAG, "Picked image not readable", e)
                    null
                }
            }
            if (dataUrl != null) {
                callJavascript(callback, JSONObject.quote(dataUrl))
            }
        }
    }

    /**
     * Hands a picked video to the page as its content url, which the web view can read.
     */
    fun loadVideoToWebView(uri: Uri) {
        callJavascript(mediaCallback, JSONObject.quote(uri.toString()))
    }

    private fun loadBitmapToWebView(bitmap: Bitmap) {
        val callback = mediaCallback
        viewScope.launch {
            val dataUrl = withContext(Dispatchers.IO) {
                val output = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, CAMERA_JPEG_QUALITY, output)
                "data:image/jpeg;base64," + Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
            }
            callJavascript(callback, JSONObject.quote(dataUrl))
        }
    }

    // ---------------------------------------------------
    // UTILS
    // ---------------------------------------------------

    private fun getActivity(): Activity? {
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    /**
     * Bridge calls with JSON parameters. JavaScript interface methods run on a background thread:
     * the call is run on the main thread.
     */
    private inner class GBPostInterface {

        @JavascriptInterface
        fun postMessage(method: String?, params: String?) {
            if (method.isNullOrEmpty()) {
                return
            }
            val name = (if (method.lowercase().startsWith(PLUGIN_SCHEME)) getMethodName(method) else method).lowercase()
            val url = withJsonQuery(if (method.lowercase().startsWith(PLUGIN_SCHEME)) method else PLUGIN_SCHEME + method, params)
            post {
                if (name in BRIDGE_METHODS && isBridgeAllowed()) {
                    callMethod(name, url, params ?: "{}")
                } else {
                    GBLog.w(TAG, "Plugin method refused: $name")
                }
            }
        }

        /**
         * The url of the call with the JSON parameters added as query parameters, read by the link
         * methods. ":" and "/" stay as they are, as in a link the page writes (openapp reads
         * scheme and url undecoded).
         */
        private fun withJsonQuery(base: String, params: String?): String {
            if (params.isNullOrEmpty()) {
                return base
            }
            val uri = Uri.parse(base)
            val query = ArrayList<String>()
            uri.encodedQuery?.let { if (it.isNotEmpty()) query.add(it) }
            try {
                val json = JSONObject(params)
                for (key in json.keys()) {
                    query.add(Uri.encode(key) + "=" + Uri.encode(json.optString(key), ":/"))
                }
            } catch (e: JSONException) {
                GBLog.w(TAG, "Plugin parameters not readable")
                return base
            }
            return uri.buildUpon().encodedQuery(query.joinToString("&")).build().toString()
        }
    }
}
