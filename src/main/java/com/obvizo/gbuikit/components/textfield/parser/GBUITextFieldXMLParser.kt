/*
 * Reads the XML attributes of a GBUITextField and turns them into settings on its inner edit views
 * plus one GBUIFieldStyle. Some attributes are written straight to the views: layout size, input
 * type, hint, text, caps filter, IME options, line limits, typeface and indicator text colours.
 * The rest build up the style in a fixed order: the base font first, then per-state fonts created
 * from it, then colours, icons, border and shape. At the end the style is wrapped in a title-in or
 * title-out view style, stored on the field, and applyDefaultFonts runs before the typed array is
 * recycled.
 */
package com.obvizo.gbuikit.components.textfield.parser

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleInStyle
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIImage
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.GBUIXMLParser
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Binds the shared XML parsing hook of GBUIXMLParser to a GBUITextField; the stored view is cast
 * back to GBUITextField each time it is used.
 */
class GBUITextFieldXMLParser(view: GBUITextField) : GBUIXMLParser(view) {

    /**
     * Does nothing when attrs is null, so the field keeps whatever defaults it was built with.
     * Otherwise every attribute is read from the GBUITextField styleable and only attributes that
     * are present are applied.
     */
    override fun parseXML(attrs: AttributeSet?) {
        attrs?.let { attributeSet ->
            (view as GBUITextField).context.obtainStyledAttributes(attributeSet, R.styleable.GBUITextField).also { typedArray ->
                val gbuiStyle = GBUIFieldStyle()
                // getLayoutDimension returns either a pixel size or the MATCH_PARENT or
                // WRAP_CONTENT constants. A missing attribute falls back to WRAP_CONTENT.
                var width =
                    typedArray.getLayoutDimension(R.styleable.GBUITextField_android_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT)
                var height =
                    typedArray.getLayoutDimension(R.styleable.GBUITextField_android_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT)
                // A dimension of 0 is treated as match_parent
                if (height == 0) height = ViewGroup.LayoutParams.MATCH_PARENT
                // The size is written to baseEditText's existing layout params rather than to the
                // outer view.
                if (width == 0) width = ViewGroup.LayoutParams.MATCH_PARENT

                (view as GBUITextField).baseEditText.layoutParams.width = width
                (view as GBUITextField).baseEditText.layoutParams.height = height

                // An input type of 0 is ignored, so the edit text keeps its current input type
                // instead of being set to none.
                if (typedArray.hasValue(R.styleable.GBUITextField_android_inputType)) {
                    val inputType = typedArray.getInt(R.styleable.GBUITextField_android_inputType, 0)
                    if (inputType != 0) (view as GBUITextField).simpleEditText.inputType = inputType
                }

                // A null string from the typed array becomes an empty hint, and the same holds for
                // text below.
                if (typedArray.hasValue(R.styleable.GBUITextField_android_hint)) {
                    (view as GBUITextField).apply { hint = typedArray.getString(R.styleable.GBUITextField_android_hint) ?: "" }
                }

                if (typedArray.hasValue(R.styleable.GBUITextField_android_text)) {
                    (view as GBUITextField).apply { text = typedArray.getString(R.styleable.GBUITextField_android_text) ?: "" }
                }

                // Enum values 0, 1 and 2 map to SMALL, MEDIUM and LARGE. Any other value also
                // becomes SMALL, so 5 gives SMALL.
                if (typedArray.hasValue(R.styleable.GBUITextField_fieldSize)) {
                    val fieldSize = typedArray.getInt(R.styleable.GBUITextField_fieldSize, 0)
                    gbuiStyle.fieldDimension.fieldSize = when (fieldSize) {
                        0 -> GBUITextFieldDimension.FieldSize.SMALL
                        1 -> GBUITextFieldDimension.FieldSize.MEDIUM
                        2 -> GBUITextFieldDimension.FieldSize.LARGE
                        else -> GBUITextFieldDimension.FieldSize.SMALL
                    }
                }

                // Only the list's default colour is kept, so state-specific entries in a colour
                // selector are dropped for the base font.
                if (typedArray.hasValue(R.styleable.GBUITextField_android_textColor)) {
                    val textColor: ColorStateList? = typedArray.getColorStateList(R.styleable.GBUITextField_android_textColor)
                    gbuiStyle.font?.color = GBUIColor(textColor?.defaultColor!!)
                }

                // AllCaps is appended to the existing filters rather than replacing them, so
                // filters added earlier, such as a length filter, stay in force. A false value
                // adds nothing and removes nothing.
                if (typedArray.hasValue(R.styleable.GBUITextField_android_textAllCaps)) {
                    val textAllCaps = typedArray.getBoolean(R.styleable.GBUITextField_android_textAllCaps, false)
                    if (textAllCaps) {
                        (view as GBUITextField).simpleEditText.apply { filters = (view as GBUITextField).simpleEditText.filters + InputFilter.AllCaps() }
                    }
                }

                // The Int.MAX_VALUE fallback is not reached in practice because hasValue was
                // checked first.
                if (typedArray.hasValue(R.styleable.GBUITextField_android_maxLength)) {
                    val maxLength = typedArray.getInt(R.styleable.GBUITextField_android_maxLength, Int.MAX_VALUE)
                    (view as GBUITextField).apply { this.maxLength = maxLength }
                }

                if (typedArray.hasValue(R.styleable.GBUITextField_android_imeOptions)) {
                    val imeOptions = typedArray.getInt(R.styleable.GBUITextField_android_imeOptions, 0)
                    (view as GBUITextField).simpleEditText.imeOptions = imeOptions
                }

                // This goes through the field's own setSingleLine rather than the inner edit text.
                if (typedArray.hasValue(R.styleable.GBUITextField_android_singleLine)) {
                    val singleLine = typedArray.getBoolean(R.styleable.GBUITextField_android_singleLine, false)
                    (view as GBUITextField).setSingleLine(singleLine)
                }

                if (typedArray.hasValue(R.styleable.GBUITextField_android_minLines)) {
                    val minLines = typedArray.getInt(R.styleable.GBUITextField_android_minLines, 1)
                    (view as GBUITextField).minLines = minLines
                }

                if (typedArray.hasValue(R.styleable.GBUITextField_android_maxLines)) {
                    val maxLines = typedArray.getInt(R.styleable.GBUITextField_android_maxLines, Int.MAX_VALUE)
                    (view as GBUITextField).maxLines = maxLines
                }

                // The font family is null when the attribute is absent. That null selects the
                // typeface-enum branch below.
                val fontFamily = if (typedArray.hasValue(R.styleable.GBUITextField_android_fontFamily)) {
                    typedArray.getString(R.styleable.GBUITextField_android_fontFamily)
                } else {
                    null
                }

                val typeface = if (typedArray.hasValue(R.styleable.GBUITextField_android_typeface)) {
                    typedArray.getInt(R.styleable.GBUITextField_android_typeface, 0)
                } else {
                    0
                }

                val textStyle = if (typedArray.hasValue(R.styleable.GBUITextField_android_textStyle)) {
                    typedArray.getInt(R.styleable.GBUITextField_android_textStyle, 0)
                } else {
                    0
                }

                // A null fontFamily yields the family named by typeface, or the default family.
                // textStyle is applied only to the
                // EditText, not stored in gbuiStyle.font, so the state fonts built from that font
                // do not carry it.
                val resultTypeface = if (fontFamily == null) {
                    // With typeface = 3 and no fontFamily, MONOSPACE is chosen and created NORMAL.
                    // A textStyle of bold then only affects the edit text's rendering.
                    val family = when (typeface) {
                        1 -> Typeface.SANS_SERIF
                        2 -> Typeface.SERIF
                        3 -> Typeface.MONOSPACE
                        else -> Typeface.DEFAULT
                    }
                    Typeface.create(family, Typeface.NORMAL)
                } else {
                    Typeface.create(fontFamily, Typeface.NORMAL)
                }
                // Written to the base font before the per-state colour blocks below, so state
                // fonts created from it start with this typeface.
                gbuiStyle.font?.typeface = resultTypeface
                (view as GBUITextField).simpleEditText.setTypeface(resultTypeface, textStyle)

                // The fallback dimen is only a default for getDimensionPixelSize. It is not
                // reached here because the attribute is known to exist.
                if (typedArray.hasValue(R.styleable.GBUITextField_android_textSize)) {
                    val fontSize: Int =
                        typedArray.getDimensionPixelSize(
                            R.styleable.GBUITextField_android_textSize,
                            (view as GBUITextField).resources.getDimensionPixelSize(R.dimen.gb_edittext_default_font_size)
                        )
                    // The font stores its size in sp, so the pixel value is converted using the
                    // field's context.
                    gbuiStyle.font?.size =
                        GBUiUtils.convertPxToSp((view as GBUITextField).context, fontSize)
                }

                // The stored integer is used as an index into FieldAlignment.values(), so the XML
                // enum values are expected to follow the declaration order of that enum.
                if (typedArray.hasValue(R.styleable.GBUITextField_textAlignment)) {
                    val textAlignment =
                        typedArray.getInt(R.styleable.GBUITextField_textAlignment, GBUIFieldStyle.FieldAlignment.LEFT.value)
                    gbuiStyle.fieldAlignment = GBUIFieldStyle.FieldAlignment.values()[textAlignment]
                }

                // Each state font is created from the base font the first time a colour is set for
                // that state. That is why these blocks sit after the base typeface, size and
                // colour are assigned. If the base font is null, the state font stays null and the
                // colour is not applied.
                if (typedArray.hasValue(R.styleable.GBUITextField_inactiveStateTextColor)) {
                    val textColor: ColorStateList? = typedArray.getColorStateList(R.styleable.GBUITextField_inactiveStateTextColor)
                    textColor?.let {
                        if (gbuiStyle.inactiveState.font == null) {
                            gbuiStyle.inactiveState.font = gbuiStyle.font?.let { GBUIFont(it) }
                        }
                        gbuiStyle.inactiveState.font?.color = GBUIColor(textColor.defaultColor)
                    }
                }

                // This is the same pattern as the inactive state, applied to the focus style.
                if (typedArray.hasValue(R.styleable.GBUITextField_focusStateTextColor)) {
                    val textColor: ColorStateList? = typedArray.getColorStateList(R.styleable.GBUITextField_focusStateTextColor)
                    textColor?.let {
                        if (gbuiStyle.focusStyle.font == null) {
                            gbuiStyle.focusStyle.font = gbuiStyle.font?.let { GBUIFont(it) }
                        }
                        gbuiStyle.focusStyle.font?.color = GBUIColor(textColor.defaultColor)
                    }
                }

                // This is the same pattern as the inactive state, applied to the complete style.
                if (typedArray.hasValue(R.styleable.GBUITextField_completeStateTextColor)) {
                    val textColor: ColorStateList? = typedArray.getColorStateList(R.styleable.GBUITextField_completeStateTextColor)
                    textColor?.let {
                        if (gbuiStyle.completeStyle.font == null) {
                            gbuiStyle.completeStyle.font = gbuiStyle.font?.let { GBUIFont(it) }
                        }
                        gbuiStyle.completeStyle.font?.color = GBUIColor(textColor.defaultColor)
                    }
                }

                // This is the same pattern as the inactive state, applied to the disable style.
                if (typedArray.hasValue(R.styleable.GBUITextField_disabledStateTextColor)) {
                    val textColor: ColorStateList? = typedArray.getColorStateList(R.styleable.GBUITextField_disabledStateTextColor)
                    textColor?.let {
                        if (gbuiStyle.disableStyle.font == null) {
                            gbuiStyle.disableStyle.font = gbuiStyle.font?.let { GBUIFont(it) }
                        }
                        gbuiStyle.disableStyle.font?.color = GBUIColor(textColor.defaultColor)
                    }
                }

                // Only the default colour of the list is stored as the error colour.
                if (typedArray.hasValue(R.styleable.GBUITextField_errorColor)) {
                    val errorColor = typedArray.getColorStateList(R.styleable.GBUITextField_errorColor)
                    errorColor?.let { gbuiStyle.errorColor = GBUIColor(errorColor.defaultColor) }
                }

                // Empty indicator text is skipped, so setLeftText is only called with non-empty
                // strings.
                if (typedArray.hasValue(R.styleable.GBUITextField_indicatorTextLeft)) {
                    val indicatorText: CharSequence = typedArray.getText(R.styleable.GBUITextField_indicatorTextLeft)
                    indicatorText.also {
                        if (it.isNotEmpty()) (view as GBUITextField).editText.setLeftText(it.toString())
                    }
                }

                // Empty right indicator text is skipped in the same way.
                if (typedArray.hasValue(R.styleable.GBUITextField_indicatorTextRight)) {
                    val indicatorText: CharSequence = typedArray.getText(R.styleable.GBUITextField_indicatorTextRight)
                    indicatorText.also {
                        if (it.isNotEmpty()) (view as GBUITextField).editText.setRightText(it.toString())
                    }
                }

                // A resource id of 0 means no drawable was resolved, and the left icon is left
                // unset.
                if (typedArray.hasValue(R.styleable.GBUITextField_indicatorIconLeft)) {
                    val drawableId = typedArray.getResourceId(R.styleable.GBUITextField_indicatorIconLeft, 0)
                    if (drawableId != 0) {

                        val resDrawable: Drawable? = ContextCompat.getDrawable((view as GBUITextField).context, drawableId)
                        // The icon starts black. The indicatorLeftColor block below can override
                        // it, which works only because it runs after this one.
                        val gbuiColor = GBUIColor(Color.BLACK)
                        val gbuiImage = GBUIImage(GBUiUtils.drawableToBitmap(resDrawable)!!)
                        gbuiStyle.iconLeft = GBUIIcon(gbuiColor, gbuiImage)
                    }
                }

                // The colour list goes to the left indicator's text view unchanged. The icon
                // receives only its default colour, and only if an icon was created above.
                if (typedArray.hasValue(R.styleable.GBUITextField_indicatorLeftColor)) {
                    val textColor: ColorStateList? = typedArray.getColorStateList(R.styleable.GBUITextField_indicatorLeftColor)
                    (view as GBUITextField).leftIndicator.textView.setTextColor(textColor)
                    gbuiStyle.iconLeft?.color = GBUIColor(textColor?.defaultColor!!)
                }

                // The right icon follows the same steps as the left icon, starting black until
                // indicatorRightColor overrides it.
                if (typedArray.hasValue(R.styleable.GBUITextField_indicatorIconRight)) {
                    val drawableId = typedArray.getResourceId(R.styleable.GBUITextField_indicatorIconRight, 0)
                    if (drawableId != 0) {
                        val resDrawable: Drawable? = ContextCompat.getDrawable((view as GBUITextField).context, drawableId)
                        val gbuiColor = GBUIColor(Color.BLACK)
                        val gbuiImage = GBUIImage(GBUiUtils.drawableToBitmap(resDrawable)!!)
                        gbuiStyle.iconRight = GBUIIcon(gbuiColor, gbuiImage)
                    }
                }

                // As on the left side, the text view gets the whole colour list and the right icon
                // gets only its default colour.
                if (typedArray.hasValue(R.styleable.GBUITextField_indicatorRightColor)) {
                    val textColor: ColorStateList? = typedArray.getColorStateList(R.styleable.GBUITextField_indicatorRightColor)
                    (view as GBUITextField).rightIndicator.textView.setTextColor(textColor)
                    gbuiStyle.iconRight?.color = GBUIColor(textColor?.defaultColor!!)
                }

                // The background style is replaced outright with a single solid colour.
                if (typedArray.hasValue(R.styleable.GBUITextField_backgroundColor)) {
                    val backgroundColor = typedArray.getColorStateList(R.styleable.GBUITextField_backgroundColor)
                    gbuiStyle.backgroundStyle = GBUIBackgroundV2(GBUIColor(backgroundColor?.defaultColor!!))
                }

                // Border colour and width share one border object. Whichever is read first creates
                // it, and the other only updates that field.
                if (typedArray.hasValue(R.styleable.GBUITextField_borderColor)) {
                    val borderColor = typedArray.getColorStateList(R.styleable.GBUITextField_borderColor)
                    if (gbuiStyle.borderStyle == null) {
                        gbuiStyle.borderStyle = GBUIBorderStyleV2(GBUIColor(borderColor?.defaultColor!!))
                    } else {
                        gbuiStyle.borderStyle?.let { border -> border.color = GBUIColor(borderColor?.defaultColor!!) }
                    }
                }

                // The pixel dimension is divided by the system display density to get dp, then
                // truncated. For example, 3 px at density 2.0 gives 1.5, which is stored as 1.
                if (typedArray.hasValue(R.styleable.GBUITextField_borderWidth)) {
                    val dpi = Resources.getSystem().displayMetrics.density
                    val borderWidth = typedArray.getDimension(R.styleable.GBUITextField_borderWidth, 1F) / dpi

                    if (gbuiStyle.borderStyle == null) {
                        gbuiStyle.borderStyle = GBUIBorderStyleV2(borderWidth.toInt())
                    } else {
                        gbuiStyle.borderStyle?.let { border -> border.size = borderWidth.toInt() }
                    }
                }

                // Shape enum values 0 to 3 map to SHARP, ROUNDED, ROUND and CUSTOM. Any other
                // value leaves the existing fieldShape in place.
                if (typedArray.hasValue(R.styleable.GBUITextField_shape)) {
                    when (typedArray.getInt(R.styleable.GBUITextField_shape, 0)) {
                        0 -> gbuiStyle.fieldShape = GBUIShape(shapeType = GBUIShape.ShapeType.SHARP)
                        1 -> gbuiStyle.fieldShape = GBUIShape(shapeType = GBUIShape.ShapeType.ROUNDED)
                        2 -> gbuiStyle.fieldShape = GBUIShape(shapeType = GBUIShape.ShapeType.ROUND)
                        3 -> gbuiStyle.fieldShape = GBUIShape(shapeType = GBUIShape.ShapeType.CUSTOM)
                    }
                }

                // This runs after the shape block because that block replaces fieldShape. Setting
                // the radius first would lose it on a newly chosen shape. The px-to-dp conversion
                // truncates the same way as the border width.
                if (typedArray.hasValue(R.styleable.GBUITextField_borderRadius)) {
                    val dpiImage = Resources.getSystem().displayMetrics.density
                    val customRadius = typedArray.getDimension(R.styleable.GBUITextField_borderRadius, 0F) / dpiImage
                    gbuiStyle.fieldShape.customRadius = customRadius.toInt()
                }

                // The title is set directly on the field and is not stored in gbuiStyle.
                if (typedArray.hasValue(R.styleable.GBUITextField_titleText)) {
                    (view as GBUITextField).title = typedArray.getString(R.styleable.GBUITextField_titleText).toString()
                }

                (view as GBUITextField).viewStyle = if (typedArray.hasValue(R.styleable.GBUITextField_viewStyle)) {
                    // Value 0 selects the title-in layout. Any other value, or no attribute at
                    // all, selects title-out. Either way the fully built gbuiStyle is passed in,
                    // so every style change must happen before this point.
                    when (typedArray.getInt(R.styleable.GBUITextField_viewStyle, 1)) {
                        0 -> GBUITextFieldTitleInStyle(view as GBUITextField, gbuiStyle)
                        else -> GBUITextFieldTitleOutStyle(view as GBUITextField, gbuiStyle)
                    }
                } else {
                    GBUITextFieldTitleOutStyle(view as GBUITextField, gbuiStyle)
                }

                (view as GBUITextField).viewStyle!!.applyDefaultFonts()
                // Recycling comes after the last read because the typed array must not be used
                // once it is recycled.
                typedArray.recycle()
            }
        }

    }
}
