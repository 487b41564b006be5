/*
 * A LinearLayout holding a filter text field and a search button inflated from its layout, and
 * exposed through read-only getters. All three constructors inflate first and then look up both
 * views, so the lateinit fields are ready whichever constructor is used.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.obvizo.redux.R

class FilterCellView : LinearLayout {

    val ID = R.layout.filter_cell

    private lateinit var mSearchButton: Button
    private lateinit var mFilterEditText: EditText

    val filterText: EditText
        get() = mFilterEditText

    val searchButton: Button
        get() = mSearchButton


    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(ID, this)

        // The view type is inferred from the field's declared type.
        mSearchButton = findViewById(R.id.filter_search_button)
        mFilterEditText = findViewById(R.id.filter_text)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ID, this)

        mSearchButton = findViewById(R.id.filter_search_button)
        mFilterEditText = findViewById(R.id.filter_text)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(ID, this)

        mSearchButton = findViewById(R.id.filter_search_button)
        mFilterEditText = findViewById(R.id.filter_text)
    }
}
