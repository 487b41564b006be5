/*
 * Shows a single loyalty gift's details by putting LoyaltyGiftDetailsFragment into the main
 * content container, built from the section id, gift id, notification flag and opened type found
 * in the intent extras. The two startActivity overloads build that intent and refuse to launch
 * without both ids. startActivityFromList instead opens LoyaltyGiftListActivity forced to the
 * minimal template at a given list index. Both onBackPressed and finish run processActivityClose;
 * its mCloseProcessed flag makes the second run return early, so a screen opened from a
 * notification starts the section's navigation intent at most once.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LoyaltyGiftDetailActivity extends GBNavbarActivity {

    /**
     * Key for a serialized GBGiftDetail read in onCreate; the launchers in this class never set
     * it, so their launches pass null to the fragment.
     */
    public static final String EXTRA_GIFT_DETAIL_OBJ = LoyaltyGiftDetailActivity.class.getSimpleName()+".EXTRA_GIFT_DETAIL_OBJ";
    public static final String EXTRA_GIFT_DETAIL_ID =  LoyaltyGiftDetailActivity.class.getSimpleName()+".EXTRA_GIFT_DETAIL_ID";
    /**
     * Unlike the two keys above, this one is built from the fully qualified class name, so callers
     * must use the constant rather than rebuild the string.
     */
    public static final String EXTRA_OPENED_FRAGMENT_TYPE = LoyaltyGiftDetailActivity.class.getName()+".EXTRA_OPENED_FRAGMENT_TYPE";

    private GBGiftDetail mGBGbGiftDetail;
    private String mSectionId, mGiftId;
    private boolean mOpenedFromNotif;
    /**
     * Set by processActivityClose the first time it runs so later close paths skip the
     * notification redirect.
     */
    private boolean mCloseProcessed;
    private LoyaltyGiftDetailOpenedType mOpenedFromFragmentType;

    public static void startActivity(Context context, String sectionId, String giftId, boolean fromNotification){
        // Callers that don't name a detail type get the classic list details.
        startActivity(context, sectionId, giftId, fromNotification, LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);
    }

    public static void startActivity(Context context, String sectionId, String giftId, boolean fromNotification, LoyaltyGiftDetailOpenedType fragmentType){
        // Both ids are required; if either is null only a "something went wrong" toast is shown
        // and nothing is launched.
        if (sectionId != null && giftId != null){
            Intent i = new Intent( context, LoyaltyGiftDetailActivity.class );
            i.putExtra( "sectionId", sectionId );
            i.putExtra( LoyaltyGiftDetailActivity.EXTRA_GIFT_DETAIL_ID, giftId );
            i.putExtra( "isNotification", fromNotification );
            i.putExtra( LoyaltyGiftDetailActivity.EXTRA_OPENED_FRAGMENT_TYPE, fragmentType );
            context.startActivity(i);
            // The lateral transition can only be overridden when the launching context is an
            // Activity; other contexts get the default animation.
            if (context instanceof Activity) {
            	((Activity)context).overridePendingTransition( R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation );
            }
        } else {
            Toast.makeText( context, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT ).show();
        }
    }

    // Send Intent to LoyaltyGiftListActivity
    public static void startActivityFromList(Context context, String sectionId, int giftId, int giftListIndex) {
        // The gift id here is an int and travels under the list activity's own key, which that
        // activity reads with a default of -1.
        Intent i = new Intent( context, LoyaltyGiftListActivity.class );
        i.putExtra( "sectionId", sectionId );
        i.putExtra( LoyaltyGiftListActivity.EXTRA_GIFTID_OPENED, giftId );
        i.putExtra( LoyaltyGiftListActivity.EXTRA_FORCE_TEMPLATE, SettingsConstants.LoyaltyRewardsTemplate.MINIMAL );
        i.putExtra( LoyaltyGiftListActivity.EXTRA_GIFT_OPENED_TYPE, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS );
        i.putExtra( LoyaltyGiftListActivity.EXTRA_GIFT_OPENED_TYPE, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS );
        // The list activity passes this index to its view model at setup and moves the pager to it
        // after the first successful load.
        i.putExtra( "EXTRA_GIFT_INDEX", giftListIndex );
        // True only when the section's detail opening animation is COVER; the list activity reads
        // this as its cover-transition flag.
        i.putExtra( "EXTRA_GIFT_DRAG_ENABLED", Settings.getGbsettingsSectionsDetailopeninganimation( sectionId ) == SettingsConstants.DetailOpeningAnimationType.COVER);
        context.startActivity( i );
        if (context instanceof Activity) {
            NavigationAnimationUtils.overrideForwardAnimation((Activity) context, sectionId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString( "sectionId" );
        mGBGbGiftDetail = ( GBGiftDetail ) extras.getSerializable( EXTRA_GIFT_DETAIL_OBJ );

        mOpenedFromNotif = extras.getBoolean( "isNotification", false );
        mGiftId = extras.getString( EXTRA_GIFT_DETAIL_ID, null );
        mOpenedFromFragmentType = ( LoyaltyGiftDetailOpenedType ) extras.getSerializable( EXTRA_OPENED_FRAGMENT_TYPE );

        // A fragment restored after recreation is already in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.main_content) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, LoyaltyGiftDetailsFragment.newInstance(mSectionId, mGBGbGiftDetail, mOpenedFromNotif, mGiftId, mOpenedFromFragmentType, 0)).commit();
        }

        mNavBar.setTitle( Languages.getMyGifts(), false );

        // The back button routes through onBackPressed, so a tap also triggers
        // processActivityClose.
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton( getBaseContext(), mSectionId );
        mNavBar.addLeftButton( backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );
    }

    @Override
    public boolean isNavbarCollapsed() {
    	return true;
    }
    
    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed so the navigation intent is started while this activity
        // is still alive.
        processActivityClose();
        super.onBackPressed();
        overridePendingTransition( R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation );
    }

    @Override
    public void finish() {
        processActivityClose();
        super.finish();
    }

    private void processActivityClose() {
        if (mCloseProcessed) {
            return;
        }
        mCloseProcessed = true;
        // Reads the same extras onCreate stored in fields; only notification launches redirect,
        // and plain launches just close.
        if (getIntent().getBooleanExtra( "isNotification", false )) {
            String lastSectionIdOpened = getIntent().getStringExtra( "sectionId" );
            Intent intent = null;

            // With no section id, or when the factory returns no intent for it, no redirect is
            // made and the activity simply closes.
            if (lastSectionIdOpened != null) {
                intent = NavigationAndDetailsFactory.getNavigationIntent(this, lastSectionIdOpened);
            }
            if (intent != null) {
                startActivity( intent );
            }
        }
    }
}
