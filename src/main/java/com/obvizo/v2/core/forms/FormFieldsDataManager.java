/*
 * Process-wide holder reached through INSTANCE: a LiveData for form-sent events and the current
 * GBFormData, both kept in static fields, so every caller reads and writes the same values.
 */
package com.obvizo.v2.core.forms;

import androidx.lifecycle.MutableLiveData;

public final class FormFieldsDataManager {

    public static final FormFieldsDataManager INSTANCE = new FormFieldsDataManager();

    private FormFieldsDataManager() {}

    public final MutableLiveData getMFormSentLiveData() {
        return mFormSentLiveData;
    }

    private static final MutableLiveData mFormSentLiveData = new MutableLiveData();

    public final GBFormData getMCurrentFormData() {
        return mCurrentFormData;
    }

    public final void setMCurrentFormData(GBFormData mCurrentFormData) {
        this.mCurrentFormData = mCurrentFormData;
    }

    private static GBFormData mCurrentFormData;
}
