/*
 * Shows a form section's fields in a single-column linear list. addListData takes field ids, asks
 * Settings for each field's type within this section and wraps the id in the matching indicator,
 * which the base adapter then manages. Binding runs the base binding first, then prefills empty
 * email and name text fields from the logged-in user. The file-field listener given at
 * construction reaches only file indicators.
 */
package com.obvizo.v2.core.forms

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.forms.fields.GBFieldBasic
import com.obvizo.v2.core.forms.fields.GBFieldCommon
import com.obvizo.v2.core.forms.fields.GBFieldFile
import com.obvizo.v2.core.forms.indicators.GBFieldAddressIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBasicIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBreakIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldCheckboxIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldCommonIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDatePickerIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDropdownIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldEmptyIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldFileIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldPriceIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldRadioIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldTimePickerIndicator
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.FormsFieldType

class GBFormFieldsAdapter(
    context: Context, sectionId: String,
    private val fileFieldListener: GBFieldFile.FormFileFieldListener
) : GBBaseRecyclerAdapter(context, sectionId) {
    /**
     * A null list adds nothing, while an empty list still calls addGBListIndicators with no items.
     * Each element is cast to String, so a non-string id throws ClassCastException.
     */
    override fun addListData(list: List<*>?, animated: Boolean) {
        val indicators = ArrayList<GBFieldCommonIndicator>()
        if (list == null) {
            return
        }

        for (i in list.indices) {
            val fieldId = list[i] as String
            val fieldType =
                Settings.getGbsettingsSectionsFieldsFieldtype(mSectionId, fieldId)

            // Types outside the listed cases map to GBFieldEmptyIndicator, so every id still gets
            // a row. Only the final index is flagged as last: for three ids, only i == 2 gives
            // true.
            indicators.add((when (fieldType) {
                FormsFieldType.SINGLE_LINE,
                FormsFieldType.MAIL,
                FormsFieldType.NAME,
                FormsFieldType.PHONE,
                FormsFieldType.WEBSITE,
                FormsFieldType.NUMBER,
                FormsFieldType.PARAGRAPH -> GBFieldBasicIndicator(fieldId)
                FormsFieldType.SECTIONBREAK -> GBFieldBreakIndicator(fieldId)
                FormsFieldType.RADIO -> GBFieldRadioIndicator(fieldId)
                FormsFieldType.CHECKBOXES -> GBFieldCheckboxIndicator(fieldId)
                FormsFieldType.DROPDOWN -> GBFieldDropdownIndicator(fieldId)
                FormsFieldType.DATE -> GBFieldDatePickerIndicator(fieldId)
                FormsFieldType.TIME -> GBFieldTimePickerIndicator(fieldId)
                FormsFieldType.PRICE -> GBFieldPriceIndicator(fieldId)
                FormsFieldType.ADDRESS -> GBFieldAddressIndicator(fieldId)
                FormsFieldType.FILES -> GBFieldFileIndicator(fieldId, fileFieldListener)
                else -> GBFieldEmptyIndicator(fieldId)
            }).setIsLastItem(i == list.size - 1))
        }
        addGBListIndicators(indicators, animated)
    }

    /**
     * One column, matching the linear layout returned below.
     */
    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    /**
     * Casts to GBRecyclerViewHolder and forwards, so both overloads run the same binding; any
     * other holder type throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder as GBRecyclerViewHolder, position)
    }

    override fun onBindViewHolder(holder: GBRecyclerViewHolder, position: Int) {
        // Base binding runs first so the field is set up before its text is checked; since holders
        // are recycled, the default check repeats on every bind.
        super.onBindViewHolder(holder, position)

        setDefaultFieldValues(holder)
    }

    // when the user is logged in set default values
    fun setDefaultFieldValues(holder: RecyclerView.ViewHolder) {
        // Only GBFieldBasic views are prefilled, and only when the user is logged in and the
        // current text fails Utils.isStringValid, so text that passes the check is left alone.
        if(holder.itemView is GBFieldBasic) {
            val text = (holder.itemView as GBFieldBasic).basicEditText.text
            if (GBApiUserManager.instance().isLoggedIn && !Utils.isStringValid(text)) {
                // MAIL gets the user's email and NAME the display name; other types, such as
                // PHONE, stay as they are.
                when (((holder.itemView as GBFieldCommon).formsFieldType)) {
                    FormsFieldType.MAIL -> {
                        (holder.itemView as GBFieldBasic).setText(
                            GBAppUser.instance().email)
                    }
                    FormsFieldType.NAME -> {
                        (holder.itemView as GBFieldBasic).setText(
                            GBAppUser.instance().displayName)
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
