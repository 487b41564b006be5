/*
 * Display hooks hand control straight back through executeNextImagePlugin; subclasses overriding
 * other hooks must call finishExecution themselves to advance the loader.
 */
package com.obvizo.v2.core.data.images.plugins

abstract class AbsSynchronizedImagePlugin : AbsBaseImagePlugin() {

    override fun runPluginBeforeDisplay(): Boolean {
        finishExecution()
        return true
    }

    override fun runPluginAfterDisplay() {
        finishExecution()
    }

    protected fun finishExecution() {
        mImageLoader?.executeNextImagePlugin()
    }

}
