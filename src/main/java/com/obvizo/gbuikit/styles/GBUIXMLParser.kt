/*
 * Base for classes that read a possibly null attribute set for their view.
 */
package com.obvizo.gbuikit.styles

import android.util.AttributeSet
import android.view.View

abstract class GBUIXMLParser(protected val view: View) {

    abstract fun parseXML(attributes: AttributeSet?)
}
