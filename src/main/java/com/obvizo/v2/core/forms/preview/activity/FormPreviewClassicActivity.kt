/*
 * Shows a preview fragment for one form section, but only while FormFieldsDataManager holds
 * current form data; without it the activity closes at once. Callers launch it through the
 * companion startActivity, which puts the section id into the intent extra that onCreate reads and
 * passes to the fragment. The form data must be set before launching. Every call to finish clears
 * that shared data, including the early exit in onCreate, so it does not outlive the preview.
 */
package com.obvizo.v2.core.forms.preview.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.v2.R
import com.obvizo.v2.core.forms.FormFieldsDataManager
import com.obvizo.v2.core.forms.preview.fragment.FormsPreviewClassicFragment

class FormPreviewClassicActivity : FragmentActivity() {

    lateinit var mSectionId: String

    /******************************************************************************************************************************
     ****************************************************   Super Methods   ****************************************************
     ******************************************************************************************************************************/

    /** Called when the activity is first created.
     *  Here we initialize our UI layout and show the preview fragment
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.form_preview_classic_activity)

        // The check comes after setContentView, so the layout is set even when the activity closes
        // straight away.
        if(FormFieldsDataManager.INSTANCE.mCurrentFormData == null) {
            finish()
            return
        }

        // A missing extra becomes an empty string, so the lateinit field is always set once this
        // line runs.
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""

        // The fragment receives the raw extra, which may be null, rather than the defaulted
        // mSectionId.
        val fragment = FormsPreviewClassicFragment.newInstance(intent.getStringExtra(EXTRA_SECTION_ID))
        supportFragmentManager.beginTransaction().replace(R.id.preview_fragment_container, fragment).commit()
    }

    /** Clears the current form data before finishing the activity.
     */
    override fun finish() {
        // The data is dropped as soon as finish is called, not when the activity is destroyed. A
        // second preview therefore needs fresh form data.
        FormFieldsDataManager.INSTANCE.mCurrentFormData = null

        super.finish()
    }

    /******************************************************************************************************************************
     *******************************************************   Classes   *******************************************************
     ******************************************************************************************************************************/

    companion object {

        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        //------------------------------------------//

        fun startActivity(context: Context, sectionId: String) {
            val newActivityIntent = Intent(context, FormPreviewClassicActivity::class.java)
            newActivityIntent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(newActivityIntent)
        }
    }
}
