/*
 * Shows a full-screen dialog with the sleep timer's remaining time and a button to stop it, styled
 * from the section's settings. The section id comes in through the fragment arguments and is read
 * in onCreate. onViewCreated then uses it for colors, fonts and stats. Once the views are bound,
 * the fragment observes two selectors from the sleep-mode store: one rewrites the countdown text,
 * and the other closes the popup when the timer reports STOPPED. Stopping goes through the store
 * dispatcher, so the popup closes through that status observer and not from the click itself.
 */
package com.obvizo.v2.core.common.music.sleepmode.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreSelector
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class SleepModeRemainingTimePopupFragment : DialogFragment() {

    /**
     * Null until onCreate reads it from the arguments, and it stays null if there were no
     * arguments or no activity.
     */
    private var mSectionId: String? = null
    /**
     * Bound in onViewCreated before the selectors are observed, because the remaining-time
     * observer writes to it.
     */
    lateinit var mTvRemainingTime: GBTextView

    companion object {
        val TAG = SleepModeRemainingTimePopupFragment::class.simpleName
        private val LAYOUT_ID = R.layout.sleep_mode_remaining_time_popup_fragment

        /**
         * Stores the section id under SECTION_ID in the arguments bundle so onCreate can read it
         * back, including after the fragment is recreated.
         */
        fun newInstance(sectionId: String): SleepModeRemainingTimePopupFragment {
            val frag = SleepModeRemainingTimePopupFragment()

            val args = Bundle()
            args.putString("SECTION_ID", sectionId)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Both observers are tied to the fragment's lifecycle. The first formats each emitted
     * millisecond value with Utils.milliSecondsToTimer, and the second ignores every status except
     * STOPPED.
     */
    private fun handleSleepModeSelectors() {
        (SleepModeStoreManagement.getSelectorStore() as SleepModeStoreSelector).selectorRemainingTime().observe(this, { timerInMillis ->
            mTvRemainingTime.text = Utils.milliSecondsToTimer(timerInMillis)
        })
        (SleepModeStoreManagement.getSelectorStore() as SleepModeStoreSelector).selectorTimerStatus().observe(this, { status ->
            if (status == TimerStatus.STOPPED) {
                dismiss()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && arguments != null) {
            mSectionId = requireArguments().getString("SECTION_ID")
        }
    }

    /**
     * Drops the title bar before any content is set and makes the window background transparent,
     * so only the inflated layout is drawn.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LAYOUT_ID, null, false) as ViewGroup
    }

    override fun onStart() {
        super.onStart()

        // Dialog View will full screen
        val dialog = this.dialog
        // Runs after super.onStart, which shows the dialog, so the already-visible window is
        // stretched over the whole screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dismissLayer = view.findViewById<View>(R.id.dismiss_layer)
        val mainView = view.findViewById<LinearLayout>(R.id.remaining_time_popup)
        val tvRemainingTimeInfo = view.findViewById<GBTextView>(R.id.tv_remaining_time_info)
        val timerContainer = view.findViewById<LinearLayout>(R.id.remaining_time_container)
        val btnStopTimer = view.findViewById<GBButtonIcon>(R.id.btn_stop_timer)
        mTvRemainingTime = view.findViewById(R.id.tv_remaining_time)


        //Handle click on dismiss layer
        dismissLayer.setOnClickListener {
            dismiss()
        }

        // Set Background color
        val backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(
            mSectionId, Settings.getGbsettingsBackgroundcolor()
        )
        // Fall back to white when no background color is set
        mainView.setBackgroundColor(if (backgroundColor == 0) Color.WHITE else backgroundColor)

        //  Set info text font
        tvRemainingTimeInfo.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId))
        tvRemainingTimeInfo.text = Languages.getLivePlusSleepModeWillTurnOff()

        //   Set remaining Time text
        // set rounded background

        timerContainer.background = UiUtils.createRoundedBackground(
            UiUtils.addOpacity(
                Settings.getGbsettingsSectionsPlayertintcolor(mSectionId),
                0.18f
            ),
            Color.TRANSPARENT, true
        )
        mTvRemainingTime.setTextColor(
            Settings.getGbsettingsSectionsPlayertintcolor(
                mSectionId
            )
        )

        // Set stop timer button
        val helperBtnStopTimer = GBButtonGlobalStyleHelper.startHelperButton(btnStopTimer)
        // Level 1 styling with the sleep-mode save-button setting, the same as the start button in
        // the picker popup.
        helperBtnStopTimer.styleButtonWithLevel(
            1,
            Settings.getGbsettingsSleepModeSaveButton()
        )
        btnStopTimer.setText(Languages.getLivePlusSleepModeStopSleepMode())
        btnStopTimer.setOnClickListener {
            // Only asks the store to stop the timer. The STOPPED status then dismisses this popup
            // through the observer, and the live_sleep_off event is tracked with the section's
            // sound parameters.
            SleepModeStoreDispatcher.stopTimer()
            StatsManager.getInstance().trackEventCustomParams(
                "live_sleep_off",
                SoundStatsUtils.buildLivePlusSoundEvent(mSectionId)
            )
        }

        // Called last so that mTvRemainingTime is already bound when the first value arrives.
        handleSleepModeSelectors()
    }

}
