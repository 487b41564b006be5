/*
 * Rebuilds the dropdown field inside a PopupWindow, attaching a separator and a RecyclerView list
 * above or below the field's edit text, and animates the field container's height open and closed.
 * Construction runs the init block, which stores the direction and item metrics, sets the window
 * flags and calls initView; initView builds the field copy, then the separator, then the list, and
 * installs the click and dismiss listeners. showAtLocation shows the window and starts the opening
 * animation. dismiss runs a shorter closing animation and only calls the real PopupWindow dismiss
 * when it ends. The dismissBySelection flag, shared between onOptionSelected and the dismiss
 * listener, decides which listener callback fires.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleOutStyle
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.utils.GBUiUtils

/** Class that manages the Dropdown's popup  */
class GBUIDropdownPopup(
    private val context: Context, private var dropdownField: GBUIDropdown, // Specifies whether or not the view is initialized with displaying animation or not
    private var initWithTransitions: Boolean, dropdownPopupDirection: DropdownPopupDirection?,
    private var dropdownHeight: Float, dropdownItemPosition: Int, dropdownItemHeight: Int
) : PopupWindow(context) {
    /**
     * Given a fresh set by startAnimation and again by dismiss; dismiss reads isRunning, so it
     * expects the popup to have been shown first.
     */
    private lateinit var animatorSet: AnimatorSet
    private lateinit var popupDropdownField: GBUIDropdownPopupField
    private var recyclerView: RecyclerView? = null
    private var viewSeparator: View? = null
    /**
     * Set only by onOptionSelected, then read and cleared by the dismiss listener, so later
     * dismissals count as user dismissals again.
     */
    private var dismissBySelection = false
    /**
     * Scrolled to on every frame of the opening animation, so the chosen row stays at the top of
     * the list while it grows.
     */
    private var dropdownItemPosition = 0
    private var dropdownItemHeight = 0
    /**
     * Border width in dp, taken from the focus style when present; each use converts it to pixels.
     */
    private var dropdownBorderSize = 0

    var dropdownPopupDirection = DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM
        private set
    private var onUserDismissListener: OnUserDismissListener? = null

    /**
     * Copies style, title, hint and text from the source dropdown, so the popup's field matches
     * it. A title-in style keeps the title-in text, and any other style gets a title-out style
     * with the title-out view hidden.
     */
    private fun initTextField() {
        popupDropdownField.initWithTransitions = initWithTransitions

        if (dropdownField.viewStyle is GBUIDropdownTitleInStyle) {
            popupDropdownField.viewStyle = dropdownField.viewStyle?.fieldStyle?.let {
                GBUIDropdownTitleInStyle(
                    popupDropdownField,
                    it
                )
            }
            popupDropdownField.titleInText = dropdownField.titleInText
        } else {
            popupDropdownField.viewStyle = dropdownField.viewStyle?.fieldStyle?.let {
                GBUIDropdownTitleOutStyle(
                    popupDropdownField,
                    it
                )
            }
            popupDropdownField.titleOutView.setVisibility(View.GONE)
        }

        popupDropdownField.hint = dropdownField.hint
        popupDropdownField.text = dropdownField.text
    }

    /**
     * Marks the dismissal as caused by a selection before dismissing, so the listener calls
     * onDismissBySelection instead of onDismiss.
     */
    fun onOptionSelected() {
        dismissBySelection = true
        dismiss()
    }

    val popupRecyclerView: RecyclerView?
        get() = recyclerView

    val popupTextField: GBUIDropdownPopupField
        get() = popupDropdownField

    /**
     * The adapter the dropdown set on the list; only valid once it has been set.
     */
    val adapter: DropdownAdapter
        get() = recyclerView?.adapter as DropdownAdapter

    lateinit var popupFieldContainer: RelativeLayout
        private set

    /**
     * Bypasses the overridden dismiss and closes the window at once, without any animation.
     */
    private fun dismissPopup() {
        super.dismiss()
    }

    /**
     * Positions the list against the edit text according to the direction. The negative margin
     * pulls the list over the border width, and the padding leaves room for the separator on the
     * side facing the field.
     */
    private fun initRecyclerView() {
        recyclerView = RecyclerView(context).apply {
            id = View.generateViewId()
            // Lets the dropdown find the list in the content view to resize its rows.
            tag = RECYCLERVIEW_TAG
        }


        when (dropdownPopupDirection) {
            DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.BELOW, popupDropdownField.editText.id)
                    topMargin =
                        -GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
                }
                recyclerView?.layoutParams = layoutParams
                recyclerView?.let { recycler ->
                    recycler.setPadding(
                        recycler.paddingLeft,
                        context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator),
                        recycler.paddingRight,
                        GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
                    )
                }
            }
            // Here the list sits above the field, so the padding is mirrored, and the edit text is
            // given a BELOW rule on the list so the field follows it.
            DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin =
                        -GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
                }
                recyclerView?.layoutParams = layoutParams
                recyclerView?.let { recycler ->
                    recycler.setPadding(
                        recycler.paddingLeft,
                        GBUiUtils.convertDpToPixel(dropdownBorderSize, context),
                        recycler.paddingRight,
                        context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator)
                    )
                }
                (popupDropdownField.editText.layoutParams as RelativeLayout.LayoutParams).apply {
                    recyclerView?.let { addRule(RelativeLayout.BELOW, it.id) }
                }.run {
                    popupDropdownField.editText.layoutParams = this
                }
            }
        }


        recyclerView?.background = null
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        // Runs after initViewSeparator, so the list is added to the container after the separator.
        popupDropdownField.editTextContainer.addView(recyclerView)
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(
            R.layout.gb_ui_dropdown_popup, null
        )
        popupFieldContainer = view.findViewById(R.id.popupFieldContainer)
        popupDropdownField = view.findViewById(R.id.popupDropdownField)

        // Uses the focus border's size when a focus border style exists. If there is no focus
        // border, or its size is null, it falls back to the normal border size, and then to 0.
        dropdownBorderSize = dropdownField
            .viewStyle?.fieldStyle?.focusStyle?.borderStyle?.let {
                dropdownField
                    .viewStyle?.fieldStyle?.focusStyle?.borderStyle?.size
            }
            ?: dropdownField.viewStyle?.fieldStyle?.borderStyle?.size ?: 0

        // Order matters: the border size must be computed first, and the field must be styled
        // before the separator and list add layout rules against its edit text id.
        initTextField()
        initViewSeparator()
        initRecyclerView()
        contentView = view
        // Clicks on the popup's outer view and on the field overlay both go through the animated
        // dismiss.
        view.findViewById<View>(R.id.dropdownPopupView).setOnClickListener {
            dismiss()
        }
        popupTextField.overlayView.setVisibility(View.VISIBLE)
        popupTextField.overlayView.setOnClickListener { dismiss() }
        setOnDismissListener {
            if (!dismissBySelection) {
                onUserDismissListener?.onDismiss()
            } else {
                onUserDismissListener?.onDismissBySelection()
                dismissBySelection = false
            }
        }
    }

    /**
     * Adds a strip as tall as the separator dimension on the same side as the list, overlapping
     * the border by its width.
     */
    private fun initViewSeparator() {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator)
        )

        viewSeparator = View(context).apply {
            id = View.generateViewId()
        }

        when (dropdownPopupDirection) {
            DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                layoutParams.topMargin =
                    -GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
                layoutParams.addRule(RelativeLayout.BELOW, popupDropdownField.editText.id)
            }
            DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                layoutParams.bottomMargin =
                    -GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
                layoutParams.addRule(RelativeLayout.ABOVE, popupDropdownField.editText.id)
            }
        }

        // If a focus border style exists, its color is used even when null, which leaves the
        // separator without a background.
        val dropdownSeparatorBackgroundColor =
            if (dropdownField.viewStyle?.fieldStyle?.focusStyle?.borderStyle != null) {
                dropdownField.viewStyle?.fieldStyle?.focusStyle?.borderStyle?.color
            } else {
                dropdownField.viewStyle?.fieldStyle?.borderStyle?.color
            }
        viewSeparator?.layoutParams = layoutParams
        viewSeparator?.background = dropdownSeparatorBackgroundColor?.toInt()
            ?.let { ColorDrawable(it) }

        popupDropdownField.editTextContainer.addView(viewSeparator)
    }

    /**
     * Grows the field container from the item height plus border to dropdownHeight more than that.
     * For example, an item height of 120 with a 4 px border gives 124, and a dropdownHeight of 400
     * then animates 124 to 524. The shadow fades out at the same time.
     */
    private fun startAnimation() {
        animatorSet = AnimatorSet()
        val animatedPosition =
            dropdownItemHeight + GBUiUtils.convertDpToPixel(dropdownBorderSize, context)

        val aTranslatePopup = ObjectAnimator.ofInt(
            popupTextField.editTextContainer,
            "translationY",
            animatedPosition,
            (dropdownHeight + animatedPosition).toInt()
        )

        val aShowView = ObjectAnimator.ofFloat(popupTextField, "alpha", 0f, 1f)
        val aHideShadow = ObjectAnimator.ofFloat(dropdownField.externalShadowView, "alpha", 1f, 0f)


        when (dropdownPopupDirection) {
            DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                // The animated int is used as the container height on each frame, and the list is
                // re-scrolled to the selected row.
                aTranslatePopup.addUpdateListener { valueAnimator ->
                    val height = (valueAnimator.animatedValue as Int)
                    popupTextField.editTextContainer.layoutParams.apply {
                        this.height = height
                    }.run {
                        popupTextField.editTextContainer.layoutParams = this
                    }
                    (popupRecyclerView?.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(this@GBUIDropdownPopup.dropdownItemPosition, 0)
                }
            }
            DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                // Fixes the bottom edge while the container grows upward. For example, with 400 +
                // 124 − 10 shadow margin, baseY is 514; a height of 124 gives y = 390, and 524
                // gives y = −10.
                val baseY = dropdownHeight + animatedPosition - dropdownField.externalShadowView.shadowMarginBottom
                popupTextField.y = baseY

                aTranslatePopup.addUpdateListener { valueAnimator ->
                    val height = (valueAnimator.animatedValue as Int)
                    popupTextField.editTextContainer.layoutParams?.apply {
                        this.height = height
                    }.run {
                        popupTextField.editTextContainer.layoutParams = this
                    }
                    popupTextField.y = baseY - height
                    ((popupRecyclerView?.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(this@GBUIDropdownPopup.dropdownItemPosition, 0))
                }
            }
        }

        animatorSet.play(aTranslatePopup).with(aShowView).with(aHideShadow)
        animatorSet.duration = 300
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
    }

    /**
     * If the opening animation is still running, it is cancelled and the window closes
     * immediately. The closing animation is then still built and started.
     */
    override fun dismiss() {
        if (animatorSet.isRunning) {
            animatorSet.cancel()
            dismissPopup()
        }

        // Undoes the shadow fade from the opening animation, and sets the dropdown to INACTIVE
        // when its text is empty and to COMPLETE otherwise.
        dropdownField.externalShadowView.alpha = 1f
        val popupFieldContainerHeight = popupTextField.editTextContainer.height
        // Height of the container minus the shadow margin, captured before the collapse; the
        // bottom-to-top frames place the field relative to it.
        val marginPosition: Int =
            popupFieldContainerHeight - popupTextField.externalShadowView.shadowMarginBottom
        dropdownField.stateController.setState(
            if (dropdownField.text.length == 0) GBUITextFieldState.States.INACTIVE.ordinal else GBUITextFieldState.States.COMPLETE.ordinal
        )
        animatorSet = AnimatorSet()
        // Collapses from the container's current height down to the base edit text height, leaving
        // only the field.
        val aTranslatePopup = ObjectAnimator.ofInt(
            popupTextField.editTextContainer,
            "translationY",
            popupTextField.editTextContainer.height,
            popupTextField.baseEditText.height
        )
        val aHideView = ObjectAnimator.ofFloat(popupTextField, "alpha", 1f, 0f)

        when (dropdownPopupDirection) {
            DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                aTranslatePopup.addUpdateListener { valueAnimator ->
                    val height = (valueAnimator.animatedValue as Int)
                    popupTextField.editTextContainer?.layoutParams?.apply {
                        this.height = height
                    }.run {
                        popupTextField.editTextContainer?.layoutParams = this
                    }
                }
            }
            DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                aTranslatePopup.addUpdateListener { valueAnimator ->
                    val height = (valueAnimator.animatedValue as Int)
                    popupTextField.editTextContainer?.layoutParams?.apply {
                        this.height = height
                    }.run {
                        popupTextField.editTextContainer.layoutParams = this
                    }

                    // Keeps the bottom edge fixed while the field shrinks. Once the space left
                    // drops below the edit text height, that remainder becomes bottom padding.
                    popupTextField.y = (marginPosition - height).toFloat()
                    if (marginPosition - height < popupTextField.baseEditText.height) {
                        popupTextField.editTextContainer.setPadding(0, 0, 0, marginPosition - height)
                    }
                }
            }
        }


        animatorSet.play(aTranslatePopup).with(aHideView)
        // Half the opening duration. The window only closes in onAnimationEnd, which also fires if
        // this set is cancelled by a later dismiss.
        animatorSet.duration = 150
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                dismissPopup()
            }
        })
        animatorSet.start()
    }

    override fun showAtLocation(
        parent: View, gravity: Int, x: Int, y: Int
    ) {
        super.showAtLocation(parent, gravity, x, y)
        startAnimation()
    }

    fun setOnUserDismissListener(onUserDismissListener: OnUserDismissListener?) {
        this.onUserDismissListener = onUserDismissListener
    }

    /**
     * onDismiss reports closings not caused by a selection, and onDismissBySelection reports
     * closings that follow onOptionSelected.
     */
    interface OnUserDismissListener {
        fun onDismiss()
        fun onDismissBySelection()
    }

    companion object {
        /** Tag of the list inside the popup content view. */
        const val RECYCLERVIEW_TAG = "GBUIDropdownPopupRecyclerView"
    }

    /** Enum represents dropDown popup directions  */
    enum class DropdownPopupDirection {
        /**
         * TOP_TO_BOTTOM puts the separator and list below the field and grows downward.
         * BOTTOM_TO_TOP puts them above and moves the field up as the popup grows.
         */
        DROPDOWN_TOP_TO_BOTTOM, DROPDOWN_BOTTOM_TO_TOP
    }

    /**
     * Runs after the property initializers above, so a null direction keeps TOP_TO_BOTTOM.
     * initView comes last because it reads the direction and item values.
     */
    init {
        if (dropdownPopupDirection != null) {
            this.dropdownPopupDirection = dropdownPopupDirection
        }
        this.dropdownItemPosition = dropdownItemPosition
        this.dropdownItemHeight = dropdownItemHeight
        animationStyle = android.R.style.Animation
        // Focusable so the window can take input focus. Clipping is disabled so the popup may
        // extend past the screen edges, and the null background leaves drawing to the inflated
        // content.
        isFocusable = true
        isClippingEnabled = false
        setBackgroundDrawable(null)
        initView()
    }
}
