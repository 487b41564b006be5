/*
 * Base hook set for image-loader plugins: initPlugin stores the loader, and every hook does
 * nothing except runPluginBeforeDisplay, which returns true.
 */
package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.core.data.images.GBImageLoader

abstract class AbsBaseImagePlugin {

    open var mImageLoader: GBImageLoader? = null

    open fun runPluginBeforeDisplay(): Boolean {
        return true
    }

    open fun runPluginBeforeHTTPRequest() {}

    open fun runPluginAfterDisplay() {}

    fun initPlugin(gbimageLoader : GBImageLoader){
        mImageLoader = gbimageLoader
    }

}
