/*
 * Bottom sheet container that inflates its own layout, looks up the root, container, grapple,
 * background and content views, and drives a GBBottomSheetBehavior attached to the root.
 * init(sectionId) styles the sheet from section settings and registers one behavior callback. That
 * callback forwards state and slide events to the lambdas set by onStateChange and onSlideChange,
 * and it fades the content when the fade flag is on. Height, offset and background setters adjust
 * the behavior or layout params directly, and several of them account for the grapple's height
 * when the sheet is edge-to-edge.
 */
package com.obvizo.v2.core.common.views.bottomsheet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsOffset
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

class GBBottomSheet : CoordinatorLayout {

  companion object {

    /**
     * Computed once, when the companion is first used: grapple height plus its margin above and
     * below, e.g. 4 px + 2 × 8 px = 20 px.
     */
    val grappleHeight = GBApplication.getAppContext().resources.let { resources ->
      resources.getDimensionPixelSize(R.dimen.bottomsheet_grapple_height) +
          (resources.getDimensionPixelSize(R.dimen.bottomsheet_grapple_margin) * 2)
    }
  }

  /**
   * Starts disabled; enableCustomShadow mutates this same instance, so init applies whatever flag
   * it holds at that moment.
   */
  private val customShadow = GBSettingsShadow().apply {
    isEnabled = false
    position = GBUIShadow.ShadowPosition.EXTERNAL
    type = GBUIShadow.ShadowLevels.CUSTOM
    blur = 3
    color = Color.BLACK
    opacity = 0.2f
    offset = GBSettingsOffset().apply {
      y = -1
    }
  }

  private val LAYOUT_ID = R.layout.gb_bottomsheet_layout

  // The layout must be inflated before the child views below are looked up
  init {
    // attachToRoot is true, so the inflated views become children of this sheet and findViewById
    // can reach them.
    LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
  }

  /**
   * The !! makes construction fail at once if the layout lacks any of these ids.
   */
  private val rootLayout: GBExternalShadow = findViewById(R.id.bottom_sheet_root)!!
  private val bottomSheetContainer: RelativeLayout = findViewById(R.id.bottom_sheet_container)!!
  val bottomSheetGrapple: FrameLayout = findViewById(R.id.bottom_sheet_grapple)!!
  private val bottomSheetBackground: GBImageView = findViewById(R.id.bottom_sheet_background)!!
  val content: RelativeLayout = findViewById(R.id.bottom_sheet_content)!!

  /**
   * Every state, peek and height call below acts on rootLayout through this behavior.
   */
  val bottomSheetBehavior: GBBottomSheetBehavior<*> = GBBottomSheetBehavior.from(rootLayout)

  private var onSlide: ((View, Float) -> Unit)? = null
  private var onStateChange: ((Int) -> Unit)? = null
  private var isFadeEffectEnabled: Boolean = false
  /**
   * Passed to setPeekHeight and setMaxHeight in init.
   */
  private var collapsedHeight = -1 // Default collapsed height
  private var expandedHeight = -1 // Default expanded height

  private var isContentBelowGrapple: Boolean = true

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
  ) : super(context, attrs, defStyle)

  /**
   * An anchor of 0 leaves BELOW unset, so the content starts at the container's top and overlaps
   * the grapple instead of sitting under it.
   */
  private fun alignContentWithGrapple() {
    (content.layoutParams as RelativeLayout.LayoutParams).addRule(
      RelativeLayout.BELOW,
      if(isContentBelowGrapple) bottomSheetGrapple.id else 0
    )
  }

  fun collapse() {
    bottomSheetBehavior.setState(GBBottomSheetBehavior.STATE_COLLAPSED)
  }

  fun enableCustomShadow(enable: Boolean) {
    // Reapplies only on a real change; apply mutates the shared customShadow, so a later init
    // keeps the new flag.
    if (customShadow.isEnabled != enable) {
      rootLayout.setGBSettingsShadow(
        gbSettingsShadow = customShadow.apply { isEnabled = enable },
        gbSettingsShape = GBSettingsShape().apply { type = GBUIShape.ShapeType.SHARP }
      )
    }
  }

  fun expand() {
    bottomSheetBehavior.setState(GBBottomSheetBehavior.STATE_EXPANDED)
  }

  fun expandHalf() {
    bottomSheetBehavior.setState(GBBottomSheetBehavior.STATE_HALF_EXPANDED)
  }

  /**
   * E.g. height 1000 with a halfExpandedRatio of 0.3 gives 700.
   */
  fun halfExpandedHeight(): Float =
    height * (1 - bottomSheetBehavior.halfExpandedRatio)

  fun init(
    sectionId: String,
    state: Int = GBBottomSheetBehavior.STATE_EXPANDED
  ) {
    // The shadow's isEnabled is false here unless enableCustomShadow(true) ran earlier.
    rootLayout.setGBSettingsShadow(
      gbSettingsShadow = customShadow,
      gbSettingsShape = GBSettingsShape().apply { type = GBUIShape.ShapeType.SHARP }
    )

    // Set shape
    val shape = Settings.getGbsettingsSectionsShape(sectionId)
    // The section shape rounds only the container's top corners; the grapple below gets all four
    // rounded.
    setShape(GBUISettingsHelper.buildGBUIShape(shape))

    bottomSheetGrapple.let { grapple ->
      grapple.setBackgroundColor(Color.parseColor("#6a6a6a"))
      grapple.clipToOutline = true
      grapple.outlineProvider = GBUiUtils.createShapeOutlineProvider(
        context = grapple.context,
        gbuiShape = GBUISettingsHelper.buildGBUIShape(shape),
        topLeftRound = true,
        topRightRound = true,
        bottomLeftRound = true,
        bottomRightRound = true
      )
    }

    bottomSheetBehavior.apply {

      addBottomSheetCallback(object : GBBottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
          // Events are dropped while no listener is set.
          this@GBBottomSheet.onStateChange?.invoke(newState)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
          this@GBBottomSheet.onSlide?.invoke(bottomSheet, slideOffset)

          if (this@GBBottomSheet.isFadeEffectEnabled) {
            // slideOffset is used directly as the alpha, e.g. 0.5 makes the content half
            // transparent.
            setContentAlpha(slideOffset)
          }
        }
      })

      isDraggable = true
      // These reset the peek to collapsedHeight, so call setCollapsedHeight after init or its
      // value is replaced.
      setPeekHeight(collapsedHeight)
      setMaxHeight(expandedHeight)
      // The initial state is set last, after draggability and heights are configured.
      this.state = state
    }
  }

  fun isCollapsed() = bottomSheetBehavior.state == GBBottomSheetBehavior.STATE_COLLAPSED

  fun isExpanded() = bottomSheetBehavior.state == GBBottomSheetBehavior.STATE_EXPANDED

  fun isFadeEffectEnabled() = isFadeEffectEnabled

  fun onSlideChange(onSlideChange: (View, Float) -> Unit) {
    onSlide = onSlideChange
  }

  fun onStateChange(onStateChange: ((Int) -> Unit)?) {
    this.onStateChange = onStateChange
  }

  fun setBottomSheetBackground(bitmap: Bitmap?, scaleType: ImageView.ScaleType, offsetY: Int, isEdgeToEdge: Boolean) {
    bitmap?.let {
      bottomSheetBackground.scaleType = scaleType
      // E.g. offsetY 200 with a 20 px grapple, edge-to-edge, gives 180. createBitmap then keeps
      // rows 180 to the bottom. The result must be at least 0 and below the bitmap height or
      // createBitmap throws.
      val offsetMinusGrapple = offsetY + if (isEdgeToEdge) -grappleHeight else 0
      val correctCroppedBitmap = Bitmap.createBitmap(
        it, 0, offsetMinusGrapple, it.width,
        it.height - offsetMinusGrapple
      )
      bottomSheetBackground.setImageBitmap(correctCroppedBitmap)
    }
  }

  fun setCollapsedHeight(height: Int) {
    // Include the root layout's shadow margin in the peek height
    bottomSheetBehavior.setPeekHeight(height + rootLayout.shadowMarginTop * 2)
  }

  fun setContent(content: View?) {
    // Any earlier content is removed first, and a null argument just leaves the area empty.
    this.content.removeAllViews()
    content?.let { this.content.addView(it) }
  }

  fun setContentAlpha(alpha: Float) {
    this.content.alpha = alpha
  }

  fun setContentBelowGrapple(isContentBelowGrapple: Boolean) {
    this.isContentBelowGrapple = isContentBelowGrapple
    // The stored flag is reapplied at once, so the rule tracks the latest call.
    alignContentWithGrapple()
  }

  fun setExpandedOffset(offset: Int, isEdgeToEdge: Boolean) {
    // E.g. offset 100, edge-to-edge, with a 20 px grapple gives a top margin of 80. The cast
    // throws if the parent's params are not MarginLayoutParams.
    val topMargin = offset + if (isEdgeToEdge) -grappleHeight else 0
    (layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, topMargin, 0, 0)
    rootLayout.apply {
      // The same params object is handed to rootLayout so its own margins follow the sheet's new
      // offset.
      setViewLayoutParams(this@GBBottomSheet.layoutParams)
      updateViewMargins()
    }
  }

  fun setFadeEffectEnabled(isFadeEffectEnabled: Boolean) {
    this.isFadeEffectEnabled = isFadeEffectEnabled
    // When collapsed, the content is hidden at once; otherwise its alpha changes only on the next
    // slide.
    if (isFadeEffectEnabled && isCollapsed()) setContentAlpha(0F)
  }

  fun setHalfExpandedEnabled() {
    // This only turns off fit-to-contents on the behavior.
    bottomSheetBehavior.isFitToContents = false
  }

  fun setShape(shape: GBUIShape) {
    bottomSheetContainer.apply {
      // Clipping to the outline keeps child drawing inside the rounded top corners.
      clipToOutline = true
      outlineProvider = GBUiUtils.createShapeOutlineProvider(
        context = context!!,
        gbuiShape = shape,
        topLeftRound = true,
        topRightRound = true,
        bottomLeftRound = false,
        bottomRightRound = false
      )
    }
  }

  fun toggleState() {
    // Any state other than collapsed, including half-expanded, goes to collapsed.
    bottomSheetBehavior.setState(
      if (isCollapsed()) GBBottomSheetBehavior.STATE_EXPANDED else GBBottomSheetBehavior.STATE_COLLAPSED
    )
  }
}
