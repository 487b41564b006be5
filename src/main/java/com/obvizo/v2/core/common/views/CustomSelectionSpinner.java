/*
 * Spinner styled with the dropdown spinner theme that also reports selections made in code to a
 * separate listener.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatSpinner;

import com.obvizo.v2.R;

public class CustomSelectionSpinner extends AppCompatSpinner {

    AdapterView.OnItemSelectedListener listener;

    public CustomSelectionSpinner(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.DropdownSpinnerTheme), attrs, R.attr.spinnerStyle);
    }

    public void setOnItemSelectedEventListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener after every call, even for the position already selected, passing null
     * parent and view and id 0, so the listener must rely only on the position.
     */
    @Override
    public void setSelection(int position){
        super.setSelection(position);
        if (listener != null)
            listener.onItemSelected(null,null,position,0);
    }
}
