/*
 * Lists the device's automatic push subscriptions as switches and saves them. onCreateView
 * inflates the content, sets up the navbar with a disabled save button and asks DataManager for
 * the settings. onSettingsLoaded builds one row per section and one indented row per subsection,
 * keeps only the rows that carry a push in mSwitches, then enables saving. saveSettings splits
 * mSwitches into subscribe and unsubscribe id lists and sends them on a pool thread with the
 * device token. The result is posted back to the main thread, where onSucess closes the activity
 * and onError shows a toast.
 */
package com.obvizo.v2.core.users.v1.push.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBProfilePushSwitch;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push settings of the device: one switch per automatic push, grouped by section. A section's
 * own push sits on its row; the pushes of its subsections are listed under it. The navbar's save
 * button sends the whole state in one request and closes the screen when it succeeds.
 */
public class ProfilePushSettingsFragment extends SimpleNavbarFragment implements IDataManager.PushSettingsCallback {

    private static final String TAG = "ProfilePushSettingsFragment";
    private static final int LAYOUT_ID = R.layout.profile_push_settings_fragment;
    /**
     * Endpoint that saveSettings calls through GBNetworkManager.get with the subscription
     * parameters.
     */
    private static final String SUBSCRIBE_URL = CommonConstants.SERVICES_URL + "/pushapi/subscribeAutoPush/";

    private ObservableScrollView mScrollView;
    private LinearLayout mSettingsList;
    private ProgressBar mProgressBar;
    private CommonNavbarButton mSaveButton;
    /**
     * Only the switches bound to a push, in display order; section rows without a push of their
     * own are left out, so saveSettings never sends an id for them.
     */
    private final List<GBProfilePushSwitch> mSwitches = new ArrayList<>();

    /**
     * The section id given here becomes mSectionId, which picks the list background and navbar
     * button colors.
     */
    public static ProfilePushSettingsFragment newInstance(String sectionId) {
        ProfilePushSettingsFragment fragment = new ProfilePushSettingsFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the navbar frame; the screen's own layout is inflated into its content
        // view, so the ids below are found under rootView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(LAYOUT_ID, getContentView(), true);

        mScrollView = rootView.findViewById(R.id.push_settings_scrollview);
        mSettingsList = rootView.findViewById(R.id.push_settings_list);
        mProgressBar = rootView.findViewById(R.id.push_settings_loader);
        mScrollView.setBackgroundColor(Settings.getGbsettingsSectionsPushSettingsListbackgroundcolor(mSectionId));
        attachNavbarToScroll(mScrollView);

        setupNavbar();
        // Loading starts only after setupNavbar has created mSaveButton, because onSettingsLoaded
        // enables it.
        DataManager.instance().loadProfilePushSettings(this);
        return rootView;
    }

    private void setupNavbar() {
        showMenuButton(false);
        showHomeButton(false);
        showBackButton(true);
        mNavbar.setTitle(Languages.getProfileV3PushSettingsNavbarTitle(), true);

        mSaveButton = new CommonNavbarButton(getActivity());
        mSaveButton.initUI(Languages.getProfileV3PushSettingsSave(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
        // Nothing can be saved before the settings are loaded.
        mSaveButton.setEnabled(false);
        mNavbar.addRightButton(mSaveButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
    }

    /**
     * Appends one row to mSettingsList; tapping anywhere on the row toggles its switch. A null
     * setting gives a row with no push id, which is shown but never added to mSwitches.
     */
    private void addSwitch(String sectionId, String subsectionId, GBPushSetting setting, boolean indent) {
        final GBProfilePushSwitch cell = new GBProfilePushSwitch(getActivity(), false, sectionId, subsectionId,
                setting != null ? setting.getId() : null);
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cell.toggle();
            }
        };
        // A section without a push of its own is only a title over its subsections.
        cell.initUI(mSectionId, toggle, setting != null, setting != null && setting.isEnabled(), true, indent, false);
        mSettingsList.addView(cell);
        if (setting != null) mSwitches.add(cell);
    }

    @Override
    public void onSettingsLoaded(Map settingsMap) {
        mProgressBar.setVisibility(View.GONE);
        // An empty or missing map leaves the save button disabled, so nothing can be sent.
        if (settingsMap == null || settingsMap.isEmpty()) return;

        // Each key is a section id mapped to the list of its settings; the ordered map fixes the
        // display order of the sections.
        Map ordered = GBProfileUtils.orderPushSettingsAlphabetically(settingsMap);
        for (Object key : ordered.keySet()) {
            String sectionId = (String) key;
            // Copied so that removing the section's own setting below leaves the loaded map's list
            // untouched.
            List<GBPushSetting> settings = new ArrayList<>((List<GBPushSetting>) ordered.get(key));

            // The first setting without a subsection is the section's own push. For example,
            // settings S (no subsection), X and Y give a plain row for S, then indented rows for X
            // and Y; with no such setting the section row is only a title and every setting is
            // indented.
            GBPushSetting sectionSetting = null;
            for (GBPushSetting setting : settings) {
                if (setting.getSubSectionId() == null) {
                    sectionSetting = setting;
                    break;
                }
            }
            settings.remove(sectionSetting);

            addSwitch(sectionId, null, sectionSetting, false);
            for (GBPushSetting setting : settings) {
                addSwitch(sectionId, setting.getSubSectionId(), setting, true);
            }
        }
        // Reached only with a non-empty map, after all rows exist.
        mSaveButton.setEnabled(true);
    }

    @Override
    public void onError(String error) {
        mProgressBar.setVisibility(View.GONE);
        // getActivity is null once the fragment is detached, and the toast is then skipped.
        if (getActivity() != null) Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSucess() {
        // A successful save ends the screen by finishing the hosting activity.
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * Sends every switch, on or off, with the device token; the answer comes back on the main
     * thread through onSucess or onError.
     */
    private void saveSettings() {
        // Every switch lands in exactly one of the two lists, so the request carries the full
        // state, not only the switches the user changed.
        final ArrayList<String> subscribeIds = new ArrayList<>();
        final ArrayList<String> unsubscribeIds = new ArrayList<>();
        for (GBProfilePushSwitch cell : mSwitches) {
            if (cell.isChecked()) subscribeIds.add(cell.getPushId());
            else unsubscribeIds.add(cell.getPushId());
        }
        // The handler targets the main looper so that the result, handled after the network call,
        // updates the views on the main thread.
        final Context context = GBApplication.getAppContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        mProgressBar.setVisibility(View.VISIBLE);

        GBThreadPoolExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                // The token is read from the app's stats preferences, whose name carries the
                // sandbox prefix; it is an empty string when none is stored.
                String token = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                        .getString("deviceToken", "");
                boolean success = false;
                // Without a token no request is made and the save is reported as a failure.
                if (!token.isEmpty()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("webzine_id", Settings.getWebzineid());
                    // The id lists are sent as JSON array text, for example ["a","b"]; an empty
                    // list becomes [].
                    params.put("subscribe_ids", new JSONArray(subscribeIds).toString());
                    params.put("unsubscribe_ids", new JSONArray(unsubscribeIds).toString());
                    params.put("token", token);
                    params.put("user_id", GBAppUser.instance().getUserId());
                    try {
                        HttpResult result = GBNetworkManager.instance().get(SUBSCRIBE_URL, params, PushAPIUtils.getAuthHeaders(), 10000);
                        // Only a 2xx status counts as saved; any exception is logged and leaves
                        // success false.
                        success = result.is2XX();
                    } catch (Exception e) {
                        GBLog.e(TAG, "Impossible to save the push settings", e);
                    }
                }
                // Copied into a final local so the posted runnable can read it.
                final boolean saved = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loader is checked because the view may have been torn down while the
                        // request ran.
                        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                        if (saved) onSucess();
                        else onError(Languages.getErrorTitle());
                    }
                });
            }
        });
    }
}
