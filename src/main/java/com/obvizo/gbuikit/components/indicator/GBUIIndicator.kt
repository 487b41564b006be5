/*
 * A frame showing a text label, an icon, or neither, from an inflated layout. Assigning
 * currentIndicatorType toggles the two child views' visibility, and each setter switches the type
 * to match. A GBUIIcon is loaded through Glide on an IO coroutine and applied on the main thread
 * as the icon view's background. Detaching cancels that load, and reattaching restarts it from
 * mPendingIcon.
 */
package com.obvizo.gbuikit.components.indicator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.imageview.GBUIImageView
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class GBUIIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val LAYOUT_ID = R.layout.gb_indicator
    private lateinit var mViewTextIndicator: GBUITextView
    private lateinit var mViewIconIndicator: GBUIImageView
    /**
     * Current icon load; cancelled by a new setIcon(GBUIIcon) call or on detach.
     */
    private var mIconJob: Job? = null
    /**
     * Icon whose load has not finished; cleared on the main thread once a load completes, so a
     * reattach can retry it.
     */
    private var mPendingIcon: GBUIIcon? = null

    /**
     * The setter applies visibility on every assignment, even when the value is unchanged.
     */
    var currentIndicatorType: IndicatorType = IndicatorType.NONE
        set(value) {
            field = value
            when (value) {
                IndicatorType.TEXT -> showText()
                IndicatorType.ICON -> showIcon()
                IndicatorType.NONE -> hide()
            }
        }

    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        mViewTextIndicator = findViewById(R.id.viewTextIndicator)
        mViewIconIndicator = findViewById(R.id.viewIconIndicator)
    }

    /**
     * Only a cancelled load is restarted. setIcon forces the type to ICON, so the saved type is
     * reassigned afterward; a TEXT type set during the load therefore survives.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mIconJob?.isCancelled == true) {
            val type = currentIndicatorType
            mPendingIcon?.let { setIcon(it) }
            currentIndicatorType = type
        }
    }

    override fun onDetachedFromWindow() {
        mIconJob?.cancel()
        super.onDetachedFromWindow()
    }

    private fun hide() {
        mViewTextIndicator.visibility = View.GONE
        mViewIconIndicator.visibility = View.GONE
    }

    /**
     * A null bitmap, as from a failed load, leaves the previous background in place. If the icon
     * has a color, it is converted to Int and passed with the drawable to
     * GBUiUtils.createColoredDrawable.
     */
    internal fun setIconBitmap(bitmap: Bitmap?, icon: GBUIIcon) {
        bitmap?.let {
            icon.color?.let {
                mViewIconIndicator.background = GBUiUtils.createColoredDrawable(BitmapDrawable(bitmap), it.toInt())
            } ?: kotlin.run {
                mViewIconIndicator.background = BitmapDrawable(bitmap)
            }
        }
    }

    private fun showIcon() {
        mViewTextIndicator.visibility = View.GONE
        mViewIconIndicator.visibility = View.VISIBLE
    }

    private fun showText() {
        mViewTextIndicator.visibility = View.VISIBLE
        mViewIconIndicator.visibility = View.GONE
    }

    val imageView : GBUIImageView get() = mViewIconIndicator

    val textView : GBUITextView get() = mViewTextIndicator

    fun setIcon(icon: Drawable){
        mViewIconIndicator.setImageDrawable(icon)
        currentIndicatorType = IndicatorType.ICON
    }

    /**
     * Does nothing when the context check fails. A bitmap in icon.image takes precedence over
     * imageUrl; with neither, no load starts but the type still becomes ICON.
     */
    fun setIcon(icon: GBUIIcon){

        if (GBUiUtils.isContextValid(context)){
            mIconJob?.cancel()
            mPendingIcon = icon
            icon.image.bitmap?.let {
                // submit().get() blocks, so it runs on Dispatchers.IO; any load exception yields a
                // null bitmap instead of failing the coroutine.
                mIconJob = CoroutineScope(Dispatchers.IO).launch {
                    val bitmap = try {
                        Glide
                            .with(context)
                            .asBitmap()
                            .load(icon.image.bitmap)
                            .centerInside()
                            .submit()
                            .get()
                    } catch (e: Exception) { null }

                    // View changes and the pending-icon reset happen on the main thread.
                    withContext(Dispatchers.Main){
                        setIconBitmap(bitmap,icon)
                        mPendingIcon = null
                    }
                }
            } ?: kotlin.run {
                if (Utils.isStringValid(icon.image.imageUrl)){
                    mIconJob = CoroutineScope(Dispatchers.IO).launch {
                        val bitmap = try {
                            Glide
                                .with(context)
                                .asBitmap()
                                .load(icon.image.imageUrl)
                                .centerInside()
                                .submit()
                                .get()
                        } catch (e: Exception) { null }

                        withContext(Dispatchers.Main){
                            setIconBitmap(bitmap,icon)
                            mPendingIcon = null
                        }
                    }
                }
            }

            // Set before the load finishes, so the icon view shows at once and its background
            // appears when the bitmap arrives.
            currentIndicatorType = IndicatorType.ICON
        }
    }

    fun setText(text: String){
        mViewTextIndicator.text = text
        currentIndicatorType = IndicatorType.TEXT
    }

    enum class IndicatorType{
        TEXT, ICON, NONE
    }

}
