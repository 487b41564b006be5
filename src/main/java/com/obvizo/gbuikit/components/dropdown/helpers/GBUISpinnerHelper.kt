/*
 * Builds the collapsed view of a dropdown from a GBUISpinnerStyle. getSpinnerView inflates the
 * selected-item layout, styles its text and arrow, then applies a bordered background, padding and
 * optional centering. The inflated view is kept in spinnerView, which setBorder,
 * centerSpinnerContent and getArrowImageView read, so getSpinnerView must run first. Each call
 * replaces the stored view, and getArrowImageView throws through !! while none is stored.
 */
package com.obvizo.gbuikit.components.dropdown.helpers

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUISpinnerStyle
import com.obvizo.gbuikit.utils.GBUiUtils

internal class GBUISpinnerHelper(
    private var spinnerStyle: GBUISpinnerStyle,
    private var context: Context
) {

    private var spinnerView: View? = null

    private fun centerSpinnerContent() {
        spinnerView ?: return
        val textView = spinnerView!!.findViewById<GBUITextView>(R.id.viewSelectedItem) ?: return
        // The cast requires the text to sit in a LinearLayout. Weight 0 removes any share of
        // leftover width, so the text takes only its own width.
        val tvParams = textView.layoutParams as LinearLayout.LayoutParams
        tvParams.weight = 0f
    }

    private fun setBorder() {
        spinnerView ?: return

        val shape = GradientDrawable()
        shape.setColor(spinnerStyle.secondaryColor.toInt())
        // A primaryColor of 0 skips the 1 dp border and leaves only the secondaryColor fill.
        if (spinnerStyle.primaryColor.toInt() != 0)
            shape.setStroke(
                GBUiUtils.convertDpToPixel(1f, context),
                spinnerStyle.primaryColor.toInt()
            )

        // SQUAREROUNDED gives 3 dp corners, and ROUNDED gives an oval that stretches into an
        // ellipse on a wide view. Other types keep GradientDrawable's default rectangle.
        when (spinnerStyle.borderType) {
            GBUISpinnerStyle.BorderType.SQUARE -> {
                shape.shape = GradientDrawable.RECTANGLE
            }
            GBUISpinnerStyle.BorderType.SQUAREROUNDED -> {
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = GBUiUtils.convertDpToPixel(3f, context).toFloat()
            }
            GBUISpinnerStyle.BorderType.ROUNDED -> {
                shape.shape = GradientDrawable.OVAL
            }
            else -> {}
        }

        spinnerView!!.setBackground(shape)
    }

    fun getSpinnerView(parent: ViewGroup, text: String?): View {
        spinnerView =
            LayoutInflater.from(context).inflate(R.layout.gb_dropdown_selected_item, parent, false)
        val viewSelectedText = spinnerView!!.findViewById<GBUITextView>(R.id.viewSelectedItem)

        viewSelectedText.setTextColor(spinnerStyle.primaryColor.toInt())
        viewSelectedText.text = text
        viewSelectedText.setTextSize(spinnerStyle.valueTextSize)
        // -1 means the style sets no limit, so whatever ems the layout set stays.
        if (spinnerStyle.valueMaxEms != -1) viewSelectedText.setMaxEms(spinnerStyle.valueMaxEms)


        val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            VectorDrawableCompat.create(context.resources , R.drawable.gb_dropdown_arrow, null)
        } else {
            AppCompatResources.getDrawable(context, R.drawable.gb_dropdown_arrow)
        }

        val viewDropdownArrow = spinnerView!!.findViewById<AppCompatImageView>(R.id.viewDropdownArrow)
        // MULTIPLY multiplies the arrow's colors by primaryColor, so white parts take primaryColor
        // and black parts stay black. A layout without the arrow skips this step.
        viewDropdownArrow?.also {
            it.setImageDrawable(drawable)
            it.setColorFilter(spinnerStyle.primaryColor.toInt(), PorterDuff.Mode.MULTIPLY)
        }

        setBorder()

        // Padding is set after the background, so the style's values are the ones left on the
        // view.
        spinnerView!!.setPadding(
            spinnerStyle.contentPadding.left, spinnerStyle.contentPadding.top,
            spinnerStyle.contentPadding.right, spinnerStyle.contentPadding.bottom
        )

        if (spinnerStyle.centerContent) centerSpinnerContent()

        return spinnerView!!

    }


    fun getArrowImageView(): AppCompatImageView? {
        return spinnerView!!.findViewById(R.id.viewDropdownArrow)
    }
}
