/*
 * Alert dialog fragment whose title, message and button labels travel in the arguments Bundle,
 * written by newInstance and read back in onCreateDialog. The click listeners are plain fields set
 * through the setters and handed to the builder when the dialog is created. Because of that, they
 * must be set before onCreateDialog runs. The neutral button appears only when the five-argument
 * factory was used.
 */
package com.obvizo.v2.core.common.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * general alert dialog fragment.
 * <p>
 * it shows a dialog with a message and up to three buttons.
 */
public class DefaultDialogFragment extends DialogFragment {
    /**
     * Argument keys shared by both factories and onCreateDialog.
     */
    private final static String keyTitle = "keyTitle";
    private final static String keyMessage = "keyMessage";
    private final static String keyBtnPositive = "keyBtnPositive";
    private final static String keyBtnNegative = "keyBtnNegative";
    private final static String keyBtnNeutral = "keyBtnNeutral";

    /**
     * Each dialog's own listeners. They default to doing nothing, which a dialog recreated by the
     * system also gets.
     */
    private DialogInterface.OnClickListener onPositiveButtonClickListener = new EmptyOnClickListener();
    private DialogInterface.OnClickListener onNegativeButtonClickListener = new EmptyOnClickListener();
    private DialogInterface.OnClickListener onNeutralButtonClickListener = new EmptyOnClickListener();

    /**
     * Creates a DefaultDialogFragment with a positive and a negative button.
     */
    public static DefaultDialogFragment newInstance(String title, String message, String btnPositive, String btnNegative) {
        Bundle bundle = new Bundle();
        bundle.putString(keyTitle, title);
        bundle.putString(keyMessage, message);
        bundle.putString(keyBtnPositive, btnPositive);
        bundle.putString(keyBtnNegative, btnNegative);

        DefaultDialogFragment dialog = new DefaultDialogFragment();
        // Labels are stored as arguments rather than fields, so they are still available when
        // onCreateDialog reads them.
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * Creates a DefaultDialogFragment with a positive, a negative and a neutral button.
     */
    public static DefaultDialogFragment newInstance(String title, String message, String btnPositive, String btnNegative, String btnNeutral) {
        Bundle bundle = new Bundle();
        bundle.putString(keyTitle, title);
        bundle.putString(keyMessage, message);
        bundle.putString(keyBtnPositive, btnPositive);
        bundle.putString(keyBtnNegative, btnNegative);
        bundle.putString(keyBtnNeutral, btnNeutral);

        DefaultDialogFragment dialog = new DefaultDialogFragment();
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created through one
        // of the newInstance factories.
        String title = bundle.getString(keyTitle);
        String message = bundle.getString(keyMessage);
        String btnPositive = bundle.getString(keyBtnPositive);
        String btnNegative = bundle.getString(keyBtnNegative);

        // The current listener objects are handed to the builder here, so replacing a field after
        // creation doesn't change the buttons already shown.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton((btnPositive), onPositiveButtonClickListener)
                .setNegativeButton((btnNegative), onNegativeButtonClickListener);

        // Only the five-argument factory writes this key; dialogs built with four arguments have
        // no neutral button.
        if(bundle.containsKey(keyBtnNeutral)) {
            dialog.setNeutralButton(bundle.getString(keyBtnNeutral), onNeutralButtonClickListener);
        }

        Dialog createdDialog = dialog.create();
        // A touch outside the dialog doesn't close it; nothing else about cancelling is changed
        // here.
        createdDialog.setCanceledOnTouchOutside(false);
        return createdDialog;
    }

    /**
     * It must be called before the dialog is created, because the listener is read only in
     * onCreateDialog.
     */
    public void setOnPositiveButtonClickListener(DialogInterface.OnClickListener onPositiveButtonClickListener) {
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
    }

    public void setOnNegativeButtonClickListener(DialogInterface.OnClickListener onNegativeButtonClickListener) {
        this.onNegativeButtonClickListener = onNegativeButtonClickListener;
    }

    public void setOnNeutralButtonClickListener(DialogInterface.OnClickListener onNeutralButtonClickListener) {
        this.onNeutralButtonClickListener = onNeutralButtonClickListener;
    }

    /**
     * Default listener that ignores clicks.
     */
    private static class EmptyOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }
}
