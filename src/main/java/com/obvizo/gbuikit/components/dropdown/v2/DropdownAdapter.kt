package com.obvizo.gbuikit.components.dropdown.v2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Item height and horizontal padding are in pixels, as layout params and padding take them.
 */
class DropdownAdapter(data: ArrayList<String>, private val mFieldStyle: GBUIFieldStyle?, private var mItemHeight: Int, private val mItemHPadding: Int, private val dropdownDirection: GBUIDropdownPopup.DropdownPopupDirection = GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM): RecyclerView.Adapter<DropdownAdapter.ViewHolder>() {

    private val mData: ArrayList<String>
    private var mGetTextClickListener: GetItemClickListener? = null

    init {
        // The caller's list is kept, not copied. Changes to it show after the caller notifies this
        // adapter.
        this.mData = data
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gb_ui_dropdown_item, parent, false)
        with(view.findViewById<GBUITextView>(R.id.viewGBUIDropdownItemText)) {
            (this.layoutParams as ViewGroup.MarginLayoutParams).height = mItemHeight
            this.setPaddingRelative(mItemHPadding, 0, mItemHPadding, 0)
            this.setSingleLine(true)

            // SetTextAlignement à partir de l'Int (start=5, end=6)
            this.textAlignment = if (mFieldStyle?.fieldAlignment == GBUIFieldStyle.FieldAlignment.LEFT) 5 else 6
            view.background = GBUiUtils.createBackgroundWithPressedState(getItemSelectedColor(), 0, false, view.context)
        }
        return ViewHolder(view)
    }

    /**
     * The pressed tint is gray at 0.3 opacity. It switches to black only when the background is
     * exactly gray, so a press stays visible.
     */
    fun getItemSelectedColor(): Int {
        return if (mFieldStyle?.backgroundStyle != null) {
            if (mFieldStyle.backgroundStyle!!.color.toInt() != Color.GRAY) {
                GBUiUtils.addOpacityOnColor(GBUIColor(Color.GRAY), 0.3f).toInt()
            } else {
                GBUiUtils.addOpacityOnColor(GBUIColor(Color.BLACK), 0.3f).toInt()
            }
        } else {
            GBUiUtils.addOpacityOnColor(GBUIColor(Color.GRAY), 0.3f).toInt()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dropdownContent = mData[position]
        if (mFieldStyle != null) {
            mFieldStyle.focusStyle?.font?.let {
                holder.itemTextView.setFont(it)
            }

            // The focus border colour is used first, then the plain border colour. With neither,
            // the separator keeps its layout background.
            val border = if (mFieldStyle.focusStyle?.borderStyle?.color != null) {
                mFieldStyle.focusStyle?.borderStyle?.color
            } else if (mFieldStyle.borderStyle?.color != null) {
                mFieldStyle.borderStyle?.color
            } else {
                null
            }

            if (border != null) {
                holder.itemBottomSeparator.background = ColorDrawable(border.toInt())
            }
        }
        holder.itemTextView.text = dropdownContent
        if (holder.itemTextView.layoutParams.height != mItemHeight) {
            holder.itemTextView.layoutParams.height = mItemHeight
            holder.itemTextView.requestLayout()
        }
        // This is set on every bind because holders are recycled: only the last row hides its
        // separator.
        holder.itemBottomSeparator.visibility = if (position == mData.size - 1) View.GONE else View.VISIBLE
    }

    /**
     * Applies a new row height to the rows already shown in the list and to the rows created
     * later.
     */
    fun updateItemHeight(itemHeight: Int, recyclerView: RecyclerView) {
        mItemHeight = itemHeight
        for (i in 0 until recyclerView.childCount) {
            recyclerView.getChildAt(i).findViewById<GBUITextView>(R.id.viewGBUIDropdownItemText)?.let {
                it.layoutParams.height = itemHeight
                it.requestLayout()
            }
        }
        notifyDataSetChanged()
    }

    // Fonction pour déclencher l'interface, afin de récupérer l'item du dropdown qui a été cliqué
    // A implémenter pour check quel item a été cliqué
    interface GetItemClickListener {
        // Prend en param l'élément sur lequel on a cliqué pour guetter data et transmet data + vue + position
        fun getSelectedItemText(data: String?, position: Int, view: View?)
    }

    // Fonction qui assigne le listener sur l'item pour renvoyer le texte sur lequel on a cliqué
    fun setGetTextClickListener(getTextClickListener: GetItemClickListener) {
        this.mGetTextClickListener = getTextClickListener
    }

    // Assigner la vue des éléments du dropdown et implémenter le clic dessus
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val itemTextView: GBUITextView
        val itemBottomSeparator: View

        init {
            itemTextView = itemView.findViewById(R.id.viewGBUIDropdownItemText)
            itemBottomSeparator = itemView.findViewById(R.id.viewGBUIDropdownItemBottomSeparator)

            itemView.setOnClickListener(this)
        }

        // Appel de la fonction du listener au clic sur un élément
        override fun onClick(v: View) {
            // The text comes from the view, not the data list. adapterPosition may be -1 while an
            // update is still pending layout.
            mGetTextClickListener?.getSelectedItemText(itemTextView.text.toString(), adapterPosition, v)
        }
    }
}
