/*
 * A RelativeLayout wrapping a JSON tree view from its inflated layout. Callers feed the tree view
 * JSON through bindJson and can style it through initUI. Every constructor inflates the layout and
 * resolves the tree view before either method can use it.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.dandan.jsonhandleview.library.JsonViewLayout
import com.obvizo.redux.R

class JsonViewer : RelativeLayout {

    private lateinit var mJsonViewer: JsonViewLayout

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.json_viewer, this)

        mJsonViewer = findViewById(R.id.view_json_viewer)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        LayoutInflater.from(context).inflate(R.layout.json_viewer, this)

        mJsonViewer = findViewById<JsonViewLayout>(R.id.view_json_viewer)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        LayoutInflater.from(context).inflate(R.layout.json_viewer, this)

        mJsonViewer = findViewById<JsonViewLayout>(R.id.view_json_viewer)
    }

    /**
     * By default the whole tree is expanded after binding. Passing false collapses it instead.
     */
    fun bindJson(json: String, expand: Boolean = true) {
        // Any exception from binding or expanding is swallowed. Malformed JSON therefore leaves
        // the view as the library left it, with no error reported to the caller.
        try {
            mJsonViewer.bindJson(json)
            if (expand) {
                mJsonViewer.expandAll()
            } else {
                mJsonViewer.collapseAll()
            }
        } catch (e: Exception) {
            // Errors while binding the JSON are ignored
        }
    }

    /**
     * Colors are applied only when this is called. Text and boolean values share the string color,
     * and numbers get their own.
     */
    fun initUI() {
        mJsonViewer.setKeyColor(resources.getColor(R.color.companion_json_key_color))
        mJsonViewer.setValueTextColor(resources.getColor(R.color.companion_json_string_color))
        mJsonViewer.setValueBooleanColor(resources.getColor(R.color.companion_json_string_color))
        mJsonViewer.setValueNumberColor(resources.getColor(R.color.companion_json_number_color))
    }

}
