package com.obvizo.gbuikit.material.edittext

import android.util.SparseArray
import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import java.lang.ref.WeakReference

/**
 * The Abstract class to handle styles for MatEditText
 */
abstract class GBUIMatEditTextStyle(editText: GBUIMatEditText) {

    /**
     * Reference to materialEditText reference passed when creating the instance of current material style
     */
    protected val matEditText: WeakReference<GBUIMatEditText?> = WeakReference(editText)

    /**
     * To know if we should animate when managing color and label position
     */
    var shouldAnimate = true

    /**
     * Controle helper for states. each of these states must be overridden:
     * 0 for normal state
     * 1 for focused state
     * 2 for disabled state
     */
    abstract val gbStates: SparseArray<GBUIState>

    /**
     * The GBUIBaseBorder to handle dynamic border. This will be cast as GBUIMatEditTextBorder.
     */
    abstract val gbBorder: GBUIBaseBorder?

    /**
     * The object GBUIBorderStyle for the border style of your outline.
     */
    abstract val gbBorderStyle: GBUIBorderStyle?

    /**
     * The object GBUIBackground for the background of your editText.
     */
    abstract val gbBackground: GBUIBackground?

    /**
     * Method to do extra initialise
     */
    abstract fun init()

    /**
     * The local enum to handle alignment for field
     */
    enum class FieldAlignment(val value: Int) {
        // Each alignment carries an Int value alongside the constant; LEFT and RIGHT map to 0 and
        // 1.
        LEFT(0), RIGHT(1)
    }

    /**
     * Checks if all states are implemented
     */
    fun areStatesValid(): Boolean =
            gbStates.run {
                // True only when keys 0, 1 and 2 are all present. Extra keys do not change the
                // result, and any missing key makes it false.
                contains(0) && contains(1) && contains(2)
            }
}
