/*
 * Hides the on-screen keyboard for the window that holds the given view, asking the input method
 * service through the application context.
 */
package com.obvizo.v2.core.searchv4;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvizo.v2.GBApplication;

public abstract class UtilsSearch {
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)GBApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }
}
