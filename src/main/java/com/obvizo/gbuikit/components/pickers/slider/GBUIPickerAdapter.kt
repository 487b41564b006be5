/*
 * Supplies picker rows to a RecyclerView by reporting twice as many items as there are strings and
 * mapping each position back into the list with a modulo, so the list can loop. Rows are inflated
 * and styled with the stored font when they are created. Binding sets only the text, so a later
 * font change reaches only rows created after it.
 */
package com.obvizo.gbuikit.components.pickers.slider

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.GBUIPickerTextView
import com.obvizo.gbuikit.styles.GBUIFont

class GBUIPickerAdapter(private var dataList: ArrayList<String>) : RecyclerView.Adapter<GBUIPickerAdapter.GBUIPickerViewHolder>() {


    /**
     * Picker font
     */
    private var pickerFont: GBUIFont = GBUIFont()


    class GBUIPickerViewHolder(private val container: RelativeLayout) : RecyclerView.ViewHolder(container) {

        val pickerTextView: GBUIPickerTextView = container.findViewById(R.id.viewPickerTextView)

    }


    override fun getItemCount(): Int {
        return dataList.size * 2
    }


    override fun onBindViewHolder(holder: GBUIPickerViewHolder, position: Int) {
        // With three strings, position 4 shows dataList[1].
        holder.pickerTextView.text = dataList[position % dataList.size]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GBUIPickerViewHolder {

        // The cast holds only while the item layout's root is a RelativeLayout.
        val viewContainer: RelativeLayout = LayoutInflater.from(parent.context).inflate(R.layout.gb_picker_item, parent, false) as RelativeLayout
        val textView: GBUIPickerTextView = viewContainer.findViewById(R.id.viewPickerTextView)

        // Style the picker view
        textView.setTextColor(pickerFont.color.toInt())
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickerFont.size)
        textView.typeface = pickerFont.typeface


        return GBUIPickerViewHolder(viewContainer)
    }


    fun setDataList(dataList: ArrayList<String>) {
        // The copy is made first because the caller may pass this same list, and clearing it
        // before copying would empty both.
        val newItems = ArrayList(dataList)
        this.dataList.clear()
        this.dataList.addAll(newItems)
        this.notifyDataSetChanged()
    }


    fun setPickerFont(pickerFont: GBUIFont) {
        this.pickerFont = pickerFont
    }


}
