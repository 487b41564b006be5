/*
 * Shows an editable profile screen for the signed-in user in one settings section and sends the
 * edits to the server. onCreate styles the views from the section's settings and calls refreshUI,
 * which fills the avatar area, one social-account button per configured service and one editable
 * field per visible profile field. A new photo comes from a pick-or-capture chooser, is kept as a
 * file path or content Uri, is previewed by showNewThumbnail, and is read again and Base64-encoded
 * when saving. saveUser validates fields in display order and the activity closes only when the
 * update request succeeds. finish picks a closing animation from the section's opening-animation
 * setting.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout.DragType;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout.OnDragListener;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager.GBApiUserListener;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton.SocialButtonListener;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.google.android.flexbox.FlexboxLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements SocialButtonListener so each button built in refreshSocialInfos can send its click
 * back here, where the link opens in the internal browser.
 */
public class ProfileListEditActivity extends AppCompatActivity implements SocialButtonListener {

	private static final String TAG = ProfileListEditActivity.class.getSimpleName();

	private static final int LAYOUT_ID = R.layout.profile_edit_classic;
    /**
     * File path of the chosen photo, set only below API 29; showNewThumbnail uses it ahead of
     * mPhotoUri when both are set.
     */
    private String         mPhotoPath = null;

    /**
     * Content Uri of the chosen photo; getProfileBase64Image reads from it whenever it is non-null
     * or the device runs API 29 or later.
     */
    private Uri            mPhotoUri = null;
    /**
     * Uri returned when the chooser is launched, so a capture result that comes back without data
     * can still be found; onActivityResult clears it after every result.
     */
    private Uri            mCameraPhotoUri = null;

    /**
     * Section id taken from the sectionIndex extra; every settings lookup on this screen is keyed
     * by it.
     */
    private String mSectionId;

	// UI
	private RelativeLayout  mRootBackground;
	private CommonNavbar    mNavbar;
	private	RoundedImageView mProfilePicture;
	private	ImageView       mProfilePictureBackground;
	private View            mProfilePictureBackgroundOverlay;
	private TextView 		mName;
	private FlexboxLayout mSocialContainer;
	private LinearLayout 	mInfosContainer;

	private VerticalDragLayout mDragLayout;

	private ScrollView      mProfileScrollView;

	/**
	 * Set when the user drags the screen closed, so finishWithSwipeAnimation does not also force
	 * the drag layout's close animation.
	 */
	private boolean mIsDragFinish = false;

	/**
	 * Opens the screen for a section; the extra key must match the one onCreate reads. HORIZONTAL
	 * makes the screen slide in from the bottom, while every other type, COVER included, uses the
	 * stay animation, and COVER screens animate through manageDragLayout instead.
	 */
	public static void startActivity(Activity activity, String sectionIndex) {
	    Intent intent = new Intent(activity, ProfileListEditActivity.class);
	    intent.putExtra("sectionIndex", sectionIndex);
	    activity.startActivity(intent);

	    if (Settings.getGbsettingsSectionsDetailopeninganimation(sectionIndex) == DetailOpeningAnimationType.HORIZONTAL) {
	        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	    } else {
	        activity.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Content
	    this.setContentView(LAYOUT_ID);

	    // Must be read before any of the settings lookups below, since all of them take this id.
	    mSectionId = getIntent().getStringExtra("sectionIndex");

	    // View binding
	    ImageView backgroundImageView = (ImageView) findViewById(R.id.main_background);
	    backgroundImageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

	    backgroundImageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

	    ViewGroup prev = (ViewGroup) findViewById(R.id.navbar_container);

	    mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, prev);
	    mNavbar.setTitle(Languages.getProfile(), true);

	    String cancel = Languages.getCancel();
	    CommonNavbarButton cancelButton = new CommonNavbarButton(this);
	    cancelButton.initUI(cancel, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
	    mNavbar.addLeftButton(cancelButton, new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // Cancel goes through the overridden finish, so it gets the section's closing
	            // animation and sends nothing.
	            finish();
	        }
	    });

	    String save = Languages.getSave();
	    CommonNavbarButton saveButton = new CommonNavbarButton(this);
	    saveButton.initUI(save, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
	    mNavbar.addRightButton(saveButton, new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // Only starts validation and the request; the screen closes later, from the
	            // request's success callback.
	            saveUser();
	            UiUtils.hideSoftKeyboard(ProfileListEditActivity.this);
	        }
	    });

	    mProfileScrollView = (ScrollView)findViewById(R.id.profile_scrollview);
	    mProfileScrollView.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));

	    mProfilePicture = (RoundedImageView)findViewById(R.id.profile_picture);
	    mProfilePicture.setImageRadius(1);
	    mName = (TextView)findViewById(R.id.profile_name);
	    mName.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
	    mName.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
	    mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

	    mProfilePictureBackground = (ImageView) findViewById(R.id.profile_background);
	    mProfilePictureBackgroundOverlay = findViewById(R.id.background_overlay);
	    // The overlay is 30% opaque when the section returned by getProfileSectionId allows
	    // avatars, and fully opaque otherwise; that check is not keyed by mSectionId.
	    mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsOverlaycolor(mSectionId),
	            Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId()) ? 0.3f : 1));

	    final RelativeLayout profileTopContainer = (RelativeLayout) findViewById(R.id.profile_top_container);
	    RelativeLayout.LayoutParams topContainerParams = (RelativeLayout.LayoutParams) profileTopContainer.getLayoutParams();
	    // Pushes the top container below the collapsed navbar so the picture is not drawn under
	    // it.
	    topContainerParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
	    profileTopContainer.setLayoutParams(topContainerParams);


	    // Set the background overlay background after the update of the top layout margin so it won't be cut
	    // The measured height of the top container is only known after layout, so the sizing is posted
	    profileTopContainer.post(new Runnable() {
	        public void run() {
	            // The banner and its overlay take the container's measured height, so both cover
	            // exactly the top area.
	            mProfilePictureBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profileTopContainer.getMeasuredHeight()));
	            mProfilePictureBackgroundOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profileTopContainer.getMeasuredHeight()));
	        };
	    });

	    GBButton changePhotoButton  = (GBButton)findViewById(R.id.profile_picture_change_button);
	    if(Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
	        changePhotoButton.setText(Languages.getChangeYourPhoto());

	        GBSettingsButton editSettings = Settings.getGbsettingsSectionsEditbutton(mSectionId);
	        GBButtonGlobalStyleHelper.startHelperButton(changePhotoButton).styleButtonWithLevel(1, editSettings);
	        changePhotoButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {

                    // The chooser needs both storage and camera permission. If either is missing,
                    // only the missing ones are requested, and the chooser opens later from
                    // onRequestPermissionsResult.
                    if(PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE) && PermissionsUtils.isCameraPermissionGranted()){
                        // 1001 is the request code that onActivityResult checks; the returned Uri
                        // is kept for a capture result.
                        mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(ProfileListEditActivity.this, 1001);
                    }
                    else{
                        List<String> permissions = new ArrayList<>();

                        if(!PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE)){
                            // On API 33 and later READ_MEDIA_IMAGES is requested together with
                            // WRITE_EXTERNAL_STORAGE; older versions get only the latter.
                            if(Utils.has_API33()){
                                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                            }
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if(!PermissionsUtils.isCameraPermissionGranted()){
                            permissions.add(Manifest.permission.CAMERA);
                        }

                        PermissionsUtils.requestMultiplePermissionFromActivity(ProfileListEditActivity.this,permissions.toArray(new String[permissions.size()]));
                    }
	            }
	        });

	    } else {

	        // Override default padding since there is no picture
	        // making the scrollview itself cropped by the transparent toolbar
	        profileTopContainer.setPadding(0, NavbarUtils.getNavbarHeight(mSectionId), 0, 0);

	        // INVISIBLE rather than GONE, so the button keeps its place in the layout.
	        changePhotoButton.setVisibility(View.INVISIBLE);
	    }

	    mSocialContainer = (FlexboxLayout) findViewById(R.id.social_accounts_container);

	    mInfosContainer = (LinearLayout)findViewById(R.id.profile_infos_container);
	    mInfosContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
	            Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
	    mInfosContainer.setPadding(0,
	            0,
	            0,
	            getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding));
	    UiUtils.hideSoftKeyboard(this);

	    // Must come after the views above are bound, because refreshUI writes into mName, the
	    // social container and the info container.
	    this.refreshUI();

	    mRootBackground = (RelativeLayout)findViewById(R.id.root_background);

	    mDragLayout = (VerticalDragLayout)findViewById(R.id.vertical_drag_layout);
	    // COVER screens get a transparent window and run the drag layout's enter animation.
	    if(this.isCoverTransition()) {
	        mRootBackground.setBackgroundColor(Color.TRANSPARENT);
	        UiUtils.setActivityTransparent(this);

	        manageDragLayout();
	    }

	    // Dragging is switched off in both branches once setup is done.
	    mDragLayout.setIsDragEnabled(false);
	}

    @Override
    protected void onActivityResult(final int requestCode,
    		final int resultCode, final Intent imageReturnedIntent) {
    	GBLog.d(TAG, "on activity result");

    	// Only the photo chooser's code is handled. An intent carrying data means a picked photo.
    	// A missing intent or missing data falls back to the capture Uri, and shows a generic
    	// error if there is none. Cancel is silent; any other non-OK code shows the error title.
    	if (requestCode == 1001) {
    		GBLog.i(TAG, "photo requested");
    		if (resultCode == Activity.RESULT_OK) {

    		    if (imageReturnedIntent != null) {

    		        if (imageReturnedIntent.getData() != null) {
        		        final Uri selectedImage = imageReturnedIntent.getData();
        		        processPhotoPicked(selectedImage);
    		        } else {
    		            if (mCameraPhotoUri == null) {
    		                final String genericError = Languages.getSomethingWrongHappened();
                            Toast.makeText(ProfileListEditActivity.this, genericError, Toast.LENGTH_SHORT).show();
    		            } else {
                            processPhotoCaptured();
    		            }
    		        }
    		    } else {
                    if (mCameraPhotoUri == null) {
                        final String genericError = Languages.getSomethingWrongHappened();
                        Toast.makeText(ProfileListEditActivity.this, genericError, Toast.LENGTH_SHORT).show();
                    } else {
                        processPhotoCaptured();
                    }
                }

    		} else if (resultCode != Activity.RESULT_CANCELED) {
                final String genericError = Languages.getErrorTitle();
                Toast.makeText(ProfileListEditActivity.this, genericError, Toast.LENGTH_SHORT).show();
    		}
    	}

    	// Cleared for every request code, so a stale capture Uri can't be reused by a later
    	// result.
    	mCameraPhotoUri = null;

    	super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Sets up the avatar area from the user's stored picture URL; a photo just picked on this
     * screen is shown by showNewThumbnail instead.
     */
    private void refreshProfile() {
        // Display or not profile picture
        if(Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
            mProfilePicture.setVisibility(View.VISIBLE);
            if(Utils.isStringValid(GBAppUser.instance().getClassicUser().getProfilePictureUrl())) {
                DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mProfilePicture, DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                // With the banner option off the method stops here, before the overlay is made
                // visible, and the banner keeps whatever state it had.
                if(!Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId)) {
                    return;
                }
                mProfilePictureBackground.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mProfilePictureBackground, null, true, true, true);
            } else {
                // With no valid URL the round view shows the placeholder and the banner is
                // emptied, but the overlay is still shown.
                mProfilePicture.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                mProfilePictureBackground.setImageBitmap(null);
            }
            mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
        } else {
            // When avatars are off, the picture, banner and overlay are all removed from layout.
            mProfilePicture.setVisibility(View.GONE);
            mProfilePictureBackground.setVisibility(View.GONE);
            mProfilePictureBackgroundOverlay.setVisibility(View.GONE);
        }
    }

    private void refreshProfileInfos() {

        // Clearing first lets the method run again without duplicating fields; saveUser later
        // reads the values back from this container's children.
        mInfosContainer.removeAllViews();

        GBProfileFieldBaseUIParemeters uiParams = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);

        int fieldCount = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        for(int i = 0; i < fieldCount; i++){
            GBProfileFieldCommon field = GBProfileUtils.createEditProfileField(this, mSectionId, i, uiParams);
            // Hidden fields are never added, so saveUser neither validates nor sends them.
            if(field.getFieldState() != ProfileFieldState.HIDDEN){
                // A basic NAME field also fills the header name under the picture.
                if (field instanceof GBProfileFieldBasic && field.getFieldType() == ProfileFieldType.NAME ) {
                    mName.setText(GBAppUser.instance().getDisplayName());
                }
                fillInfosField(field);
            }
        }
    }

    private void refreshSocialInfos() {

        int socialAccountsCount = Settings.getGbsettingsSectionsSocialCount(mSectionId);
        final int margin = this.getResources().getDimensionPixelOffset(R.dimen.common_padding);

        mSocialContainer.removeAllViews();
        for(int i = 0; i < socialAccountsCount; i++) {
            String service = Settings.getGbsettingsSectionsSocialType(mSectionId, i);
            GBSocialAccountButton account = new GBSocialAccountButton(this);

            String icoonUrl = Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i);
            String onOverlayBackgroundUrl = Settings.getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(mSectionId, i);
            int overlayColor = Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i);
            int defaultColor = Color.GRAY;
            // Each button is prefilled with the user's stored URL for its service; saveUser reads
            // the value back through getAccountUrl.
            String url = GBAppUser.instance().getClassicUser().getAccountUrlWithSocialService(service);

            account.initUI(icoonUrl, onOverlayBackgroundUrl, overlayColor, defaultColor, url, true, service, this);

            int buttonHeight = getResources().getDimensionPixelSize(R.dimen.userprofile_socialbutton_height);
            ViewGroup.MarginLayoutParams layout = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
            // The same common padding on all four sides spaces the buttons evenly as the flexbox
            // wraps them.
            layout.setMargins(margin, margin, margin, margin);
            account.setLayoutParams(layout);

            mSocialContainer.addView(account);
        }

        // INVISIBLE displays nothing but keeps the container's space
        if (mSocialContainer.getChildCount() > 0) {
            mSocialContainer.setVisibility(View.VISIBLE);
        } else {
            mSocialContainer.setVisibility(View.INVISIBLE);
        }

    }

	/**
	 * Runs the avatar area, then social buttons, then profile fields; each step rebuilds its own
	 * views from settings and the current user.
	 */
	private void refreshUI() {
	    GBLog.d(TAG, "refreshing UI");
	    refreshProfile();
	    refreshSocialInfos();
	    refreshProfileInfos();
	}

	/**
	 * Previews the newly chosen photo in the round view and as a blurred banner, decoding it at
	 * reduced size.
	 */
	private void showNewThumbnail() {
	    final int width = mProfilePicture.getWidth();
	    final int height = mProfilePicture.getHeight();

	    Bitmap bmp = null;

	    // Perf optimization: don't try to load and display it if the image view isn't created
	    if(width != 0 && height != 0) {
	        // A width or height of 0 would also divide by zero in the scale computation below.
	        if (Utils.isStringValid(mPhotoPath)) {
    	        BitmapFactory.Options bounds = new BitmapFactory.Options();
    	        bounds.inJustDecodeBounds = true;
    	        BitmapFactory.decodeFile(mPhotoPath, bounds);
    	        // Example: a 4000x3000 photo in a 200x200 view gives scalex 20 and scaley 15, so
    	        // inSampleSize is 15. Taking the smaller ratio keeps both sides at least the
    	        // view's size: 3000/15 is 200 and 4000/15 is about 266.
    	        int scalex = bounds.outWidth / width;
    	        int scaley = bounds.outHeight / height;
    	        int scale = Math.min(scalex, scaley);
    	        BitmapFactory.Options opts = new BitmapFactory.Options();
    	        opts.inJustDecodeBounds = false;
    	        opts.inSampleSize = scale;
    	        bmp = BitmapFactory.decodeFile(mPhotoPath, opts);
    	    } else if (mPhotoUri != null) {
                try {

                    // The Uri branch repeats the two-pass decode through a file descriptor. Any
                    // exception is logged and leaves the current picture unchanged.
                    ParcelFileDescriptor parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(mPhotoUri, "r");

                    if (parcelFileDescriptor != null) {

                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, bounds);
                        int scalex = bounds.outWidth / width;
                        int scaley = bounds.outHeight / height;
                        int scale = Math.min(scalex, scaley);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = scale;
                        bmp = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, opts);
                        parcelFileDescriptor.close();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Impossible to retrive photo");
                }
    	    }

    	    if (bmp != null) {

    	        Bitmap rotatedBmp;
    	        // The rotation fix reads orientation from the same source the bitmap was decoded
    	        // from.
    	        if (mPhotoPath != null) {
    	            rotatedBmp = UiUtils.imageFileRotationFix(mPhotoPath, bmp);
    	        } else {
    	            rotatedBmp = UiUtils.imageFileRotationFix(mPhotoUri, bmp);
    	        }
    	        mProfilePicture.setImageBitmap(rotatedBmp);
    	        mProfilePictureBackground.setVisibility(View.VISIBLE);

    	        // TODO Please don't do image processing on the UI thread!
    	        mProfilePictureBackground.setImageBitmap(Blur.fastblur(rotatedBmp, 20));

    	        mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
    	    }
	    }

	}

	/**
	 * Collects the edited fields and social links, plus the photo when one was chosen, and sends
	 * them in one update request.
	 */
	private void saveUser() {

	    // Starts from the user's existing intern attributes, so attributes with no visible field
	    // still go out with the update.
	    JSONObject internAttrib = GBAppUser.instance().getClassicUser().getInternAttribsJson();
	    if(internAttrib == null) {
	        internAttrib = new JSONObject();
	    }

	    String name = null;
	    String location = null;
	    String description = null;

	    int infoFieldCount = mInfosContainer.getChildCount();
	    for(int i = 0; i < infoFieldCount; i++) {

	        View v = mInfosContainer.getChildAt(i);
	        if(v instanceof GBProfileFieldCommon) {

	            GBProfileFieldCommon profileField = (GBProfileFieldCommon) v;

	            // Name, location and description become their own request arguments; every other
	            // field type goes into the intern attributes.
	            switch(profileField.getFieldType()) {
                case NAME:
                    name = profileField.getFieldDataAsSimpleString();
                    break;
                case LOCATION:
                    location = profileField.getFieldDataAsSimpleString();
                    break;
                case DESCRIPTION:
                    description = profileField.getFieldDataAsSimpleString();
                    break;
                default:
                    try {
                        // Stored under the field's id as its JSON value; if the put fails it is
                        // logged and that field is skipped.
                        internAttrib.put(profileField.getFieldId(), profileField.getFieldDataAsJson());
                    } catch (Exception e) {
                        GBLog.e(TAG, "error on infos field filling");
                    }
	            }
	            // Checked after the value is read. The first field that is not ready is scrolled
	            // into view and animated, and the method returns without sending any request.
	            if (!profileField.isFieldReadyToBeSent()) {
	                mProfileScrollView.smoothScrollTo(0, profileField.getTop());
	                profileField.animateFieldError();
	                return;
	            }
	        }
	    }

	    // Only buttons with a valid URL are added, keyed by service name; services left empty are
	    // not in the object.
	    JSONObject social = new JSONObject();
	    int socialAccountCount = mSocialContainer.getChildCount();
	    for(int i = 0; i < socialAccountCount; i++) {
	        // The cast holds because refreshSocialInfos adds only GBSocialAccountButton children
	        // to this container.
	        GBSocialAccountButton accountButton = (GBSocialAccountButton) mSocialContainer.getChildAt(i);
	        String url = accountButton.getAccountUrl();
	        if(Utils.isStringValid(url)) {
	            try {
	                social.put(accountButton.getSocialService(), url);
	            } catch (Exception e) {
	                GBLog.e(TAG, "error on social account filling");
	            }
	        }
	    }

	    // An empty string when no new photo could be decoded.
	    String imgSrc = getProfileBase64Image();
	    GBApiUserManager.instance().doUpdateUserAndUpdatePhoto(this, name, description, location, internAttrib, social, imgSrc, new GBApiUserListener() {

	        @Override
	        public void onRequestFailed(String error) {
                    // Uses the application context, so the toast does not depend on this activity
                    // still being open.
                    Toast.makeText(GBApplication.getAppContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
	        }

	        @Override
	        public void onRequestSuccess() {
	            // Closing goes through the overridden finish, so the section's closing animation
	            // applies.
	            ProfileListEditActivity.this.finish();
	        }
	    });

	}

	/**
	 * Prefills a field from the user's data according to its type, then appends it to the info
	 * container. A null value leaves the field as created, and the field is still added.
	 */
	private void fillInfosField(GBProfileFieldCommon field){

	    String value = null;

	    switch(field.getFieldType()){

	    case NAME:
	        value = GBAppUser.instance().getDisplayName();
	        break;

	    case LOCATION:
	        value = GBAppUser.instance().getClassicUser().getLocation();
            break;

	    case DESCRIPTION:
	        value = GBAppUser.instance().getClassicUser().getDescription();
	        break;

	        default:
	            // Any other type is looked up in the intern attributes by the field's id.
	            value = GBAppUser.instance().getClassicUser().getInternAttribWithId(field.getFieldId());
	            break;
	    }

	    if(value != null){
	        field.initFieldWithData(value, true);
	    }

	    mInfosContainer.addView(field);
	}

	@Override
	public void onSocialButtonClick(String url) {
	    // Builds a section link context only to choose the navigation animation for the internal
	    // browser.
	    GBLinkContextBundle linkBundle = GBLinkContextBundle.createSectionContext(this, url, mSectionId);
        NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(linkBundle);
        IntentUtils.startInternalBrowser(this, url, mSectionId, animationType);
	}

	@Override
	public void onStart() {
	    super.onStart();

	    // Paired with the decrement in onStop. The counter tracks visible screens, and stats stop
	    // when it reaches zero.
	    GBApplication.incrementCounter();

	    if(!StatsManager.getInstance().getIfStatManagerIsTracking()) {
	        StatsManager.getInstance().startTracking();
	    }

	    // Always started here and stopped in onStop, even when session tracking was already
	    // running.
	    StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onStop() {

	    GBApplication.decrementCounter();

	    if (GBApplication.getCounterStateForBackground() == 0) {
	        // Close Application
	        StatsManager.getInstance().stopTracking();
	    }

	    StatsManager.getInstance().stopTrackingExternStats(this);

	    super.onStop();
	}

	@Override
	public void onResume() {
	    // A page view is recorded on every resume, including a return from the photo chooser.
	    StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
      FacebookManager.getInstance().activateInstallTracker(this);

	    super.onResume();
	}

	private boolean isCoverTransition() {
        // Read from settings on each call; finish depends on it to pick the closing path.
        SettingsConstants.DetailOpeningAnimationType animationType = Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId);
        return (animationType == SettingsConstants.DetailOpeningAnimationType.COVER);
	}

	/**
	 * The navbar starts transparent and fades in over 300 ms while the drag layout runs its enter
	 * animation. The listener then ties navbar opacity to drag progress.
	 */
	private void manageDragLayout() {
        mNavbar.setAlpha(0.0f);

        startNavbarDisplayAnimation();
        mDragLayout.startEnterAnimation();

        mDragLayout.setOnDragListener(new OnDragListener() {

            @Override
            public void onDragEnd(DragType currentDragType) {
                // Set before finish, so finishWithSwipeAnimation skips forceCloseAnimation for a
                // layout already dragged away.
                mIsDragFinish = true;
                ProfileListEditActivity.this.finish();
            }

            @Override
            public void onDrag(DragType currentDragType) {
                if(currentDragType instanceof DragType.BottomToTopDrag) {
                    // Example: on a 2000 px screen the threshold is 400 px. With a 2000 px layout
                    // translated by -1800, 200 px remain, so alpha is 0.5; with 400 px or more
                    // remaining, alpha stays 1.
                    float fractionDisplayNavbarPixels = (float) (UiUtils.getScreenHeight(ProfileListEditActivity.this.getBaseContext()) * 0.2);
                    float mProfilePictureBackgroundYAnimatedaxis = currentDragType.getTranslationY();

                    if(mDragLayout.getHeight() + mProfilePictureBackgroundYAnimatedaxis < fractionDisplayNavbarPixels) {
                        mNavbar.setAlpha((mDragLayout.getHeight() + mProfilePictureBackgroundYAnimatedaxis)/fractionDisplayNavbarPixels);
                    } else {
                        mNavbar.setAlpha(1.0f);
                    }
                } else {
                    // Other drag types fade linearly: a translation of 500 on a 2000 px layout
                    // gives alpha 0.75.
                    mNavbar.setAlpha(1.0f - (Math.abs(currentDragType.getTranslationY()) / mDragLayout.getHeight()));
                }
            }

            @Override
            public void onDragCancel(DragType currentDragType) {
                // A cancelled drag fades the navbar back to fully opaque.
                startNavbarDisplayAnimation();
            }
        });
	}

	private void startNavbarDisplayAnimation() {
	    // Fades from the current alpha to 1 in 300 ms; the listener callbacks do nothing.
	    mNavbar.animate().alpha(1).setDuration(300).setListener(new AnimatorListener() {

	        @Override
	        public void onAnimationStart(Animator animation) {
	        }

	        @Override
	        public void onAnimationRepeat(Animator animation) {
	        }

	        @Override
	        public void onAnimationEnd(Animator animation) {
	        }

	        @Override
	        public void onAnimationCancel(Animator animation) {
	        }
	    });
	}

	/**
	 * Fades the navbar from its current alpha to 0 in 300 ms and finishes the activity when that
	 * fade ends, with no system transition.
	 */
	private void finishWithSwipeAnimation() {
        Animation alphaAnim = new AlphaAnimation(mNavbar.getAlpha(), 0);
        alphaAnim.setDuration(300);
        alphaAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNavbar.setVisibility(View.INVISIBLE);
                // Qualified super call: a plain finish() would re-enter the override and start
                // this animation again.
                ProfileListEditActivity.super.finish();
                overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }
        });

        // Runs only when the user did not drag the screen closed, as when closing by Cancel or
        // after saving.
        if(!mIsDragFinish){
            mDragLayout.forceCloseAnimation();
        }

        mNavbar.startAnimation(alphaAnim);
	}

	@Override
	public void finish() {

	    // COVER screens close through the navbar fade; every other type finishes at once and
	    // slides out toward the bottom.
	    if(isCoverTransition()) {
	        finishWithSwipeAnimation();
	    } else {
	        super.finish();
            overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	    }
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Storage is checked first whatever the request code, and camera permission is not checked
        // again here. Only request code 4 reopens the chooser.
        if (!PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE)){
            PermissionsUtils.showToastForStoragePermission();
        }
        else if(requestCode == 4){
            mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, 1001);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On API 29 and later the picked Uri is kept as is; older versions resolve it to a file path.
     * Any exception shows a generic error toast.
     */
    private void processPhotoPicked(Uri photoUri) {
        try {

            if (Utils.has_API29()) {
                mPhotoUri = photoUri;
            } else {
                mPhotoPath = ImageUtils.getPath(this, photoUri);
            }

            GBLog.i(TAG, "File Selected: " + mPhotoPath);
            showNewThumbnail();

        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(ProfileListEditActivity.this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    private void processPhotoCaptured() {
        try {
            // Below API 29 a capture sets both the path and the Uri: showNewThumbnail decodes the
            // path, while getProfileBase64Image reads the Uri because it is non-null.
            if (!Utils.has_API29())
                mPhotoPath = ImageUtils.getPath(this, mCameraPhotoUri);

            mPhotoUri = mCameraPhotoUri;
            // The captured image is also added to the device gallery before the preview.
            ImageUtils.addMediaToGallery(this, mPhotoUri);
            showNewThumbnail();
        }
        catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(ProfileListEditActivity.this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Re-reads the chosen photo at full size, fixes its rotation and returns it as Base64 JPEG
     * text, or an empty string when no bitmap was produced.
     */
    private String getProfileBase64Image() {
        Bitmap bitmap = null;
        String src;
        ByteArrayOutputStream stream;

        if (Utils.has_API29() || mPhotoUri != null) {
            bitmap = ImageUtils.getImageFromUri(mPhotoUri);
            bitmap = UiUtils.imageFileRotationFix(mPhotoUri, bitmap);
        } else if (mPhotoPath != null) {
            bitmap = BitmapFactory.decodeFile(mPhotoPath);
            bitmap = UiUtils.imageFileRotationFix(mPhotoPath, bitmap);
        }

        if (bitmap != null) {

            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            // Re-compress at a lower quality when the image is too large
            if (stream.size() >= 1900000) {
                // Example: an encoding at quality 100 of 2,400,000 bytes is at or over the limit,
                // so it is re-encoded at quality 50 and that result is kept whatever its size; one
                // of 1,800,000 bytes is sent as is.
                stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            }

            // Base64.DEFAULT output includes line breaks.
            src = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } else {
            src = "";
        }

        return src;
    }

}
