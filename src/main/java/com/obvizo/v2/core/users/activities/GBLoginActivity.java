/*
 * A modal login screen that hosts either a forgot-password fragment, when the intent's link scheme
 * starts with the "reset-password" path, or the standard login fragment. It closes once GBAppUser
 * is valid: on start, from the fragment's loginSuccessful callback, or from the Classic V3
 * logged-in and skipped-login LiveData. Before closing it can relaunch the calling activity with
 * its original extras, and finish may navigate to the profile screen when a link scheme was
 * passed. The static startActivity overloads do nothing if a user is already valid.
 */
package com.obvizo.v2.core.users.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

public class GBLoginActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener {

    private static final int ID = R.layout.gb_login_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ID);

        // The close icon is tinted with the configured login title font colour.
        ImageView crossView = (ImageView) findViewById(R.id.login_cross);
        crossView.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big",
                Settings.getGbsettingsLoginTitlefontColor()));
        crossView.setContentDescription(Languages.getAccessibilityLoginBoxCloseButton());
        crossView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentTransaction fragmentTransaction;
        SimpleNavbarFragment fragment;
        if (isResetPassword()) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            GBLinkScheme linkScheme = (GBLinkScheme) getIntent().getSerializableExtra("EXTRA_LINK_SCHEME");
            // The Classic V3 forgot-password fragment takes the user id and token from the link's
            // "JWT-USER-ID" and "JWT" query params.
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                fragment = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                        .getClassicV3UserLogin()
                        .createForgotPasswordFragment(linkScheme.getQparams().get("JWT-USER-ID"), linkScheme.getQparams().get("JWT"));
            } else { // GBCommerceApi
                // the commerce bridge offers no forgot-password screen
                Object commerceBridge = GBCommerceModuleManager.getInstance().getBridgeImplementation();
                if (commerceBridge != null) {
                    throw new ClassCastException();
                }
                throw new NullPointerException();
            }
        } else {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // This activity is passed as the login listener, so a successful login in the fragment
            // calls loginSuccessful here.
            fragment = FragmentFactory.createLoginFragment("gbLoginActivity", this, false);
        }

        fragmentTransaction.add(R.id.login_fragment_container, fragment);
        fragmentTransaction.commit();

        // Logging in and skipping login are both routed to loginSuccessful, which still finishes
        // only if GBAppUser is valid.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                    .getClassicV3UserManager().getUserLoggedInLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if (aBoolean) {
                        loginSuccessful();
                    }
                }
            });

            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                    .getClassicV3UserManager().getUserSkippedLoginLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if (aBoolean) {
                        loginSuccessful();
                    }
                }
            });
        }

    }

    @Override
    protected void onStart() {
        // If a user is already valid when the screen starts, it runs the next action and closes at
        // once. checkNextAction comes first because finish may also start the profile screen.
        if (GBAppUser.instance().isValid()) {
            checkNextAction();
            finish();
        }
        super.onStart();
    }

    @Override
    public void loginSuccessful() {
        // Guards against callbacks that fire before the user object is valid; in that case the
        // screen stays open.
        if (GBAppUser.instance().isValid()) {
            checkNextAction();
            finish();
        }
    }

    @Override
    public void finish() {

        // The profile is opened only when a link scheme was passed. The sectionId check lets a
        // missing or invalid id through, so only a valid id whose section type is PLUGIN blocks
        // navigation.
        if (getIntent().getSerializableExtra("EXTRA_LINK_SCHEME") != null) {
            String sectionId = getIntent().getStringExtra("sectionId");
            // no profile navigation for plugin sections or when opened from a webview
            if ((!Utils.isStringValid(sectionId) || Settings.getGbsettingsSectionsType(sectionId) != SettingsConstants.ModuleType.PLUGIN)
                    && !getIntent().getBooleanExtra("FROM_WEBVIEW_BUNDLE", false)) {
                GBLinksManager.instance().navigateToProfile(this);
            }
        }

        super.finish();
        // Plays the slide-down exit animation, with no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    /**
     * "nextaction" holds a class stored by initNextActivityIntent. A new instance of that class is
     * started with the extras the caller originally had, so it reopens in the same state after
     * login.
     */
    private void checkNextAction() {
        if (getIntent().getSerializableExtra("nextaction") != null) {
            Intent intent = new Intent(this, (Class<?>) getIntent().getSerializableExtra("nextaction"));
            Bundle nextActionBundle = getIntent().getBundleExtra("TAG_NEXT_ACTION_BUNDLE");
            if (nextActionBundle != null)
                intent.putExtras(nextActionBundle);
            startActivity(intent);
        }
    }

    public static void startActivity(final Context context, final int requestCode) {
        startActivity(context, requestCode, false);
    }

    public static void startActivity(final Context context, final int requestCode, final boolean withNextAction) {
        startActivity(context, requestCode, withNextAction, null);
    }

    /**
     * Passes an empty section id, which fails the validity check below, so no "sectionId" extra is
     * added.
     */
    public static void startActivity(final Context context, final int requestCode, final boolean withNextAction, final GBLinkScheme linkScheme) {
        startActivity(context, requestCode, withNextAction, linkScheme, "", false);
    }

    public static void startActivity(final Context context, final int requestCode, final boolean withNextAction,
                                     final GBLinkScheme linkScheme, final String sectionId, final boolean fromWebviewBundle) {
        // Nothing is launched when a user is already logged in.
        if (GBAppUser.instance().isValid())
            return;

        Intent intent = new Intent(context, GBLoginActivity.class);
        if (linkScheme != null)
            intent.putExtra("EXTRA_LINK_SCHEME", linkScheme);
        if (Utils.isStringValid(sectionId))
            intent.putExtra("sectionId", sectionId);
        // withNextAction requires context to be an Activity, because of the cast inside this call.
        if (withNextAction)
            initNextActivityIntent((Activity) context, intent);
        intent.putExtra("FROM_WEBVIEW_BUNDLE", fromWebviewBundle);

        // From an Activity the login opens for result with a slide-up animation. Any other context
        // needs FLAG_ACTIVITY_NEW_TASK and gets no result.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);

        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The result goes to the fragment's onActivityResult. No link scheme, section or next-action
     * extras are set here.
     */
    public static void startActivityFromFragment(final Activity activity, final Fragment fragment,
                                                 final int requestCode) {
        if (GBAppUser.instance().isValid()) return;

        Intent intent = new Intent(activity, GBLoginActivity.class);
        fragment.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    /**
     * Example: a caller activity with extras {id=5} gets its own class and {id=5} stored, so
     * checkNextAction later starts that class again with id=5.
     */
    private static void initNextActivityIntent(final Activity activity,
                                               final Intent nextActionIntent) {
        nextActionIntent.putExtra("TAG_NEXT_ACTION_BUNDLE", activity.getIntent().getExtras());
        nextActionIntent.putExtra("nextaction", activity.getClass());
    }

    /**
     * The size check comes before get(0), so an empty path list gives false instead of an index
     * error. For example, ["reset-password", "abc"] gives true and ["login"] gives false.
     */
    private boolean isResetPassword() {
        GBLinkScheme linkScheme = (GBLinkScheme) getIntent().getSerializableExtra("EXTRA_LINK_SCHEME");

        return linkScheme != null
                && linkScheme.getExtraPathParams() != null
                && linkScheme.getExtraPathParams().size() > 0
                && linkScheme.getExtraPathParams().get(0).equals("reset-password");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the Facebook callback manager, which is where a Facebook
        // login started from this screen gets its outcome.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
