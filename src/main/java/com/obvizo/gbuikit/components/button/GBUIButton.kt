/*
 * A custom Android button that inflates its own layout and exposes its parts (icons, title,
 * progress bar, border background, shadow, click-effect view) to a separate view-style object that
 * configures them. Clicks are taken by the border background view and forwarded to whatever
 * listener was last set on the button. A left icon can be loaded off the main thread with Glide,
 * from a bitmap or a URL, and then applied on the main thread. Layout parameter changes record the
 * first margins seen and adjust widths so the external shadow keeps wrapping the content.
 */
package com.obvizo.gbuikit.components.button

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.background.v2.GBUIBorderBackgroundViewV2
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.components.button.viewstyle.GBUIButtonViewStyle
import com.obvizo.gbuikit.components.imageview.GBUIImageView
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GBUIButton : RelativeLayout {

    // Fixed Button Elements
    private var clickListener: OnClickListener? = null
    private val mLeftIcon: GBUIImageView
    private val mRightIcon: GBUIImageView
    private val mButtonTitle: GBUITextView
    private val mProgressBar: ProgressBar
    private val mBorderBackgroundView: GBUIBorderBackgroundViewV2
    private val mButtonItemsLayout: RelativeLayout
    private val mButtonExternalShadow: GBUIExternalShadow
    private val mButtonClickEffectView: LinearLayout
    private val ID = R.layout.gb_button

    // Title
    var title: String = ""
        set(title) {
            field = title
            // The text view is updated directly; the backing field only keeps a copy for the
            // getter.
            buttonTitleTextView.text = title
        }

    // Styles
    var viewStyle: GBUIButtonViewStyle? = null
        set(viewStyle) {
            field = viewStyle
            // Assigning a style runs its init at once, so a new style takes effect as soon as it
            // is set.
            viewStyle?.init()
        }

    // Enable / Disable
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The border background is the view that receives clicks, so it must be enabled or
        // disabled too, not only this layout.
        mBorderBackgroundView.isEnabled = enabled
        viewStyle?.disabledStyle(enabled)
    }

    // Original margins
    var originalLeftMargin: Int? = null
    var originalTopMargin: Int? = null
    var originalRightMargin: Int? = null
    var originalBottomMargin: Int? = null

    // Special case for the shadow
    private var mShadowShouldOverlapParent: Boolean = true

    /**
     * Holds the current left-icon load so that a newer load can cancel it.
     */
    private var leftIconJob: Job? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, style: Int) : super(context, attr, style) {
        LayoutInflater.from(context).inflate(ID, this, true)

        mLeftIcon = findViewById(R.id.viewButtonLeftIcon) as GBUIImageView
        mRightIcon = findViewById(R.id.viewButtonRightIcon)
        mButtonTitle = findViewById(R.id.viewButtonTitle)
        mProgressBar = findViewById(R.id.viewButtonProgressBar)
        mBorderBackgroundView = findViewById(R.id.buttonBorderBackgroundViewV2)
        mButtonItemsLayout = findViewById(R.id.buttonItemsLayout)
        mButtonExternalShadow = findViewById(R.id.viewButtonExternalShadow)

        // Make an empty view to manage the highlight & selection click effect
        mButtonClickEffectView = LinearLayout(context)
        mButtonClickEffectView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The effect view fills the border background's inner view.
        buttonBorderBackgroundView.backgroundView.addView(mButtonClickEffectView)

        mBorderBackgroundView.isClickable = true
        // The lambda reads clickListener at click time, so a listener set later through
        // setOnClickListener still receives clicks.
        mBorderBackgroundView.setOnClickListener { v -> clickListener?.onClick(v) }

        // Fix for the shadow
        this.translationZ = 1f
        // Assigned last, once every child view is bound and the effect view is added.
        this.viewStyle = GBUIButtonViewStyle(this, GBUIButtonFieldStyle())

        val viewTreeObserver = this.viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Runs once before the first draw: if the measured background is wider than the
                // screen, both the shadow and the background switch to MATCH_PARENT.
                if (buttonBorderBackgroundView.width > GBUiUtils.getScreenWidth(context)) {
                    buttonExternalShadow.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    buttonBorderBackgroundView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                val onPreDrawListener: ViewTreeObserver.OnPreDrawListener = this
                // The captured observer can stop being alive, and removing a listener from a dead
                // observer throws, so the view's current observer is used then.
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
                } else {
                    this@GBUIButton.viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
                }
                // Returning true lets the first frame draw.
                return true
            }
        })
    }

    val buttonBorderBackgroundView: GBUIBorderBackgroundViewV2
        get() = mBorderBackgroundView

    val buttonClickEffectView: LinearLayout
        get() = mButtonClickEffectView

    val buttonExternalShadow: GBUIExternalShadow
        get() = mButtonExternalShadow

    val buttonItemsLayout: RelativeLayout
        get() = mButtonItemsLayout

    val buttonTitleTextView: GBUITextView
        get() = mButtonTitle

    val leftIcon: GBUIImageView
        get() = mLeftIcon

    val progressBarView: ProgressBar
        get() = mProgressBar

    val rightIcon: GBUIImageView
        get() = mRightIcon

    private fun setIconBitmap(loadedImage: Bitmap?, icon: GBUIIcon) {
        loadedImage?.let { bitmap ->
            if (icon.color != null) {
                leftIcon.background = GBUiUtils.createColoredDrawable(
                    BitmapDrawable(resources, bitmap),
                    icon.color!!.toInt()
                )
            } else {
                leftIcon.background = BitmapDrawable(resources, bitmap)
            }
            // A load that finishes while the progress bar is visible sets the image but keeps the
            // icon hidden.
            if (progressBarView.visibility != View.VISIBLE) {
                leftIcon.visibility = View.VISIBLE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, passing false to setAllParentsClips for the shadow view unless the
        // flag was cleared first.
        if (mShadowShouldOverlapParent) {
            // Fix for the shadow
            GBUiUtils.setAllParentsClips(buttonExternalShadow, false)
        }
    }

    fun setAllCaps(allCaps: Boolean) {
        buttonTitleTextView.isAllCaps = allCaps
    }

    fun setIsProgressBarVisible(isVisible: Boolean) {
        if (isVisible) {
            progressBarView.visibility = VISIBLE
            leftIcon.visibility = View.GONE
            buttonTitleTextView.visibility = View.GONE
            rightIcon.visibility = View.GONE
        } else {
            progressBarView.visibility = View.GONE
            // Hiding the progress bar shows all three views, even ones that were hidden before it
            // appeared.
            leftIcon.visibility = View.VISIBLE
            buttonTitleTextView.visibility = View.VISIBLE
            rightIcon.visibility = View.VISIBLE
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Every ordinary call passes false, so margins are recorded only on the first call.
        setLayoutParams(params, false)
    }

    fun setLayoutParams(params: ViewGroup.LayoutParams?, shouldUpdateMargins: Boolean) {
        // Whenever margins are recorded, params must be MarginLayoutParams, or the cast throws.
        if (shouldUpdateMargins || originalLeftMargin == null) {
            val marginParams = params as ViewGroup.MarginLayoutParams
            originalLeftMargin = marginParams.leftMargin
            originalTopMargin = marginParams.topMargin
            originalRightMargin = marginParams.rightMargin
            originalBottomMargin = marginParams.bottomMargin
        }
        if (shouldUpdateMargins) {
            viewStyle?.updateViewMargins()
        }
        // Fix for the shadow
        params?.let {
            val width = it.width
            // A width of 300px becomes WRAP_CONTENT here, and the background gets 300 if its own
            // width was negative (MATCH_PARENT or WRAP_CONTENT). Widths of MATCH_PARENT or 0 leave
            // all widths unchanged.
            if (width > 0 || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                buttonExternalShadow.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                if (buttonBorderBackgroundView.layoutParams.width < 0) {
                    buttonBorderBackgroundView.layoutParams.width = width
                }
            }
        }
        super.setLayoutParams(params)
    }

    fun setLeftIcon(icon: GBUIIcon?) {
        val context = this.context
        // An invalid context or a null icon returns without touching the current icon.
        if (!GBUiUtils.isContextValid(context) || icon == null) {
            return
        }

        // A bitmap takes priority over a URL; if neither is usable, nothing is loaded and the old
        // icon stays.
        if (icon.image.bitmap != null) {
            loadLeftIcon(context, icon) { load(icon.image.bitmap) }
        } else if (Utils.isStringValid(icon.image.imageUrl)) {
            loadLeftIcon(context, icon) { load(icon.image.imageUrl) }
        }
    }

    /**
     * Loads the left icon from the source the caller picks (each keeps its own typed Glide load),
     * replacing a load still running. A failed load shows no image.
     */
    private fun loadLeftIcon(context: Context, icon: GBUIIcon, source: RequestBuilder<Bitmap>.() -> RequestBuilder<Bitmap>) {
        // withContext checks for cancellation on entry, so a cancelled load never reaches
        // setIconBitmap, even if its blocking get finishes.
        leftIconJob?.cancel()
        leftIconJob = CoroutineScope(Dispatchers.IO).launch {
            // get blocks, which is why the load runs on the IO dispatcher.
            val bitmap: Bitmap? = try {
                Glide.with(context)
                    .asBitmap()
                    .source()
                    .centerInside()
                    .submit()
                    .get()
            } catch (e: Exception) {
                // A null bitmap makes setIconBitmap do nothing, so the background set before stays
                // in place.
                null
            }
            withContext(Dispatchers.Main) {
                setIconBitmap(bitmap, icon)
            }
        }
    }

    fun setLeftIconColor(iconColor: GBUIColor?) {
        iconColor?.let {
            // The filter is applied only when the icon already has a drawable; a null color or
            // drawable leaves it unchanged.
            leftIcon.drawable?.let { drawable ->
                leftIcon.setColorFilter(
                    it.toInt(),
                    PorterDuff.Mode.MULTIPLY
                )
            }
        }
    }

    override fun setOnClickListener(clickListener: OnClickListener?) {
        // The listener is kept for the border background to call instead of being set on this
        // layout.
        this.clickListener = clickListener
    }

    fun setRightIconColor(iconColor: GBUIColor?) {
        iconColor?.let {
            // As with the left icon, this needs both a color and an existing drawable; MULTIPLY
            // tints the drawable by the given color.
            rightIcon.drawable?.let {
                rightIcon.setColorFilter(
                    iconColor.toInt(),
                    PorterDuff.Mode.MULTIPLY
                )
            }
        }
    }

    fun setShouldShadowOverlapParent(shouldOverlap: Boolean) {
        mShadowShouldOverlapParent = shouldOverlap
    }
}
