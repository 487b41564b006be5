/*
 * Subclasses GBUITextView without adding behaviour; the shorter constructors pass null attributes
 * and style 0 down to the three-argument one.
 */
package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.util.AttributeSet
import com.obvizo.gbuikit.components.textview.GBUITextView

class GBUIPickerTextView : GBUITextView {


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


}
