package com.obvizo.v2.core.data.images

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.helpers.GBGifMediaHelper
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData
import com.obvizo.v2.core.data.images.models.GBImageRequestTag
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.network.ImageFileDownloader
import com.obvizo.v2.core.data.images.plugins.AbsBaseImagePlugin
import com.obvizo.v2.core.data.images.plugins.AbsSynchronizedImagePlugin
import com.obvizo.v2.core.data.images.v2.GBImageDownloadManager

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.commons.io.FilenameUtils

//ImageLoading pluggable implementation
//Allows interruption at the following steps : Before HTTP Request (interrupt request), Before Image Display (keep request / do not request ) and after image display (after image display is complete)
open class GBImageLoader : ImageFileDownloader.OnImageDataListener {

    //Loading Client Objects
    var mImageView : WeakReference<ImageView>? = null
        private set
    var mFileUrl: String? = null
    private val mPlugins = ArrayList<AbsBaseImagePlugin>()
    var mGBResponse: GBImageResponse? = GBImageResponse()
        private set
    private var mImageFileListener : ImageFileListener? = null

    //Loading internal Objects
    var mImageJob: Job? = null
        private set
    var mImageData: GBImageData? = null
    val mImageLoaderParams = ImageLoaderParams()
    private var mImageStringTag: String? = null
    private var mCurrentImagePluginIndex = 0
    private var mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST
    private var mShouldOnlyRunPlugins =
        false //If set to true, will only run the plugins available (no image download/display)

    private var mPluginImageOverrideDisplay = false //If set to true by a plugin during beforeDisplay execution, disable the display

    companion object {
        fun init() : GBImageLoader {
            return GBImageLoader()
        }
    }

    fun url(url: String?): GBImageLoader {
        mFileUrl = url
        return this
    }

    fun displayInto(imageView: ImageView) : GBImageLoader {
        mImageView = WeakReference(imageView)
        return this
    }

    fun addImagePlugin(imagePlugin : AbsBaseImagePlugin): GBImageLoader {
        // The plugin is bound to this loader before it is queued; plugins run in the order they
        // were added.
        imagePlugin.initPlugin(this)
        mPlugins.add(imagePlugin)
        return this
    }

    fun defaultBitmap(bitmap: Bitmap?): GBImageLoader{
        mImageLoaderParams.mDefaultBitmap = bitmap
        return this
    }

    fun useCache(): GBImageLoader {
        mImageLoaderParams.mUseCache = true
        return this
    }

    fun noResize(): GBImageLoader {
        mImageLoaderParams.mDoResize = false
        return this
    }

    fun hideViewIfFails(): GBImageLoader {
        mImageLoaderParams.mHideIfFails = true
        return this
    }

    fun listener(imageFileListener : ImageFileListener): GBImageLoader {
        mImageFileListener = imageFileListener
        return this
    }

    fun loadImage(){
        // Runs only when an ImageView is attached: the view is cleared and gets a fresh Job and
        // UUID tag that identify this request.
        mImageView?.get()?.also {
            it.setImageDrawable(null)
            mImageJob = Job()
            mImageStringTag = UUID.randomUUID().toString()
            it.setTag(R.id.GBImageRequestTag, GBImageRequestTag(mImageJob!!, mImageStringTag!!))
        }
        mCurrentImagePluginIndex = 0
        // Every load starts again from the first BEFORE_HTTP_REQUEST plugin.
        this.mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST
        executeImagePlugins()
    }

    open fun preloadImage(url: String?){
        if (!url.isNullOrEmpty()){
            this.mFileUrl = url
            CoroutineScope(Dispatchers.IO).async {
                // URLs already being fetched are skipped, so one URL is never preloaded twice at
                // once.
                if (GBImageDownloadManager.isImageInStack(url!!)){ // already in queue => return
                    return@async
                }else{
                    GBImageDownloadManager.setImageInStack(url)
                }
                // -1, -1: no view dimensions, so the cached image is looked up without a target
                // size.
                var imageData = ImageCacheManager.getImageDataFromCache(url, -1, -1, false)
                if (imageData != null){ // in cache
                    if (imageData.mBitmap != null){ // valid data
                        GBImageDownloadManager.notifyObservers(url, imageData) // notifying observers (may be image loader objects)
                    }
                    GBImageDownloadManager.removeImageFromStack(url)
                    return@async
                }
                imageData = initImageData(url)
                // Preloading downloads without resizing, then stores the result in the background
                // memory cache for later loaders.
                ImageFileDownloader(url, imageData, this@GBImageLoader, false, false).downloadBitmap().also {
                    ImageCacheManager.saveImageDataInCache(url, it,true, false)//caching in bkg memory cache
                }
                GBImageDownloadManager.removeImageFromStack(url)

            }
        }
    }

    fun runPlugins() {
        // Runs the plugin states without downloading or displaying; BEFORE_HTTP_REQUEST is
        // followed directly by the BEFORE_IMAGE_DISPLAY plugins.
        this.mShouldOnlyRunPlugins = true
        this.mCurrentImagePluginIndex = 0
        this.mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST
        executeImagePlugins()
    }

    /**
     * True only when the view's request tag holds this loader's UUID set in loadImage(). A view
     * reused by a later loadImage() gets a new UUID, so late results for the old request are
     * dropped. A missing tag gives false.
     */
    fun shouldDisplayImage(view: ImageView?, imageTag: String?): Boolean {
        val requestTag = view?.getTag(R.id.GBImageRequestTag) as? GBImageRequestTag
        return requestTag?.mUrl != null && mImageStringTag == requestTag.mUrl
    }

    fun loadBitmap(url : String?, bitmapOriginType : BitmapOriginType, width: Int, height: Int) : Bitmap?{
        if (Utils.isStringValid(url)){
            when(bitmapOriginType){
                BitmapOriginType.DEFAULT -> {
                    return ImageCacheManager.getImageDataFromCache(url!!, width, height, true)?.mBitmap
                }
                BitmapOriginType.SETTINGS ->{
                    // Memory cache first; otherwise the file from the settings image cache is
                    // decoded, sampled to width and height, and added to the memory cache for the
                    // next call.
                    return ImageCacheManager.mMemCache?.getImageDataFromCache(url!!, width, height, true)?.mBitmap
                        ?:ImageResizer.decodeSampledBitmapFromFile(ImageCacheManager.mSettingsImageCache?.getFile(url!!, false)?.absolutePath, width, height)
                            ?.let { bitmap ->
                                GBImageData().let {
                                    it.mBitmap = bitmap
                                    it.setViewDimensions(width, height)
                                    ImageCacheManager.mMemCache?.addImageDataToCache(url!!, it, true)// caching in bkg mem cache only
                                }
                                bitmap
                            }
                }
            }
        }
        // Reached for an invalid URL or when neither cache holds the image.
        return null
    }

    open fun executeNextImagePlugin() {
        mCurrentImagePluginIndex++
        executeImagePlugins()
    }

    fun initImageData(path: String?) : GBImageData{
        return GBImageData().also{ imageData ->
            setImageDataFileFormat(path, imageData)
            mImageView?.get()?.also {imageView ->
                //set view dimensions
                imageData.setViewDimensions(imageView.width, imageView.height)
            }?:run {
                // -1, -1 means no target size is known when no view is attached.
                imageData.setViewDimensions(-1, -1)
            }
        }
    }

    private fun executeImagePlugins() {
        while (mCurrentImagePluginIndex < mPlugins.size){ //Loop until there are still plugins to execute
            mPlugins.getOrNull(mCurrentImagePluginIndex).also { plugin ->
                //Executing plugins based on state
                when(mPluginExecutionState){
                    PluginExecutionState.BEFORE_HTTP_REQUEST-> plugin?.runPluginBeforeHTTPRequest()
                    PluginExecutionState.BEFORE_IMAGE_DISPLAY-> if (plugin?.runPluginBeforeDisplay() == false){ //overriding image display if boolean return on runPluginBeforeDisplay is false
                        mPluginImageOverrideDisplay = true
                    }
                    PluginExecutionState.AFTER_DISPLAY-> plugin?.runPluginAfterDisplay()
                }
                // A synchronized plugin pauses the loop; the index is not advanced here, so the
                // plugin must call executeNextImagePlugin() to resume with the next plugin in the
                // same state.
                if(plugin is AbsSynchronizedImagePlugin) { // Synchronized plugin: need to wait for async call and executeNextImagePlugin() call
                    return
                }
                mCurrentImagePluginIndex++
            }
        }
        finishPluginExecution() // All plugins have been run if this is reached (ie while loop ended)
    }

    private fun finishPluginExecution(){
        when(mPluginExecutionState){
            /*If finishing state is ..
                HTTP Request (ie Before Http Request was just finished) : start image retrieving (Before Display about to start)
                Before Display (ie Before Display was just finished) : check if image displaying has been overriden. If not, display. Then start After Display
                After Display (ie After Display was just finished) : do nothing
             */
            PluginExecutionState.BEFORE_HTTP_REQUEST-> {
                // The state moves on before retrieval starts because handleRetrievedImageData()
                // and displayDefaultBitmap() run the BEFORE_IMAGE_DISPLAY plugins themselves.
                this.mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY
                if (!mShouldOnlyRunPlugins){ //if plugins are only run, skip image retrieval and directly run BEFORE_DISPLAY plugins
                    /**
                     * Now need to launch image retrieval : if we already have mImageData, directly call handleRetrievedImageData(), else:
                     * either image is already in cache, in stack or needs to be downloaded
                     * When the image is in stack, an observer is registered and will handle the image once it has been downloaded.
                     * */
                    mImageData?.also {// Image data already retrieved
                        handleRetrievedImageData(it, mGBResponse)
                    }?: run {
                        // need to launch image retrieving
                        initImageLoading()
                    }
                    // Retrieval restarts the plugin loop on its own, possibly later from another
                    // thread's callback, so the index reset below must not run here.
                    return
                }
            }
            PluginExecutionState.BEFORE_IMAGE_DISPLAY-> {
                /*If all before image display plugins were run
                * A plugin could have interrupted the display (in which case mPluginImageOverrideDisplay = true)
                * Need to start after display plugins and display image, unless display is overridden or shouldOnlyRunPlugins = true */
                this.mPluginExecutionState = PluginExecutionState.AFTER_DISPLAY
                if(!mShouldOnlyRunPlugins && !mPluginImageOverrideDisplay) {
                    //Actually displaying retrieved / default image
                    displayImage(mImageView?.get(), mImageData)
                }
                mPluginImageOverrideDisplay = false
            }
            PluginExecutionState.AFTER_DISPLAY-> return //Nothing to do: we finished running after display plugins
        }
        //State has just been moved forward: need to reset plugin index and launch the plugins of the new state
        mCurrentImagePluginIndex = 0
        executeImagePlugins()
    }

    internal fun displayDefaultBitmap(){
        GBImageData().also {
            it.mBitmap = mImageLoaderParams.mDefaultBitmap
            // mIsDefaultData lets displayImage() show this bitmap without the tag check and
            // without a success callback.
            it.mIsDefaultData = true
            mImageData = it
        }
        // Runs the BEFORE_IMAGE_DISPLAY plugins for the default image; they run again when real
        // data arrives.
        this.mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY
        mCurrentImagePluginIndex = 0
        executeImagePlugins()
    }

    internal fun generateResponseFromCache() : GBImageResponse{
        val gbResponse = GBImageResponse()
        // Replaces any previous response, so callbacks report isFromCache = true and this loader's
        // URL.
        mGBResponse = gbResponse
        gbResponse.isFromCache = true
        gbResponse.httpResponse = HttpResult()
        gbResponse.httpResponse!!.requestUrl = mFileUrl
        return gbResponse
    }

    internal fun handleRetrievedImageData(imageData : GBImageData, gbImageResponse: GBImageResponse?){
        mImageData = imageData
        mGBResponse = gbImageResponse

        //In case the file is a GIF
        if (mImageData?.mFileFormat == GBImageDiskData.FileFormat.GIF && mImageView != null) {
            // A GIF is decoded before the display plugins run, so they see the decoded data.
            mImageData = GBGifMediaHelper.initMediaHelper(mImageView!!.get())
                .isAnimated(!mImageLoaderParams.mDontAnimate).decodeImageData(mImageData!!, mFileUrl!!)
        }

        //Continuing plugin execution only if image view has not been recycled
        mImageView?.get()?.let {
            // Stop here if the view was garbage-collected or now carries another request's tag;
            // the result then belongs to a stale request and no display plugins or callbacks run.
            if (!shouldDisplayImage(it,mImageStringTag)){
                return
            }else{
                mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY
                mCurrentImagePluginIndex = 0
                executeImagePlugins()
            }
        }
    }

    private fun initImageLoading() {
        // Without a URL nothing is fetched: the view is hidden, shows the default bitmap, or is
        // cleared, in that order of preference.
        if (!Utils.isStringNonNull(this.mFileUrl)){ // No file url available
            mImageView?.get()?.let {
                it.setTag(null)
                if (mImageLoaderParams.mHideIfFails) { // Hiding the view
                    it.visibility = View.GONE
                }else if (mImageLoaderParams.mDefaultBitmap != null) {
                    displayDefaultBitmap()
                } else {
                    it.setImageDrawable(null)
                }
            }
            return
        }else{
            mImageView?.get()?.visibility = View.VISIBLE
        }

        // Another loader is already downloading this URL; show the default bitmap now, since this
        // loader will only wait for that download.
        if (GBImageDownloadManager.isImageInStack(mFileUrl!!) && mImageLoaderParams.mDefaultBitmap != null){
            displayDefaultBitmap()
        }

        mImageView?.get()?.also {
            // The memory cache is checked on the calling thread; only the disk cache and the
            // download move to IO.
            mImageData = ImageCacheManager.getImageFromMemoryCache(mFileUrl!!, it.width, it.height, mImageLoaderParams.mDoResize)
        }?: run{
            mImageData = ImageCacheManager.getImageFromMemoryCache(mFileUrl!!, -1, -1, mImageLoaderParams.mDoResize)
        }
        if (isImageDataValid()) {
            handleRetrievedImageData(mImageData!!, generateResponseFromCache())
            return
        }

            //Trying to retrieve image from Disk Cache
            CoroutineScope(Dispatchers.IO).async {
                // Another download for this URL is running: wait for its observer notification
                // instead of starting a second download. The result is handed back on the main
                // thread.
                if (GBImageDownloadManager.isImageInStack(mFileUrl!!)) {
                    GBImageDownloadManager.registerObserverForImage(mFileUrl!!) { d ->
                        mImageData = d
                        if (isImageDataValid()) {
                            //Updating tags and displaying image back into UI (coming back to UI thread)
                            CoroutineScope(Dispatchers.Main).launch {
                                handleRetrievedImageData(mImageData!!, mGBResponse)
                            }
                        }
                    }
                }else{
                    mImageView?.get()?.also {
                        mImageData = ImageCacheManager.getImageDataFromCache(mFileUrl!!, it.width, it.height, mImageLoaderParams.mDoResize)
                    }?:run{
                        mImageData = ImageCacheManager.getImageDataFromCache(mFileUrl!!, -1, -1, mImageLoaderParams.mDoResize)
                    }
                    mImageData?.also {
                        if (isImageDataValid()){
                            withContext(Dispatchers.Main){
                                handleRetrievedImageData(mImageData!!, generateResponseFromCache())
                            }
                            return@async
                        }
                    }
                    //Image is not in potential display size / not valid. Download it.
                    //Displaying default image and starting loading on main thread
                    loadStartedCallback()
                    mImageLoaderParams.mDefaultBitmap?.let {
                        // Display work is switched to the main thread; the download below stays on
                        // the IO thread.
                        withContext(Dispatchers.Main) {
                            displayDefaultBitmap()
                        }
                    }
                    mImageData = initImageData(mFileUrl)
                    //Downloading only on background thread
                    GBImageDownloadManager.setImageInStack(mFileUrl!!)
                    ImageFileDownloader(mFileUrl!!,  mImageData!!, this@GBImageLoader, mImageLoaderParams.mUseCache, mImageLoaderParams.mDoResize).setJob(mImageJob ?: Job().also { mImageJob = it }).run()
                }
            }
    }

    internal fun isImageDataValid(): Boolean {
        mImageData?.also {
            // Data counts as valid when at least one of byte array, bitmap or base64 content is
            // present.
            return if (it.mImageByteArray == null && it.mBitmap == null && it.mBase64Data == null) {
                false
            } else {
                true
            }
        }?:run{
            return false
        }
    }


    //Handle Final Display : put image into view + callbacks
    private fun displayImage(view: ImageView?, imageData: GBImageData?) {
        if (view != null && imageData != null) {
            // Default data skips the tag check and the tag clearing, so a later real image for the
            // same request can still be displayed.
            if (imageData.mIsDefaultData){
                view.setImageBitmap(imageData.mBitmap)
                return
            }else if (!shouldDisplayImage(view,mImageStringTag)){
                return
            }
            // Clearing the tag makes shouldDisplayImage() false for any later result of this
            // request, so an image is shown only once.
            view.setTag(R.id.GBImageRequestTag, null)
            imageData.mFileFormat?.also {
                when(it){
                    GBImageDiskData.FileFormat.GIF->{
                        GBGifMediaHelper.initMediaHelper(mImageView!!.get())
                            .isAnimated(!mImageLoaderParams.mDontAnimate)
                            .addOverlayOnAnimationPause(mImageLoaderParams.mShowPauseOverlay)
                            .stopAnimationOnClick(mImageLoaderParams.mStopAnimationOnClick)
                            .displayGIF(this.mImageData)
                    }
                    GBImageDiskData.FileFormat.BASE64->{
                        //Nothing displayed for base64 data
                    }
                    else->                         //jpg, png cases
                        imageData.mBitmap?.also { bmap ->
                            view.setImageBitmap(bmap)
                        }
                }
            }?:run{//No file format -> N/A image
                imageData.mBitmap?.also { bmap ->
                    view.setImageBitmap(bmap)
                }
                // Without a file format the bitmap is shown, but the success callback is not
                // called.
                return
            }
            // Success is reported only for real image data, never for the default bitmap.
            if (!imageData.mIsDefaultData){ // Only calling success callback if we actually retrieved an image (ie not default)
                loadSuccessCallback(mGBResponse!!.isFromCache,mImageData, mGBResponse)
            }
        }
    }

    private fun setImageDataFileFormat(imagePath: String?, imageData : GBImageData) { //Base64 not handled
        // For a URL such as "a.jpg?w=1" the extension is "jpg?w=1"; contains() still maps it to
        // JPEG. A null path leaves the format unset, and BASE64 is never set here.
        var extension = FilenameUtils.getExtension(imagePath)
        if (extension != null){
        extension = extension.lowercase(Locale.getDefault())
        // No extension is treated as PNG.
        if (extension == "") {
            imageData.mFileFormat = GBImageDiskData.FileFormat.PNG
        } else if (extension.contains("jpg") || extension.contains("jpeg")) {
            imageData.mFileFormat = GBImageDiskData.FileFormat.JPEG
        } else if (extension.contains("gif")) {
            imageData.mFileFormat = GBImageDiskData.FileFormat.GIF
        } else {
            imageData.mFileFormat = GBImageDiskData.FileFormat.PNG
        }
        }
    }
    ///Network Image Download Handling
    ///They manage final callbacks again
    override fun onImageDataDownloadFailed(errorData: GBImageResponse?) {
        //Error handling
        loadFailedCallback(errorData)
    }

    override fun onImageDataDownloadSuccess(imageData: GBImageData?, response: GBImageResponse?) {
        //This method handles success, and calls final callbacks
        handleRetrievedImageData(imageData!!, response)
    }


    //Callbacks for public listener
    private fun loadFailedCallback(errorData : GBImageResponse?) {
        if (mImageLoaderParams.mHideIfFails){
            mImageView?.get()?.visibility = View.GONE
        }
        mImageFileListener?.also{ errorListener ->
            errorData?.also {
                errorListener.onImageFileLoadFailed(it)
            }
        }
        // The listener is dropped after one failure, so each listener gets at most one final
        // callback.
        mImageFileListener = null
    }

    private fun loadStartedCallback() {
        mImageFileListener?.onImageFileLoadStarted()
    }

    private fun loadSuccessCallback(isFromCache: Boolean, imageData : GBImageData?,response: GBImageResponse?) {
        mImageFileListener?.also{ listener ->
            imageData?.also {
                response?.imageData = imageData
                response?.isFromCache = isFromCache
                listener.onImageFileLoadSuccess(response!!)
            }
        }
        // Cleared after success for the same reason: one final callback per listener.
        mImageFileListener = null
    }

    enum class PluginExecutionState{
        BEFORE_HTTP_REQUEST, BEFORE_IMAGE_DISPLAY, AFTER_DISPLAY
    }

    enum class BitmapOriginType{
         DEFAULT, SETTINGS
    }

    class ImageLoaderParams{
        internal var mDefaultBitmap: Bitmap? = null
        /**
         * Resizing is on unless noResize() is called; caching and hiding on failure are off unless
         * requested.
         */
        internal var mDoResize = true
        internal var mUseCache = false
        internal var mDontAnimate = false
            private set
        internal var mStopAnimationOnClick = false
            private set
        internal var mShowPauseOverlay = false
            private set
        internal var mHideIfFails = false
    }
}
