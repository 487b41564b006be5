/*
 * Sends an ObservableWebView's contents to the system print service. The view's title names the
 * print job, the view's own adapter renders the pages, and default print attributes are used. The
 * Activity is needed only to look up the PrintManager.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;

import com.obvizo.v2.core.common.views.ObservableWebView;

public abstract class PrintUtils
{
    public static void createPrintJob(Activity pActivity, ObservableWebView pObservableWebView)
    {
        PrintManager printManager = (PrintManager)pActivity.getSystemService(Context.PRINT_SERVICE);
        String jobName = pObservableWebView.getTitle();
        PrintAttributes printAttributes = new PrintAttributes.Builder().build();
        PrintDocumentAdapter printAdapter = pObservableWebView.createPrintDocumentAdapter(jobName);
        printManager.print(jobName, printAdapter, printAttributes);
    }
}
