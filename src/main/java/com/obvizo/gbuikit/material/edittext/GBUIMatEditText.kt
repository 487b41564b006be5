/*
 * Builds a material-style text field by inflating a layout that holds a bordered background, an
 * edit text with left and right indicators and a hint, a character counter and a helper line. A
 * replaceable style object supplies the background, border and state table, and a state handler
 * built from that table is moved between normal (0), focus (1) and disabled (2) by focus events
 * and setDisabled. Every edit passes through one internal watcher, which updates the counter, runs
 * the input validators unless they are suppressed, and then relays the event to the caller's
 * watcher queue. Validation results set errorEnabled and errorMessage, and these decide what the
 * helper line shows. Text assigned while the field is hidden is applied later, either from a
 * posted runnable or on a visibility change.
 */
package com.obvizo.gbuikit.material.edittext

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.background.GBUIBorderBackgroundView
import com.obvizo.gbuikit.components.counterview.GBUICharacterCounterView
import com.obvizo.gbuikit.components.edittext.GBUIEditText
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.material.edittext.outlined.GBUIMatEditTextOutlined
import com.obvizo.gbuikit.states.GBUIErrorHandler
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.states.GBUIStateHandler
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUIPoint
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * GBUIMatEditText is modular material edittext component.
 * It enable apply differents kind of material styles & have graphics
 * and textual information indicator for starter at the left of the edit text
 * and second one at the end of the component. By default an
 * [GBUIMatEditTextOutlined] instance is initialized, but it can be change at run time by passing
 * a new instance to the matStyle property.
 *
 * @param context Context where the component is hosted.
 * @param attrs Attributes used for initialization at the inflation of the component.
 * @param defStyleAttr Style used for initialization at the inflation of the component.
 */
open class GBUIMatEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    //region VARIABLES
    private val LAYOUT_ID = R.layout.gb_mat_edittext
    /**
     * These four views are bound in init right after inflation; the fieldAlignment setter and the
     * other accessors depend on them, so nothing may touch them before init runs.
     */
    private lateinit var viewBackgroundContainer: GBUIBorderBackgroundView
    private lateinit var viewMatEditText: GBUIEditText
    private lateinit var viewCharCounter: GBUICharacterCounterView
    private lateinit var viewHelper: GBUITextView
    /**
     * When true, the text watcher, applyText and focus loss all skip validation; applyText sets it
     * back to false, so one setting covers only a single text assignment.
     */
    private var disableNextValidation: Boolean = false
    /**
     * Holds a value given to text while the field was still hidden after a post, until
     * onVisibilityChanged reapplies it.
     */
    private var textInMemory: String?=null
    private var isDisabled = false


    /**
     * A property initializer does not call the setter, so stateHandler, which is declared later,
     * is not touched during construction. Later assignments redraw only when the field is in the
     * normal state; in any other state the new color waits until that state is entered.
     */
    var normalColor = GBUIColor(ContextCompat.getColor(context, R.color.inactive_edit_text))
        set(value) {
            field = value
            // 0: normal state
            if (stateHandler.currentState == 0) stateHandler.updateCurrentState()
        }

    /**
     * Takes effect at once only while the field is in the focus state (1).
     */
    var selectedColor = GBUIColor(ContextCompat.getColor(context, R.color.focus_edit_text))
        set(value) {
            field = value
            // 1: focus state
            if (stateHandler.currentState == 1) stateHandler.updateCurrentState()
        }

    /**
     * Takes effect at once only while the field is in the disabled state (2).
     */
    var disabledColor = GBUIColor(ContextCompat.getColor(context, R.color.disabled_edit_text))
        set(value) {
            field = value
            // 2: disabled state
            if (stateHandler.currentState == 2) stateHandler.updateCurrentState()
        }

    /**
     * The default style is built with this layout before any child view exists; its init() runs
     * only near the end of the init block, after attributes and listeners are set.
     */
    private var matStyle: GBUIMatEditTextStyle = GBUIMatEditTextOutlined(this)

    //Error property
    private val errorHandler = GBUIErrorHandler(GBUIColor(ContextCompat.getColor(context, R.color.error_edit_text)))

    /**
     * Helper text shown when no error is active; while an error is on it is stored but hidden.
     */
    private var helperMessage = ""
    /**
     * Visibility used for the helper line when no error message overrides it; it starts at GONE,
     * so the helper stays hidden until setHelperEnabled is called.
     */
    private var helperVisibility = View.GONE
    /**
     * An empty handler makes updateValidation do nothing, so the error state changes only through
     * errorEnabled and errorMessage.
     */
    val inputValidators = GBUIInputValidatorHandler()

    /**
     * Starts from the initial style's flag; assignments are forwarded to whichever style is
     * current at that moment.
     */
    var shouldAnimate = matStyle.shouldAnimate
        set(value) {
            field = value
            matStyle.shouldAnimate = field
        }

    /**
     * The setter acts only on a real change, so assigning the default LEFT leaves the rules from
     * the layout file untouched. RIGHT puts the hint and the helper at the end and the counter at
     * the start; LEFT puts them the other way round.
     */
    var fieldAlignment = GBUIMatEditTextStyle.FieldAlignment.LEFT
        set(value) {
            if (field != value) {
                field = value

                // Both parent-alignment rules are cleared first so that only the one added below
                // stays on the hint.
                val hintParams = hintView.layoutParams as RelativeLayout.LayoutParams
                hintParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                hintParams.removeRule(RelativeLayout.ALIGN_PARENT_END)

                // Both sets of params are changed in place; the margin is applied only on the
                // outer edge of each view.
                val helperParams = (helperView.layoutParams as RelativeLayout.LayoutParams)
                val counterParams = (viewCharCounter.layoutParams as RelativeLayout.LayoutParams)

                val margin = resources.getDimensionPixelSize(R.dimen.gb_matedittext_helper_margin)
                if (field == GBUIMatEditTextStyle.FieldAlignment.RIGHT) {
                    editText.gravity = Gravity.END or Gravity.TOP
                    hintParams.addRule(RelativeLayout.ALIGN_PARENT_END)

                    helperParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                    // START_OF is removed from the helper before the counter gets START_OF helper;
                    // keeping both would create a circular dependency, which RelativeLayout
                    // rejects at layout time.
                    helperParams.removeRule(RelativeLayout.START_OF)
                    helperParams.marginStart = 0

                    counterParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    counterParams.marginEnd = 0

                    helperParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                    helperParams.marginEnd = margin

                    counterParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                    // In RIGHT mode the counter fills the space from the start up to the helper.
                    counterParams.addRule(RelativeLayout.START_OF, helperView.id)
                }
                else {
                    editText.gravity = Gravity.START or Gravity.TOP
                    hintParams.addRule(RelativeLayout.ALIGN_PARENT_START)

                    helperParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    helperParams.marginEnd = 0

                    counterParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                    // This mirrors the RIGHT branch: the counter drops START_OF helper before the
                    // helper gets START_OF counter, which again avoids a dependency cycle.
                    counterParams.removeRule(RelativeLayout.START_OF)

                    helperParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                    helperParams.addRule(RelativeLayout.START_OF, viewCharCounter.id)
                    helperParams.marginStart = margin

                    counterParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                    counterParams.marginEnd = margin
                }
            }
        }
    //endregion

    //region ATTRIBUTES VALUES
    val textWatcherQueue = arrayListOf<TextWatcher>()
    //endregion

    //region ENCAPSULATIONS
    val backgroundView: GBUIBorderBackgroundView
        get() {
            return viewBackgroundContainer
        }

    val editText: EditText
        get() {
            // Returns the inner platform EditText held by the wrapper; input type, filters, fonts
            // and listeners are all applied to this view.
            return viewMatEditText.getEditText()
        }

    var errorColor: GBUIColor
        get() {
            return errorHandler.errorColor
        }
        set(value) {
            // Unlike the three state colors, this setter always refreshes the current state,
            // whichever one it is.
            errorHandler.errorColor = value
            stateHandler.updateCurrentState()
        }

    var errorEnabled: Boolean
        get() {
            return errorHandler.errorEnabled
        }
        set(value) {
            errorHandler.errorEnabled = value
            // The helper is updated before the state refresh, so the helper text already shows the
            // error message or the helper message by the time the colors change.
            handleHelperState()
            stateHandler.updateCurrentState()
        }

    //Error property
    var errorMessage: String
        get() {
            return errorHandler.errorMessage
        }
        set(value) {
            // Only the helper line is refreshed; the state colors are left as they are.
            errorHandler.errorMessage = value
            handleHelperState()
        }

    //Helper property
    var helper: String
        get() {
            return helperMessage
        }
        set(str) {
            helperMessage = str
            handleHelperState()
        }

    val helperView: GBUITextView
        get() {
            return viewHelper
        }

    var hint: String?
        get() {
            return viewMatEditText.getHint()
        }
        set(fieldHint) {
            // Sets labelFor on every assignment so that accessibility services link the hint view
            // to the edit text.
            viewMatEditText.setHint(fieldHint)
            hintView.labelFor = R.id.viewEditText
        }

    val hintDimensions: GBUIDimension
        get() {
            // Reads the measured size of the hint view inside the base edit text; before the first
            // layout pass these values may not be set yet.
            return GBUIDimension(
                    viewMatEditText
                            .getBaseEditText()
                            .getHintView()
                            .viewWidth,
                    viewMatEditText
                            .getBaseEditText()
                            .getHintView()
                            .viewHeight
            )
        }

    val hintPositionLeft: GBUIPoint
        get() {
            // Gives the base edit text's top-left corner in its parent's coordinates, since a
            // View's left and top are relative to its parent.
            return GBUIPoint(
                    viewMatEditText.getBaseEditText().left,
                    viewMatEditText.getBaseEditText().top
            )
        }

    val hintPositionRight: GBUIPoint
        get() {
            // Same as hintPositionLeft, but for the top-right corner.
            return GBUIPoint(
                    viewMatEditText.getBaseEditText().right,
                    viewMatEditText.getBaseEditText().top
            )
        }

    val hintView: GBUITextView
        get() {
            return viewMatEditText.getBaseEditText().getHintView()
        }

    val leftIndicator: GBUIIndicator
        get() {
            return viewMatEditText.getLeftIndicator()
        }

    val matEditTextView: GBUIEditText
        get() {
            return viewMatEditText
        }

    val rightIndicator: GBUIIndicator
        get() {
            return viewMatEditText.getRightIndicator()
        }

    open val states: SparseArray<GBUIState>
        get() {
            // Always reads the current style's table, while stateHandler keeps the table it was
            // built with unless setMatStyle replaces it.
            return matStyle.gbStates
        }

    var text: String?
        set(value) {
            // If the edit text is on screen the value is applied at once. Otherwise a runnable is
            // posted, and if the view is still hidden when it runs, the value is parked in
            // textInMemory. The assignment from the XML text attribute during construction takes
            // this deferred path.
            if(editText.isShown){
              applyText(value)
            }else{
                viewMatEditText.post {

                    if (isShown){
                        applyText(value)
                    }else{
                        textInMemory=value
                    }
                }
            }
        }
        get() {
            // Reads from the wrapper, so a value that is still posted or parked is not returned
            // yet.
            return viewMatEditText.getText()
        }
    //endregion

    //region INITIALIZATION
    val stateHandler: GBUIStateHandler

    /**
     * Order matters: inflate, bind the views, apply the style's drawables, build the state
     * handler, then read the attributes, whose color setters need stateHandler. After that come
     * the listeners, the style init and the first normal-state refresh.
     */
    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        orientation = VERTICAL

        viewBackgroundContainer = findViewById(R.id.viewBackgroundContainer)
        viewMatEditText = findViewById(R.id.viewMatEditText)
        viewCharCounter = findViewById(R.id.viewCharCounter)
        viewHelper = findViewById(R.id.viewHelper)

        // The style must provide a background, a border and a border style that are not null at
        // this point.
        viewBackgroundContainer.setBackground(matStyle.gbBackground!!)
        viewBackgroundContainer.setBorder(matStyle.gbBorder!!, matStyle.gbBorderStyle!!)

        stateHandler = GBUIStateHandler(states)

        readAndApplyAttributes(attrs)

        // A tap anywhere on the background moves focus to the inner edit text.
        viewBackgroundContainer.setOnClickListener {
            askFocus()
        }

        // Focus changes of the inner edit text drive the normal and focus state switching in
        // onFocusChanged.
        editText.setOnFocusChangeListener { _, focused ->
            onFocusChanged(focused)
        }

        // This is the only watcher registered on the edit text. Callers add theirs to
        // textWatcherQueue, so in afterTextChanged they run after the counter update and
        // validation, in the order they were added.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewCharCounter.charCount = s!!.length
                if (!disableNextValidation) updateValidation(s.toString(), forced = false)
                textWatcherQueue.forEach { it.afterTextChanged(s) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                textWatcherQueue.forEach { it.beforeTextChanged(s, start, count, after) }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textWatcherQueue.forEach { it.onTextChanged(s, start, before, count) }
            }
        })

        // The style is initialized only after the views, attributes and listeners exist.
        matStyle.init()

        // 0: normal state
        stateHandler.currentState = 0
        // Forces the first draw in the normal state and overrides any state left by the attribute
        // setters.
        stateHandler.updateCurrentState()
    }
    //endregion


    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Any visibility change of this view or an ancestor retries a parked value. If the field
        // is still hidden, the setter posts again and the field is cleared, but the posted
        // runnable parks the value again, so it is not lost.
        super.onVisibilityChanged(changedView, visibility)
        textInMemory?.let {
            text = it
            textInMemory = null
        }
    }

    //region PRIVATE FUN
    private fun applyText(value: String?) {
        // Sets the text, runs a forced validation of the full text unless it is suppressed, and
        // then redraws the current state.
        viewMatEditText.setText(value)
        if (!disableNextValidation) updateValidationForAll()
        stateHandler.updateCurrentState()
        // Clears the suppression so that it applies to this one assignment only.
        disableNextValidation = false
    }

    /**
     * With an error on and message "Required", the helper shows "Required" as VISIBLE even when
     * the helper is disabled. With an error on and an empty message, it shows nothing and uses
     * helperVisibility. With no error, it shows helperMessage using helperVisibility.
     */
    private fun handleHelperState() {
        val errorState = errorHandler.errorEnabled
        viewHelper.text = if (errorState) errorHandler.errorMessage else helperMessage

        viewHelper.visibility = if (errorState) {
            if (viewHelper.text.isNotEmpty()) {
                View.VISIBLE
            } else {
                helperVisibility
            }
        } else {
            helperVisibility
        }

        if (errorState) {
            // The helper text is announced on every call while the error is on, so each change to
            // the error message is spoken.
            announceForAccessibility(viewHelper.text)
        }
    }

    /**
     * Read and apply the attributes passed to the component for its initialization.
     * @param attrs Attributes passed to the component for its initialization.
     */
    private fun readAndApplyAttributes(attrs: AttributeSet?) {
        // When the view is built in code without attributes, every default set above stays in
        // place.
        if (attrs != null) {

            //OBTENEMOS LOS ATRIBUTOS POR SU ID
            val attributesArray = context.obtainStyledAttributes(attrs, R.styleable.GBUIMatEditText)

            //region SIZING
            var width = attributesArray.getLayoutDimension(R.styleable.GBUIMatEditText_android_layout_width, LayoutParams.WRAP_CONTENT)
            // getLayoutDimension returns a pixel size or the MATCH_PARENT/WRAP_CONTENT constants.
            // These sizes go to the base edit text, not to this layout.
            var height = attributesArray.getLayoutDimension(R.styleable.GBUIMatEditText_android_layout_height, LayoutParams.WRAP_CONTENT)

            // 0's in the layout equate to match_parent
            if (height == 0)
                height = LayoutParams.MATCH_PARENT

            if (width == 0)
                width = LayoutParams.MATCH_PARENT

            // The params are changed in place without requestLayout; this runs during
            // construction, so the first layout pass picks them up.
            viewMatEditText.getBaseEditText().let {
                it.layoutParams.width = width
                it.layoutParams.height = height
            }
            //endregion

            //region EDITTEXT
            // VALIDATE INPUT TYPE THAN APPLY
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_inputType)) {
                // An input type of 0 is treated as absent, so the inner edit text keeps the type
                // from its own layout.
                val INPUTTYPE_DEFAULT = 0
                val inputType = attributesArray.getInt(R.styleable.GBUIMatEditText_android_inputType, INPUTTYPE_DEFAULT)
                if (inputType != INPUTTYPE_DEFAULT)
                    editText.inputType = inputType
            }

            // VALIDATE HINT
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_hint)) {
                // Assigned through the hint setter, so labelFor is set as well.
                hint = attributesArray.getString(R.styleable.GBUIMatEditText_android_hint)
            }

            // VALIDATE INITIAL TEXT
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_text)) {
                // Assigned through the text setter; the view is not yet shown during inflation, so
                // the value is posted or parked until it becomes visible.
                text = attributesArray.getString(R.styleable.GBUIMatEditText_android_text)
            }

            // TEXT COLOR
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_textColor)) {
                val textColor =
                        attributesArray.getColorStateList(R.styleable.GBUIMatEditText_android_textColor)

                editText.setTextColor(textColor)
            }

            // TEXT ALL CAPS
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_textAllCaps)) {
                val allCaps = attributesArray.getBoolean(R.styleable.GBUIMatEditText_android_textAllCaps, false)

                editText.isAllCaps = allCaps
            }

            // MAX LENGTH
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_maxLength)) {
                // Goes through setMaxLength, which replaces the whole filter array and gives the
                // counter its limit.
                setMaxLength(attributesArray.getInt(R.styleable.GBUIMatEditText_android_maxLength, Integer.MAX_VALUE))
            }

            // IME OPTIONS
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_imeOptions)) {
                val imeOptions = attributesArray.getInt(R.styleable.GBUIMatEditText_android_imeOptions, EditorInfo.IME_NULL)
                editText.imeOptions = imeOptions
            }

            // SINGLELINE
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_singleLine)) {
                val isSingleLine = attributesArray.getBoolean(R.styleable.GBUIMatEditText_android_singleLine, false)

                editText.isSingleLine = isSingleLine
            }

            // MIN LINES
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_minLines)) {
                val minLines = attributesArray.getInt(R.styleable.GBUIMatEditText_android_minLines, 1)

                editText.minLines = minLines
            }

            // MAX LINES
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_maxLines)) {
                val maxLines = attributesArray.getInt(R.styleable.GBUIMatEditText_android_maxLines, Integer.MAX_VALUE)

                editText.maxLines = maxLines
            }

            // TYPEFACE
            val font = if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_fontFamily)) {
                attributesArray.getString(R.styleable.GBUIMatEditText_android_fontFamily)
            } else {
                null
            }

            val typeface = if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_typeface)) {
                attributesArray.getInt(R.styleable.GBUIMatEditText_android_typeface, 0)
            } else {
                0
            }

            val style = if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_textStyle)) {
                attributesArray.getInt(R.styleable.GBUIMatEditText_android_textStyle, 0)
            } else {
                0
            }

            // With no font family the family is null, which gives the default family. The same
            // typeface and style go to both the edit text and the hint so that they match.
            val fontType = Typeface.create(font, typeface)
            editText.setTypeface(fontType, style)
            hintView.setTypeface(fontType, style)

            // TEXT SIZE
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_android_textSize)) {
                // The default is used only if the attribute exists but cannot be resolved.
                val textSizeDefault = resources.getDimensionPixelSize(R.dimen.gb_edittext_default_font_size)

                val textSize = attributesArray.getDimensionPixelSize(R.styleable.GBUIMatEditText_android_textSize, textSizeDefault)

                // The resolved size is already in pixels, so it is applied as COMPLEX_UNIT_PX to
                // avoid scaling it a second time.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }

            //endregion

            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_normalStateColor)) {
                // Only the list's default color is used, so per-state entries in a color selector
                // are ignored. Assigning through the setter redraws if the field is already in
                // that state.
                val normalStateColor = attributesArray.getColorStateList(R.styleable.GBUIMatEditText_normalStateColor)
                normalStateColor?.let {
                    normalColor = GBUIColor(it.defaultColor)
                }
            }

            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_focusStateColor)) {
                val focusStateColor = attributesArray.getColorStateList(R.styleable.GBUIMatEditText_focusStateColor)
                focusStateColor?.let {
                    selectedColor = GBUIColor(it.defaultColor)
                }
            }

            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_disabledStateColor)) {
                val disabledStateColor = attributesArray.getColorStateList(R.styleable.GBUIMatEditText_disabledStateColor)
                disabledStateColor?.let {
                    disabledColor = GBUIColor(it.defaultColor)
                }
            }

            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_errorColor)) {
                val errorStateColor = attributesArray.getColorStateList(R.styleable.GBUIMatEditText_errorColor)
                errorStateColor?.let {
                    // This writes the handler directly and bypasses the errorColor setter's
                    // refresh; the final refresh at the end of init covers it.
                    errorHandler.errorColor = GBUIColor(it.defaultColor)
                }
            }

            //region INDICATORS
            // INDICATOR LEFT TEXT
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_indicatorTextLeft)) {
                val indicatorTextLeft = attributesArray.getText(R.styleable.GBUIMatEditText_indicatorTextLeft)

                // Empty indicator text is ignored, so the indicator keeps whatever the layout gave
                // it.
                if (indicatorTextLeft.isNotEmpty()) {
                    leftIndicator.setText(indicatorTextLeft.toString())
                }
            }

            // INDICATOR RIGHT TEXT
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_indicatorTextRight)) {
                val indicatorTextRight = attributesArray.getText(R.styleable.GBUIMatEditText_indicatorTextRight)

                if (indicatorTextRight.isNotEmpty()) {
                    rightIndicator.setText(indicatorTextRight.toString())
                }
            }

            // INDICATOR ICON LEFT
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_indicatorIconLeft)) {
                val defaultIconResId= 0
                // A resource id of 0 means no icon, so no drawable is loaded.
                val indicatorIconResLeft = attributesArray.getResourceId(R.styleable.GBUIMatEditText_indicatorIconLeft, 0)

                if (indicatorIconResLeft!=defaultIconResId) {
                    leftIndicator.setIcon(GBUiUtils.getVectorDrawableFromResource(
                            context,
                            indicatorIconResLeft
                    )!!)
                }
            }

            // INDICATOR ICON RIGHT
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_indicatorIconRight)) {

                val defaultIconResId= 0
                val indicatorIconResRight = attributesArray.getResourceId(R.styleable.GBUIMatEditText_indicatorIconRight, 0)

                if (indicatorIconResRight!=defaultIconResId) {
                    rightIndicator.setIcon(GBUiUtils.getVectorDrawableFromResource(
                            context,
                            indicatorIconResRight
                    )!!)
                }
            }

            // INDICATOR LEFT COLOR
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_indicatorLeftColor)) {
                val indicatorColorLeft = attributesArray.getColorStateList(R.styleable.GBUIMatEditText_indicatorLeftColor)

                // The text gets the full color state list. An icon gets a MULTIPLY filter with the
                // list's default color, but only if it already has a drawable. The icon attributes
                // are read just above, so an icon set in XML is tinted.
                leftIndicator.textView.setTextColor(indicatorColorLeft)

                if (leftIndicator.imageView.drawable != null && indicatorColorLeft != null) {
                    leftIndicator.imageView.drawable.colorFilter = PorterDuffColorFilter(indicatorColorLeft.defaultColor, PorterDuff.Mode.MULTIPLY)
                }
            }

            // INDICATOR RIGHT COLOR
            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_indicatorRightColor)) {
                val indicatorColorRight = attributesArray.getColorStateList(R.styleable.GBUIMatEditText_indicatorRightColor)

                rightIndicator.textView.setTextColor(indicatorColorRight)

                if (rightIndicator.imageView.drawable != null && indicatorColorRight != null) {
                    rightIndicator.imageView.drawable.colorFilter = PorterDuffColorFilter(indicatorColorRight.defaultColor, PorterDuff.Mode.MULTIPLY)
                }
            }
            //endregion

            if (attributesArray.hasValue(R.styleable.GBUIMatEditText_textAlignment)) {
                // The stored integer is used as an index into values(), so the attribute's enum
                // values must match the declaration order of FieldAlignment. The setter then runs
                // only if the result differs from LEFT.
                val align = attributesArray.getInt(R.styleable.GBUIMatEditText_textAlignment, GBUIMatEditTextStyle.FieldAlignment.LEFT.value)
                fieldAlignment = GBUIMatEditTextStyle.FieldAlignment.values()[align]
            }

            // Recycled after the last read; the array must not be used past this point.
            attributesArray.recycle()
        }
    }
    //endregion

    //region PUBLIC FUN
    fun askFocus() {
        // When the edit text is not yet shown, the focus request is posted to run after pending
        // work on the UI thread; the posted request does not check visibility again.
        if (editText.isShown) {
            editText.requestFocus()
        } else {
            editText.post {
                editText.requestFocus()
            }
        }
    }

    /**
     * In the disabled state (2) focus changes are ignored. Otherwise gaining focus selects state
     * 1, and losing it selects state 0 and runs a forced validation of the whole text unless it is
     * suppressed.
     */
    fun onFocusChanged(hasFocus: Boolean) {
        // 2: disabled state
        if (stateHandler.currentState != 2) {
            // 1: focus state, 0: normal state
            stateHandler.currentState = if (hasFocus) {
                1
            } else {
                0
            }

            if (!hasFocus && !disableNextValidation) {
                updateValidationForAll()
            }
        }
    }

    fun setCounterEnabled(enabled: Boolean) {
        viewCharCounter.setCounterEnabled(enabled)
        // The watcher updates the count only on edits, so it is resynced here to match the text
        // already present.
        viewCharCounter.charCount = editText.text.length
    }

    fun setCounterTextColor(color: GBUIColor) {
        viewCharCounter.setTextColor(color)
    }

    /**
     * Only the recorded flag and the state index change. Enabling always returns to the normal
     * state (0), even if the edit text still has focus.
     */
    fun setDisabled(disabled: Boolean) {
        isDisabled = disabled
        // 2: disabled state, 0: normal state
        stateHandler.currentState = if (disabled) {
            2
        } else {
            0
        }
    }

    fun setEditTextHorizontalMargins(horizontalMargin: Int) {
        // The params are changed in place without requestLayout, so the change shows on the next
        // layout pass.
        val params = viewMatEditText.getBaseEditText().layoutParams as RelativeLayout.LayoutParams
        params.marginStart = horizontalMargin
        params.marginEnd = horizontalMargin
    }

    fun setHelperEnabled(isEnabled: Boolean) {
        // Visibility is taken from the text shown at call time. For example, enabling while the
        // helper is empty stores GONE, and handleHelperState keeps using GONE for later helper
        // text until this method is called again.
        helperVisibility = if (isEnabled) {
            if (viewHelper.text.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            View.GONE
        }

        viewHelper.visibility = helperVisibility
    }

    fun setIsRequired(isRequired: Boolean) {
        viewMatEditText.setIsRequired(isRequired)
    }

    fun setMatStyle(matStyle: GBUIMatEditTextStyle) {
        // The new style is initialized before its drawables are read, because they must not be
        // null here. Its states replace the handler's table only when areStatesValid passes;
        // otherwise the handler keeps the previous table.
        this.matStyle = matStyle
        matStyle.init()
        viewBackgroundContainer.setBackground(matStyle.gbBackground!!)
        viewBackgroundContainer.setBorder(matStyle.gbBorder!!, matStyle.gbBorderStyle!!)

        if (matStyle.areStatesValid()) {
            stateHandler.putAllStates(matStyle.gbStates)
        }
    }

    fun setMaxLength(length: Int) {
        // This replaces every existing input filter with a single length filter, so filters set
        // earlier are dropped. The counter gets the same limit.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
        viewCharCounter.maxChar = length
    }

    protected fun updateValidation(text: String, forced: Boolean) {
        // The validators receive the current error message and the forced flag. Each property is
        // assigned only when its value differs, which avoids extra helper updates and
        // accessibility announcements. errorEnabled is set before errorMessage, so turning an
        // error on with a new message refreshes the helper twice.
        if (!inputValidators.isEmpty()) {
            val validationResponse = inputValidators.requestError(text, errorMessage, forced)
            if (errorEnabled != validationResponse.isError) errorEnabled = validationResponse.isError
            if (!errorMessage.contentEquals(validationResponse.message)) errorMessage = validationResponse.message
        }
    }

    protected fun updateValidationForAll() {
        // Validates the full current text in forced mode; this is called on focus loss and after
        // text is set from code.
        updateValidation(text!!, true)
    }
    //endregion
}
