package com.obvizo.gbuikit.components.textfield

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.MarginLayoutParamsCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.background.v2.GBUIBackgroundViewV2
import com.obvizo.gbuikit.components.background.v2.GBUIBorderBackgroundViewV2
import com.obvizo.gbuikit.components.background.v2.GBUIBorderViewV2
import com.obvizo.gbuikit.components.counterview.GBUICharacterCounterView
import com.obvizo.gbuikit.components.edittext.FocusWillChangeListener
import com.obvizo.gbuikit.components.edittext.GBUIBaseEditText
import com.obvizo.gbuikit.components.edittext.GBUIEditText
import com.obvizo.gbuikit.components.edittext.GBUISimpleEditText
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.gbuikit.components.edittext.validators.GBUIValidatorResponse
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.gbuikit.components.shadow.innershadow.GBUIInnerShadow
import com.obvizo.gbuikit.components.textfield.parser.GBUITextFieldXMLParser
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyle
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.states.GBUIStateController
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.states.GBUIStatefulV2
import com.obvizo.gbuikit.styles.GBUIStylable
import com.obvizo.gbuikit.styles.GBUIXMLParser
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

/**
 * A text field wrapping a [GBUIEditText] with an outer and an inner title, a hint,
 * a helper / error text, a character counter, a border, a background and shadows.
 * Its look is driven by a [GBUITextFieldStyle] and the states of the field.
 *
 * Setters and getters are available for most of the properties that can be set in XML.
 */
open class GBUITextField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), GBUIStatefulV2, GBUIStylable<GBUITextFieldStyle> {

    companion object {
        private val TAG = GBUITextField::class.java.simpleName
    }

    /**
     * The input view of the [editText].
     */
    val simpleEditText: GBUISimpleEditText
        get() = gbUIEditText.getSimpleEditText()

    /**
     * Listener notified when the state of the field changes.
     */
    interface OnStateChangeListener {
        fun onStateChanged(previousState: Int, newState: Int)
    }

    var onStateChangeListener: OnStateChangeListener? = null

    val borderBackgroundView: GBUIBorderBackgroundViewV2
    val titleOutView: GBUITextView
    private val gbUIEditextContainer: RelativeLayout
    private val gbUIEditText: GBUIEditText
    val overlayView: View
    val bottomContainer: LinearLayout
    val helperView: GBUITextView
    val charCounterView: GBUICharacterCounterView
    val externalShadowView: GBUIExternalShadow
    val titleInView: GBUITextView
    val hintView: GBUITextView

    /**
     * The reference to the [GBUIBackgroundViewV2].
     */
    val backgroundView: GBUIBackgroundViewV2
        get() = borderBackgroundView.backgroundView

    /**
     * The reference to the [GBUIBorderViewV2].
     */
    val borderView: GBUIBorderViewV2
        get() = borderBackgroundView.borderView
    val animatedHint: GBUITextView
        get() = editText.getHintView()
    var hasFocus: Boolean = false
        private set

    private var isCharCounterEnabled: Boolean = false

    /**
     * Decide whether the [GBUITextField] should behave like a "required" component,
     * which is passed on to the [editText].
     */
    private var isRequired: Boolean = false
    private var isSingleLine: Boolean = false
    private var isError: Boolean = false

    /**
     * Margins first set on the field, kept for the styles that update the margins.
     */
    var originalLeftMargin: Int? = null
    var originalTopMargin: Int? = null
    var originalRightMargin: Int? = null
    var originalBottomMargin: Int? = null

    open val stateController: GBUIStateController by lazy { GBUIStateController(this) }

    /**
     * This is the [GBUIXMLParser] for the [GBUITextField].
     */
    val xmlParser: GBUIXMLParser by lazy { GBUITextFieldXMLParser(this) }

    /**
     * This string fills the inner title and the animated hint.
     */
    var titleInText: String = ""
        get() = titleInView.text.toString()
        set(value) {
            field = value
            // The backing field is never read back, because the getter returns the view's text.
            // The same text feeds both the animated hint and the inner title.
            animatedHint.text = field
            titleInView.text = field
        }

    /**
     * This string fills the outer title, only shown with a [GBUITextFieldTitleOutStyle].
     */
    var titleOutText: String = ""
        get() = titleOutView.text.toString()
        set(value) {
            field = value
            titleOutView.text = field
            // Visibility is evaluated only when the text is set. It shows only with valid text and
            // a GBUITextFieldTitleOutStyle.
            titleOutView.visibility = if (Utils.isStringValid(field) && viewStyle is GBUITextFieldTitleOutStyle) View.VISIBLE else View.GONE
        }

    /**
     * This string fills both the outer and the inner titles.
     */
    var title: String = ""
        set(value) {
            field = value
            titleOutText = value
            titleInText = field
        }

    /**
     * The text of the input.
     */
    open var text: String = ""
        get() = editText.getText()
        set(value) {
            field = value
            // Marks the next text change as programmatic, so the watcher leaves the error state
            // alone for it. The watcher sets the flag back to true at the end of afterTextChanged.
            isUserInput = false
            editText.setText(field)
        }

    /**
     * This string fills the hint's content with its text description.
     */
    var hint: String = ""
        set(hint) {
            field = hint
            // The hint update is requested before the new text is put in hintView.
            viewStyle?.requestHintUpdate()
            hintView.text = field
        }

    /**
     * This integer fills the simpleEditText's max length filter value.
     */
    var maxLength = Integer.MAX_VALUE
        set(value) {
            field = value
            // Replaces every input filter on the input with this single length filter.
            simpleEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(field))
            charCounterView.maxChar = field
        }

    /**
     * Gives access to the simpleEditText's number of lines in the view style.
     */
    var lines: Int = 1
        get() = Math.max(minLines, simpleEditText.lineCount)
        set(value) {
            // Values of zero or less are ignored without notice.
            if (value > 0) {
                field = value
                simpleEditText.setLines(field)
                stateController.refreshCurrentState()
            }
        }

    /**
     * Gives access to the simpleEditText's minimal number of lines in the view style.
     */
    var minLines = -1
        set(value) {
            // Accepted only between 1 and maxLines. The initial -1 means no minimum has been set.
            if (value in 1..maxLines) {
                field = value
                simpleEditText.minLines = field
                stateController.refreshCurrentState()
            }
        }

    /**
     * Gives access to the simpleEditText's maximal number of lines in the view style.
     */
    var maxLines: Int = Integer.MAX_VALUE
        set(value) {
            // Accepted only when positive and not below minLines. Other values are ignored.
            if (value > 0 && value >= minLines) {
                field = value
                simpleEditText.maxLines = field
                stateController.refreshCurrentState()
            }
        }
    var lineCount: Int = 1
        private set
    var errorText: String = ""
        set(errorText) {
            field = errorText
            manageHelperVisibility()
        }
    var helperText: String = ""
        set(value) {
            field = value
            manageHelperVisibility()
        }
    var hideHelperView = false
        set(value) {
            field = value
            manageHelperVisibility()
        }

    override fun getStates(): List<GBUIStateV2<*>> =
        viewStyle?.getStates() ?: ArrayList()
    override fun getTransitions(): GBUIStateTransitionMap<GBUITextField> =
        viewStyle?.getTransitions() ?: GBUIStateTransitionMap<GBUITextField>()

    /**
     * This ArrayList stores the [TextWatcher]s notified on each change of the input's text.
     */
    val textWatcherQueue: ArrayList<TextWatcher> = ArrayList()

    /**
     * The validators the input's text is checked against.
     */
    val inputValidators: GBUIInputValidatorHandler = GBUIInputValidatorHandler()
    private var isUserInput: Boolean = true

    /**
     * The response of the last forced input validation.
     */
    private var lastInputValidatorResponse: GBUIValidatorResponse = GBUIValidatorResponse()

    /**
     * Allows you to set (or override) the [GBUITextField]'s style.
     */
    override var viewStyle: GBUITextFieldStyle? = null
        set(value) {
            // The style is initialised before the state controller, which reads its states and
            // transitions. Clearing the style does not reset the controller.
            field = value
            value?.init()

            if (field != null) {
                stateController.init()
            }
        }

    open fun hasOneLineDisplay(): Boolean {
        // All three counts must be at most 1. Since lines is at least minLines, a minLines above 1
        // always gives a multi-line display.
        return lineCount <= 1 && minLines <= 1 && lines <= 1
    }

    val editText: GBUIEditText
        get() = gbUIEditText

    val editTextContainer: RelativeLayout
        get() = gbUIEditextContainer

    val baseEditText: GBUIBaseEditText
        get() = gbUIEditText.getBaseEditText()

    val leftIndicator: GBUIIndicator
        get() = editText.getLeftIndicator()

    val rightIndicator: GBUIIndicator
        get() = editText.getRightIndicator()

    val innerShadowView: GBUIInnerShadow
        get() = borderBackgroundView.getInnerShadow()

    init {
        LayoutInflater.from(context).inflate(R.layout.gb_textfield, this, true)

        borderBackgroundView = findViewById(R.id.tf_borderBackgroundView)
        titleOutView = findViewById(R.id.tf_titleOut)
        gbUIEditextContainer = findViewById(R.id.tf_editText_layout)
        gbUIEditText = findViewById(R.id.tf_editText)
        overlayView = findViewById(R.id.tf_overlay_view)
        bottomContainer = findViewById(R.id.tf_bottomContainer)
        helperView = findViewById(R.id.tf_helper)
        charCounterView = findViewById(R.id.tf_charCounter)
        externalShadowView = findViewById(R.id.tf_outerShadowView)

        // The counter starts hidden and disabled, before XML attributes can enable it.
        setCharCounterEnabled(false)

        setTranslationZ(1f)

        // Inner title and hint views, added inside the base edit text
        titleInView = GBUITextView(context)
        titleInView.id = View.generateViewId()
        titleInView.isSingleLine = true
        titleInView.ellipsize = TextUtils.TruncateAt.END
        titleInView.visibility = GONE

        var params: RelativeLayout.LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        baseEditText.addView(titleInView, params)

        // This params object is the one already given to titleInView, so the bottom margin applies
        // to the inner title.
        params.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin)
        hintView = GBUITextView(context)
        hintView.id = View.generateViewId()
        hintView.isSingleLine = true
        hintView.ellipsize = TextUtils.TruncateAt.END
        params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The static hint is pinned to the top and bottom of the input, so it overlays it.
        params.addRule(ALIGN_TOP, simpleEditText.id)
        params.addRule(ALIGN_BOTTOM, simpleEditText.id)
        baseEditText.addView(hintView, params)

        // Places the input below the inner title
        params = simpleEditText.layoutParams as LayoutParams
        // Places the input below the inner title, whose id was generated above for this rule.
        params.addRule(BELOW, titleInView.id)

        // Aligns the animated hint with the input
        params = animatedHint.layoutParams as LayoutParams
        params.addRule(ALIGN_TOP, simpleEditText.id)

        /*
            Parsing the XML attributes to get the properties
        */
        xmlParser.parseXML(attrs)

        /*
            inits text watchers queue
        */
        initTextWatcherQueue()

        // Tapping anywhere on the border background focuses the input.
        borderBackgroundView.setOnClickListener { simpleEditText.requestFocus() }
        simpleEditText.setOnFocusWillChangeListener(object : FocusWillChangeListener {
            override fun onFocusWillChange(focused: Boolean) {
                // The flag is set before focus actually moves, because hasFocus() is overridden to
                // return it and manageFieldStates reads it.
                hasFocus = focused

                // Make sure input is error tested on focus lost
                if (!hasFocus) {
                    // Validation runs on focus loss because typing alone never raises an error.
                    forceInputValidation()
                }

                // Posted so the state update runs after the focus change has completed.
                post { manageFieldStates() }
            }
        })

        animatedHint.includeFontPadding = false
        titleInView.includeFontPadding = false
        simpleEditText.includeFontPadding = false
        hintView.includeFontPadding = false
    }

    private fun initTextWatcherQueue() {
        simpleEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                viewStyle?.requestHintUpdate()

                // Input state change
                val validatorResponse = inputValidators.getError(str)

                // Typing can only clear an error or update it to a passing response, never raise
                // one. Errors are raised on focus loss or by checkInputErrors. Programmatic text
                // leaves the error state untouched.
                if (isUserInput && !validatorResponse.isError) {
                    manageErrorResponse(validatorResponse)
                }

                // Update the field state on text change
                val hasTransition = manageFieldStates()
                val previousLineCount = lineCount
                val currentLineCount = simpleEditText.lineCount
                if (currentLineCount != lineCount) {
                    val viewTreeObserver: ViewTreeObserver
                    // A line count of 0 means the input has not been laid out yet, so the real
                    // count is read just before the next draw.
                    if (currentLineCount == 0) {
                        // The line count is only known once the input is laid out
                        val previousSimpleEditText = simpleEditText
                        viewTreeObserver = previousSimpleEditText.viewTreeObserver
                        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                lineCount = simpleEditText.lineCount
                                stateController.refreshCurrentState()
                                // The observer captured earlier may have died, for example after a
                                // reattach. In that case the listener is removed through the
                                // view's current observer.
                                val observer = if (viewTreeObserver.isAlive) viewTreeObserver else previousSimpleEditText.viewTreeObserver
                                observer.removeOnPreDrawListener(this)
                                return true
                            }
                        })
                    } else {
                        lineCount = currentLineCount
                        // Refreshes only when the text crosses between one line and several, and
                        // only if manageFieldStates did not already change state. Going from 1 to
                        // 3 lines refreshes, but going from 2 to 3 does not.
                        if (!hasTransition && (previousLineCount <= 1 && currentLineCount > 1 || previousLineCount > 1 && currentLineCount <= 1)) {
                            stateController.refreshCurrentState()
                        }
                    }
                }
                charCounterView.charCount = if (s != null) s.length else 0
                // Queued watchers are called after the field's own handling, so they see the
                // updated state, counter and line count.
                for (tw in textWatcherQueue) {
                    tw.afterTextChanged(s)
                }
                if (!isUserInput) {
                    isUserInput = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                for (tw in textWatcherQueue) {
                    tw.beforeTextChanged(s, start, count, after)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                for (tw in textWatcherQueue) {
                    tw.onTextChanged(s, start, before, count)
                }
            }
        })
    }

    private fun manageBottomContainerVisibility() {
        // The container shows if either child is visible. Otherwise it collapses only when
        // hideHelperView is set, and keeps its space in all other cases.
        bottomContainer.visibility = if (helperView.visibility == View.VISIBLE || charCounterView.visibility == View.VISIBLE) View.VISIBLE else if (hideHelperView) View.GONE else View.INVISIBLE
    }

    private fun manageErrorResponse(response: GBUIValidatorResponse) {
        // Acts only when the error flag flips, or when the field stays in error with a new
        // message. This avoids replaying the error animation for the same error.
        if (isError != response.isError || isError && response.message != errorText) {
            // setError runs before the message is stored, so helper visibility is computed twice.
            // The second pass, from the errorText setter, shows the new message.
            setError(response.isError)
            errorText = response.message
        }
    }

    private fun manageHelperVisibility() {
        // The helper is hidden when in error with an empty errorText, or when not in error with an
        // empty helperText. A hidden helper keeps its space (INVISIBLE) unless hideHelperView is
        // set.
        val hidesHelper = (!isError || errorText.isEmpty()) && (isError || helperText.isEmpty())
        helperView.visibility = if (hidesHelper) if (hideHelperView) View.GONE else View.INVISIBLE else View.VISIBLE
        manageBottomContainerVisibility()
        helperView.text = if (isError) errorText else helperText
    }

    /**
     * Checks the input against the validators and updates the error state.
     *
     * @return the validator response
     */
    fun checkInputErrors(): GBUIValidatorResponse {
        // With no validators, the current error state is left unchanged and a default response is
        // returned.
        if (inputValidators.isNotEmpty()) {
            val response = inputValidators.getError(text)
            manageErrorResponse(response)
            GBUILog.d(TAG, "Field has an input error: " + response.isError)
            return response
        }
        GBUILog.d(TAG, "Field has an input error: false")
        return GBUIValidatorResponse()
    }

    fun forceInputValidation() {
        GBUILog.d(TAG, "Checking for input error")
        lastInputValidatorResponse = checkInputErrors()
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Focus always goes to the input, whatever the direction or rectangle.
        return simpleEditText.requestFocus()
    }

    override fun onStateChanged(previousState: Int, newState: Int) {
        onStateChangeListener?.onStateChanged(previousState, newState)
    }

    /**
     * This method allows you to enable the input's character counter.
     *
     * @param isCharCounterEnabled whether the [GBUITextField] has a character counter
     */
    fun setCharCounterEnabled(isCharCounterEnabled: Boolean) {
        this.isCharCounterEnabled = isCharCounterEnabled
        // A disabled counter stays INVISIBLE, so it keeps its space in the bottom container.
        charCounterView.visibility = if (this.isCharCounterEnabled) View.VISIBLE else View.INVISIBLE
        charCounterView.setCounterEnabled(this.isCharCounterEnabled)
        manageBottomContainerVisibility()
    }

    fun setRequired(isRequired: Boolean) {
        this.isRequired = isRequired
        editText.setIsRequired(this.isRequired)
    }

    fun setSingleLine(isSingleLine: Boolean) {
        this.isSingleLine = isSingleLine
        simpleEditText.setSingleLine(this.isSingleLine)
        stateController.refreshCurrentState()
    }

    /**
     * Reports the flag set by the focus-will-change callback, not the View's own focus.
     */
    override fun hasFocus(): Boolean {
        return hasFocus
    }

    /**
     * Enables or disables the [GBUITextField] and updates its state.
     *
     * @param enabled `true` to enable, `false` to disable
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The overlay is kept in the same enabled state as the input.
        simpleEditText.isEnabled = enabled
        overlayView.isEnabled = enabled
        manageFieldStates()
    }

    /**
     * Allows you to check the input for errors.
     *
     * @return `true` if the [GBUITextField] is in an error state
     */
    fun isError(): Boolean {
        return isError
    }

    /**
     * Sets an error to the [GBUITextField].
     *
     * @param isError `true` to set an error, `false` otherwise
     */
    fun setError(isError: Boolean) {
        this.isError = isError

        manageHelperVisibility()
        if (this.isError) {
            viewStyle?.applyErrorAnimation()
        }

        stateController.refreshCurrentState()
    }

    /**
     * Disables the input and shows the overlay view on top of it.
     */
    fun disableSimpleEditText() {
        // Unlike setEnabled, this leaves the field's own enabled flag and its state unchanged.
        simpleEditText.isEnabled = false
        overlayView.visibility = View.VISIBLE
    }

    /**
     * Picks the state of the field from its enabled flag, its focus and its text.
     *
     * @return the result of the state change
     */
    open fun manageFieldStates(): Boolean {
        // Priority is disabled, then focus, then empty text (INACTIVE), then COMPLETE.
        val stateEnum: GBUITextFieldState.States = if (isEnabled()) {
            if (hasFocus()) {
                GBUITextFieldState.States.FOCUS
            } else if (simpleEditText.text.isEmpty()) {
                GBUITextFieldState.States.INACTIVE
            } else {
                GBUITextFieldState.States.COMPLETE
            }
        } else {
            GBUITextFieldState.States.DISABLED
        }
        // The enum ordinal is used as the state id, so reordering GBUITextFieldState.States
        // changes which state is set.
        return stateController.setState(stateEnum.ordinal)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        setLayoutParams(params, false)
    }

    fun setLayoutParams(params: ViewGroup.LayoutParams?, fromXML: Boolean) {
        // Margins are recorded on the first call, while none are stored yet, and on every call
        // from XML. Later calls keep the recorded values.
        val isFromStyle = fromXML || originalLeftMargin == null

        // Stores the margins first set on the field, or those set from XML
        if (isFromStyle) {
            originalLeftMargin = (params as MarginLayoutParams).leftMargin
            originalTopMargin = params.topMargin
            originalRightMargin = params.rightMargin
            originalBottomMargin = params.bottomMargin
        }

        // Lets the style apply its own margins
        if (fromXML) {
            viewStyle?.updateViewMargins()
        }

        if (params != null) {
            // Moves a fixed width to the border background, and to the bottomContainer minus its own margins.
            val width = params.width
            // A fixed width is moved off the field itself, which then wraps content. The border
            // background takes the full width, and the bottomContainer takes it minus its own
            // start and end margins. For example, 300 px with margins of 16 and 16 gives the
            // bottomContainer 268 px.
            if (width > 0) {
                params.width = LayoutParams.WRAP_CONTENT
                externalShadowView.layoutParams.width = LayoutParams.WRAP_CONTENT
                borderBackgroundView.layoutParams.width = width

                bottomContainer.layoutParams.width = width - (
                        MarginLayoutParamsCompat.getMarginStart(bottomContainer.layoutParams as? MarginLayoutParams ?: MarginLayoutParams(0, 0))
                                + MarginLayoutParamsCompat.getMarginEnd(bottomContainer.layoutParams as? MarginLayoutParams
                                        ?: MarginLayoutParams(0, 0)))
            }
        }
        super.setLayoutParams(params)
    }

    /**
     * Disables clipping on all the parents so the external shadow can be drawn outside of the field.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        GBUiUtils.setAllParentsClips(externalShadowView, false)
    }
}
