/*
 * Base type: each animation stores a duration and plays itself on a weakly held view.
 */
package com.obvizo.gbuikit.animations

import android.view.View
import java.lang.ref.WeakReference

abstract class GBUIBaseAnimation (val duration : Int){
    abstract fun play(target: WeakReference<View>)

    companion object
}
