/*
 * Shows a full-screen dialog where the user picks a sleep timer duration and starts it, styled
 * from the section's settings. Section and playlist ids arrive through the fragment arguments and
 * are read in onCreate. onViewCreated styles the views and sets up the picker with a default from
 * settings and a 24-hour cap. Tapping start converts the picked time to milliseconds, starts the
 * timer through the store dispatcher, tracks a live_sleep_on event, makes sure the section's live
 * playlist is playing and then closes the popup.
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
import com.obvizo.gbuikit.components.pickers.GBUITimePicker
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import java.util.concurrent.TimeUnit

class SleepModeTimePickerPopupFragment : DialogFragment() {

    /**
     * Null until onCreate reads it from the arguments, and it stays null if there were no
     * arguments or no activity.
     */
    private var mSectionId: String? = null
    private var mPlaylistId: String? = null
    /**
     * Bound in onViewCreated; handleSelectedTime reads it and is only reached from the start
     * button wired up after binding.
     */
    lateinit var mTimePicker: GBUITimePicker

    companion object {
        val TAG = SleepModeTimePickerPopupFragment::class.simpleName
        private val LAYOUT_ID = R.layout.sleep_mode_timer_picker_popup_fragment

        /**
         * Both ids go into the arguments bundle under SECTION_ID and PLAYLIST_ID so onCreate can
         * read them back after recreation.
         */
        fun newInstance(sectionId: String, playlistId: String): SleepModeTimePickerPopupFragment {
            val frag = SleepModeTimePickerPopupFragment()

            val args = Bundle()
            args.putString("SECTION_ID", sectionId)
            args.putString("PLAYLIST_ID", playlistId)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Runs on the start button. The order is: start the timer, track the event, make sure playback
     * is running, then dismiss.
     */
    private fun handleSelectedTime() {
        val selectedTime = mTimePicker.selectedTime
        // Example: 1 h 30 min 0 s gives (3600 + 1800 + 0) * 1000 = 5,400,000 ms. The product is
        // computed as Int before toLong. With maxTime at 24 h the largest value is 86,400,000,
        // which is within Int range.
        val formattedTimeInMillis = ((selectedTime.hours * 3600 + selectedTime.minutes * 60 + selectedTime.seconds) * 1000).toLong()
        SleepModeStoreDispatcher.startTimer(formattedTimeInMillis)
        val customEventMap = SoundStatsUtils.buildLivePlusSoundEvent(mSectionId)
        // The event carries the duration in whole seconds, so 5,400,000 ms is logged as "5400".
        customEventMap["sleep_duration"] = TimeUnit.MILLISECONDS.toSeconds(formattedTimeInMillis).toString()
        StatsManager.getInstance().trackEventCustomParams("live_sleep_on", customEventMap)
        playPlaylist()
        dismiss()
    }

    // Start the section's live playlist unless it is already the current one with sounds loaded
    private fun playPlaylist() {
        // True only when the player has a state and this section is the current playlist.
        val isSameSection = GBSoundPlayerManager.playerStateLiveData.value != null
                && GBSoundPlayerManager.isSectionCurrentPlaylist(mSectionId)
        if (isSameSection) {
            // For the same section with sounds already in the playlist, it returns without
            // touching playback. For the same section with an empty sound list, it falls through
            // and starts the playlist without stopping first.
            if (!GBSoundPlayerManager.getPlaylistSoundIds().isEmpty()) {
                return
            }
        } else {
            // A different section, or no player state yet, stops whatever is playing before the
            // live playlist starts.
            GBSoundPlayerManager.stop()
        }
        // mSectionId must have been set in onCreate, because a null id throws here. mPlaylistId is
        // passed as is and may be null.
        GBSoundPlayerManager.playLivePlaylist(mSectionId!!, mPlaylistId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && arguments != null) {
            mSectionId = requireArguments().getString("SECTION_ID")
            mPlaylistId = requireArguments().getString("PLAYLIST_ID")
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
        val dialog = dialog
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
        val mainView = view.findViewById<LinearLayout>(R.id.time_picker_popup)
        val tvTimerPickerInfo = view.findViewById<GBTextView>(R.id.tv_time_picker_info)
        val btnStartTimer = view.findViewById<GBButtonIcon>(R.id.btn_start_timer)
        mTimePicker = view.findViewById(R.id.sleep_mode_time_picker)


        //Handle click on dismiss layer
        dismissLayer.setOnClickListener {
            dismiss()
        }

        // Set Background color
        val backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(
            mSectionId, Settings.getGbsettingsBackgroundcolor()
        )
        mainView.setBackgroundColor(backgroundColor)


        //  Set info text font
        tvTimerPickerInfo.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId))
        tvTimerPickerInfo.text = Languages.getLivePlusSleepModeTurnOff()

        // Set confirm button
        val helperBtnStartTimer = GBButtonGlobalStyleHelper.startHelperButton(btnStartTimer)
        helperBtnStartTimer.styleButtonWithLevel(
            1,
            Settings.getGbsettingsSleepModeSaveButton()
        )
        btnStartTimer.setText(Languages.getLivePlusSleepModeStartSleepMode())
        btnStartTimer.setOnClickListener { handleSelectedTime() }

        // Set time picker
        mTimePicker.enableSeconds(false)
        // The default setting is in minutes; for example, a value of 30 opens the picker at 30
        // minutes.
        mTimePicker.setCurrentTime(
            GBUITimePicker.GBUITime.newFromMinutes(Settings.getGbsettingsSleepModeDefaultValue())
        )

        // Pickers and separators share this dimension-based pixel size, while the labels use a
        // fixed 15.0f.
        val textSize =
            resources.getDimensionPixelOffset(R.dimen.live_player_sleep_mode_popup_picker_text_size)
                .toFloat()
        mTimePicker.pickersFont = (
            GBUIFont(
                null,
                GBUIColor(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId)),
                textSize
            )
        )
        mTimePicker.separatorsFont = (
            GBUIFont(
                null,
                GBUIColor(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId)), textSize
            )
        )
        mTimePicker.labelsFont = (
            GBUIFont(
                null,
                GBUIColor(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId)),
                15.0f
            )
        )
        // The highlight uses the player tint passed through addOpacity with 0.18f, matching the
        // timer container in the remaining-time popup.
        mTimePicker.setHighlightColor(
            GBUIColor(
                UiUtils.addOpacity(
                    Settings.getGbsettingsSectionsPlayertintcolor(mSectionId),
                    0.18f
                )
            )
        )
        // Caps the selectable duration at 24 hours, which also bounds the millisecond value built
        // in handleSelectedTime.
        mTimePicker.maxTime = GBUITimePicker.GBUITime.newFromHours(24)
    }
}
