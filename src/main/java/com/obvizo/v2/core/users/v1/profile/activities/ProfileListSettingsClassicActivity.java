/*
 * Builds a profile settings screen with a login field, a password-change button, logout, account
 * deletion and, when the chat module is present, a contact permission switch, all styled from
 * per-section settings keyed by the "sectionId" extra. startActivity launches it with that extra
 * and picks the caller's transition, and onCreate reads the extra before any settings lookup. In
 * COVER mode the screen becomes transparent and sits in a VerticalDragLayout whose callbacks fade
 * the navbar and end in finish, which then picks between a fade-out and a slide-out exit. Save,
 * logout and delete each call GBApiUserManager and close the screen only on success. onStart and
 * onStop keep a shared counter that decides when stats tracking starts and stops.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBAppleSigninManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ProfileListSettingsClassicActivity extends AppCompatActivity {

    private RelativeLayout mRootBackground;
    /**
     * Read once in onCreate; every Settings lookup in this class uses it, including those made in
     * finish.
     */
    private String sectionId;
    /**
     * Assigned only when the chat module is present, so it stays null otherwise; the save handler
     * checks for null before comparing it.
     */
    private Switch mAllowContactSwitch;
    private GBTextField mLoginField;
    private CommonNavbar mNavbar;
    /**
     * Set to true when a drag has already carried the layout away, so finishWithSwipeAnimation
     * does not start a second close animation on the drag layout.
     */
    private boolean mIsDragFinish = false;
    private VerticalDragLayout mDragLayout;

    /**
     * Fades the navbar from its current alpha to 0 over 300 ms and finishes the activity only when
     * the fade ends, so the exit appears as the drag layout closing rather than a window
     * transition.
     */
    private void finishWithSwipeAnimation() {

        AlphaAnimation animation = new AlphaAnimation(mNavbar.getAlpha(), 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNavbar.setVisibility(View.INVISIBLE);
                // super.finish is called directly because the overridden finish would send a COVER
                // screen back into this method and start the fade again.
                ProfileListSettingsClassicActivity.super.finish();
                // The same no-motion animation is passed for enter and exit, so no system
                // transition plays over the faded content.
                overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // When the close did not come from a completed drag (for example the Cancel button), the
        // drag layout is closed with its own animation alongside the navbar fade.
        if (!mIsDragFinish)
            mDragLayout.forceCloseAnimation();

        mNavbar.startAnimation(animation);
    }

    private boolean isCoverTransition() {
        return Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.COVER;
    }

    /**
     * Used only in COVER mode. The navbar starts fully transparent and fades in while the drag
     * layout runs its enter animation, and the listener ties navbar opacity to the drag position.
     */
    private void manageDragLayout() {
        mNavbar.setAlpha(0);
        startNavbarDisplayAnimation();
        mDragLayout.startEnterAnimation();
        mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
            @Override
            public void onDragCancel(VerticalDragLayout.DragType dragType) {
                // A cancelled drag restores the navbar to full opacity from whatever alpha the
                // drag left it at.
                startNavbarDisplayAnimation();
            }

            @Override
            public void onDrag(VerticalDragLayout.DragType dragType) {
                /* Fade the navbar out as the layout is dragged away */
                if (dragType instanceof VerticalDragLayout.DragType.BottomToTopDrag) {
                    float translationY = dragType.getTranslationY();
                    // The fade only starts in the last 20% of screen height. For example, on a
                    // 2000 px screen end is 400 px.
                    float end = (float) (UiUtils.getScreenHeight(getBaseContext()) * 0.2);
                    // The layout's height plus translationY is how much of it is still on screen.
                    // With a height of 1800 and translationY of -1500, 300 px remain, which is
                    // below 400, so alpha becomes 300/400 = 0.75. Above the threshold the navbar
                    // stays fully opaque.
                    if (mDragLayout.getHeight() + translationY < end) {
                        mNavbar.setAlpha((mDragLayout.getHeight() + translationY) / end);
                    } else
                        mNavbar.setAlpha(1);
                } else {
                    // For other drag types, alpha falls linearly with the distance moved. With a
                    // height of 1000 and translationY of 250, alpha is 1 - 0.25 = 0.75.
                    mNavbar.setAlpha(1 - Math.abs(dragType.getTranslationY()) / mDragLayout.getHeight());
                }
            }

            @Override
            public void onDragEnd(VerticalDragLayout.DragType dragType) {
                // Must be set before finish so that finishWithSwipeAnimation skips
                // forceCloseAnimation on a layout that has already been dragged away.
                mIsDragFinish = true;
                finish();
            }
        });
    }

    /**
     * HORIZONTAL sections slide in from the bottom. All other types, COVER included, get a
     * no-motion transition, because the COVER entry is animated inside the screen by
     * manageDragLayout.
     */
    public static void startActivity(Activity activity, String sectionId) {
        Intent listIntent = new Intent(activity, ProfileListSettingsClassicActivity.class);
        listIntent.putExtra("sectionId", sectionId);
        activity.startActivity(listIntent);
        if (Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.HORIZONTAL)
            activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
        else
            activity.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
    }

    @Override
    public void finish() {
        // COVER screens leave through the navbar fade. Any other type finishes at once with no
        // enter animation for the screen below and a top-to-bottom slide-out.
        if (isCoverTransition()) {
            finishWithSwipeAnimation();
        } else {
            super.finish();
            overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_settings_activity);

        // Must come before every Settings call below, since they all take this id.
        sectionId = getIntent().getStringExtra("sectionId");

        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(sectionId)));
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsSectionsBackgroundcolorgradient(sectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(sectionId)));


        //Navbar
        mNavbar = NavbarUtils.generateNavbar(this, sectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.setTitle(Languages.getSettings(), true);

        final String cancel = Languages.getCancel();
        CommonNavbarButton cancelBtn = new CommonNavbarButton(this);
        cancelBtn.initUI(cancel, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
        // Cancel closes the screen without sending anything, so unsaved edits are dropped.
        mNavbar.addLeftButton(cancelBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final String save = Languages.getSave();
        CommonNavbarButton saveBtn = new CommonNavbarButton(this);
        saveBtn.initUI(save, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
        mNavbar.addRightButton(saveBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid login text makes the tap do nothing: no request and no message.
                if (Utils.isStringValid(mLoginField.getText().toString())) {
                    // Both flags compare the edited values with the stored user, so the request is
                    // sent only when something differs.
                    boolean loginChanged = !mLoginField.getText().toString().contentEquals(GBAppUser.instance().getLogin());
                    boolean contactChanged = mAllowContactSwitch != null && mAllowContactSwitch.isChecked() != GBAppUser.instance().getClassicUser().getAllowUser();

                    // With nothing changed, the screen simply closes without a network call.
                    if (!loginChanged && !contactChanged){
                        finish();
                    }else {
                        // Fields that did not change are passed as null to doSaveProfileSettings.
                        String login = loginChanged ? mLoginField.getText().toString() : null;

                        // A changed login containing whitespace or a colon (for example "a b" or
                        // "a:b") is rejected with a toast and the screen stays open.
                        if (loginChanged && (Utils.containsWhiteSpace(login) || login.contains(":"))) {
                            Toast.makeText(ProfileListSettingsClassicActivity.this, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The switch state is sent as "1" for allowed and "0" for not allowed.
                        String allowUser = contactChanged ? (mAllowContactSwitch.isChecked() ? "1" : "0") : null;
                        // Success closes the screen. Failure is ignored, which leaves the screen
                        // open with the user's edits.
                        GBApiUserManager.instance().doSaveProfileSettings(v.getContext(), login, allowUser, new GBApiUserManager.GBApiUserListener() {
                            @Override
                            public void onRequestSuccess() {finish();}
                            @Override
                            public void onRequestFailed(String error) {}
                        });
                    }
                }
            }
        });

        mRootBackground = (RelativeLayout) findViewById(R.id.root_background);
        mDragLayout = (VerticalDragLayout) findViewById(R.id.vertical_drag_layout);

        // COVER mode needs a transparent window and root so the screen below shows through while
        // the drag layout slides.
        if (isCoverTransition()) {
            mRootBackground.setBackgroundColor(Color.TRANSPARENT);
            UiUtils.setActivityTransparent(this);
            manageDragLayout();
        }

        // Runs in every mode after setup, so dragging stays off even when manageDragLayout has
        // installed its listener.
        mDragLayout.setIsDragEnabled(false);

        this.mLoginField = (GBTextField) findViewById(R.id.settings_email_button);
        GBButtonIcon passwordModifyBtn = (GBButtonIcon) findViewById(R.id.settings_password_button);
        TextView logoutBtn = (TextView) findViewById(R.id.settings_logout_button);
        TextView deleteAccountBtn = (TextView) findViewById(R.id.settings_delete_button);

        passwordModifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProfileChangePasswordActivity().startActivity(ProfileListSettingsClassicActivity.this, sectionId);
            }
        });

        findViewById(R.id.profile_settings_container).setBackgroundColor(Settings.getGbsettingsSectionsOverlaycolor(sectionId));
        // Adds 15 dp of bottom padding under the settings block.
        findViewById(R.id.profile_settings_container).setPadding(0, 0, 0, UiUtils.convertDpToPixel(15));


        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage(Languages.getLogout());
                builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed as soon as the logout request is issued. The
                        // screen closes only if the request succeeds.
                        GBApiUserManager.instance().doLogout(ProfileListSettingsClassicActivity.this, new GBApiUserManager.GBApiUserListener() {
                            @Override
                            public void onRequestSuccess() {
                                finish();
                            }

                            @Override
                            public void onRequestFailed(String errorText) {
                            }
                        });
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        deleteAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                String baseText = Languages.getAccountWillBeDeleted();
                builder.setMessage(baseText);
                builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Apple-login users must complete Apple sign-in again before deletion.
                        // Only a SUCCESS state triggers the delete request and all other states
                        // are ignored. The observer is bound to this activity's lifecycle.
                        if (GBAppUser.instance().isAppleLogin()) {
                            GBAppleSigninManager.getInstance().startAppleSignin(false).observe(ProfileListSettingsClassicActivity.this, new Observer<GBAppleSigninManager.AppleSigninState>() {
                                @Override
                                public void onChanged(GBAppleSigninManager.AppleSigninState appleSigninState) {
                                    if (appleSigninState == GBAppleSigninManager.AppleSigninState.SUCCESS) {
                                        processDeleteAccount();
                                    }
                                }
                            });
                        } else {
                            processDeleteAccount();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Sections that disable unsubscribing hide both the delete button and the separator above
        // it.
        if (Settings.getGbsettingsSectionsDisableunsubscribe(sectionId)) {
            deleteAccountBtn.setVisibility(View.GONE);
            findViewById(R.id.settings_button_separator).setVisibility(View.GONE);
        }

        int titleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        int textSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);

        TextView emailTitle = (TextView) findViewById(R.id.settings_email_label);
        emailTitle.setTextColor(titleColor);
        emailTitle.setTextSize(13);
        emailTitle.setText(Languages.getLogin());

        TextView passwordTitle = (TextView) findViewById(R.id.settings_password_label);
        passwordTitle.setTextColor(titleColor);
        passwordTitle.setTextSize(13);
        passwordTitle.setText(Languages.getPassword());

        mLoginField.setGBSettingsField(Settings.getGbsettingsSectionsEditField(sectionId), Settings.getGbsettingsSectionsIsrtl(sectionId));
        // The field is seeded with the stored login, which is the same value the save handler
        // compares against to detect a change.
        mLoginField.setText(GBAppUser.instance().getLogin());
        GBButtonGlobalStyleHelper.startHelperButton(passwordModifyBtn).styleButtonWithLevel(3, Settings.getGbsettingsSectionsEditPasswordbutton(sectionId));
        passwordModifyBtn.getTextView().setText(Languages.getModify());
        passwordModifyBtn.getTextView().setMaxLines(1);
        passwordModifyBtn.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        logoutBtn.setTextColor(Color.BLACK);
        logoutBtn.setTextSize(textSize);
        logoutBtn.setText(Languages.getLogout());
        deleteAccountBtn.setTextColor(Color.RED);
        deleteAccountBtn.setTextSize(textSize);
        deleteAccountBtn.setText(Languages.getDeleteAccount());

        // The contact row is shown only with the chat module. Without it the switch field stays
        // null and the save handler never reports a contact change.
        if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)) {
            findViewById(R.id.settings_contact_rules_container).setVisibility(View.VISIBLE);
            TextView allowContactText = (TextView) findViewById(R.id.settings_contact_rules_text);
            TextView allowContactTitle = (TextView) findViewById(R.id.settings_contact_rules_label);

            allowContactTitle.setTextColor(titleColor);
            allowContactTitle.setTextSize(13);
            allowContactTitle.setText(Languages.getContactRules());
            allowContactTitle.setVisibility(View.VISIBLE);
            allowContactText.setTextColor(Color.BLACK);
            allowContactText.setTextSize(textSize);
            allowContactText.setText(Languages.getAllowUsersToContactMe());
            allowContactText.setSelected(true);
            mAllowContactSwitch = (Switch) findViewById(R.id.settings_contact_rules_switch);
            // The switch starts from the stored preference, so the save handler sees a change only
            // after the user toggles it.
            mAllowContactSwitch.setChecked(GBAppUser.instance().getClassicUser().getAllowUser());
        }


        // Runs after all content is set. It looks up the contact-row views even when that row is
        // hidden and reorders them either way.
        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));


    }

    /**
     * Animates from the current alpha up to 1 over 300 ms. Setting a listener replaces any earlier
     * listener on the view's animator.
     */
    private void startNavbarDisplayAnimation() {
        mNavbar.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Shared by the Apple and non-Apple delete paths. The screen closes only when the delete
     * request succeeds.
     */
    private void processDeleteAccount() {
        GBApiUserManager.instance().doDelete(ProfileListSettingsClassicActivity.this, new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                finish();
            }

            @Override
            public void onRequestFailed(String errorText) {
            }
        });
    }

    /**
     * A true isrl aligns every label, container and button to the right; false aligns them to the
     * left, and all are vertically centred except the contact text.
     */
    private void setupLayoutDirection(boolean isrl) {
        TextView emailLabel = (TextView) findViewById(R.id.settings_email_label);
        TextView passwordLabel = (TextView) findViewById(R.id.settings_password_label);
        RelativeLayout passwordButtonContainer = (RelativeLayout) findViewById(R.id.settings_password_button_container);
        TextView contactRulesLabel = (TextView) findViewById(R.id.settings_contact_rules_label);
        LinearLayout contactRulesContainer = (LinearLayout) findViewById(R.id.settings_contact_rules_container);
        TextView contactRulesTextLabel = (TextView) findViewById(R.id.settings_contact_rules_text);
        Switch contactRulesSwitch = (Switch) findViewById(R.id.settings_contact_rules_switch);
        TextView logOutBtn = (TextView) findViewById(R.id.settings_logout_button);
        TextView deleteAccountBtn = (TextView) findViewById(R.id.settings_delete_button);

        emailLabel.setGravity((isrl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        passwordLabel.setGravity((isrl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        passwordButtonContainer.setGravity((isrl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        contactRulesLabel.setGravity((isrl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        contactRulesContainer.setGravity((isrl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        contactRulesTextLabel.setGravity((isrl ? Gravity.RIGHT : Gravity.LEFT));

        // The switch and its text are removed and re-added in reading order: switch first for
        // right-to-left, text first otherwise. The common padding is placed on the text's side
        // that faces the switch.
        contactRulesContainer.removeAllViews();
        if (isrl) {
            contactRulesContainer.addView(contactRulesSwitch);
            contactRulesContainer.addView(contactRulesTextLabel);
            contactRulesTextLabel.setPadding(getResources().getDimensionPixelSize(R.dimen.common_padding), 0, 0, 0);
        } else {
            contactRulesContainer.addView(contactRulesTextLabel);
            contactRulesContainer.addView(contactRulesSwitch);
            contactRulesTextLabel.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.common_padding), 0);
        }

        logOutBtn.setGravity((isrl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        deleteAccountBtn.setGravity((isrl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = "UserProfileSettings";
        // A page view is recorded on every resume, not only on first display.
        StatsManager.getInstance().trackPageView(name);
        // Facebook Install tracker
        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStart() {
        // The counter is shared across the application's activities; incrementing it before
        // starting tracking marks this screen as visible.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Tracking stops only when the shared counter reads 0 after this screen's decrement, that
        // is when no counted screen remains started.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }
}
