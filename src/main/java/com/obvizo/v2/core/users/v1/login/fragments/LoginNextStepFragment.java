/*
 * Collects the extra profile data a user must give to finish signing up. This happens either after
 * a classic sign-up that already supplied display name, login and password, or after a social
 * login whose account data prefills some fields. The factory methods store their inputs in the
 * arguments bundle, and recoverBundle copies them into fields during onCreate. initUI then builds
 * one view per required, non-hidden field of the section, plus an optional avatar picker and an
 * optional terms checkbox. An avatar goes from the click listener or the permission result through
 * the chooser (request code 789) into onActivityResult, which stores a path or URI that
 * showNewThumbnail and getProfileBase64Image read later; the register button then reads every
 * field back in registerUser and calls GBApiUserManager with the activity listener captured in
 * onAttach.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginNextStepFragment extends Fragment {

    private static final String TAG = LoginNextStepFragment.class.getSimpleName();
    /**
     * Layout inflated in onCreateView; initUI and its helpers look up all their view ids in it.
     */
    private static final int ID = R.layout.login_second_step_fragment;

    private LinearLayout mFieldsContainer;
    private CheckBox mTermsCheckBox;
    private RoundedImageView mProfilePicture;

    /**
     * Filesystem path of the chosen photo, set only below API 29; showNewThumbnail prefers it over
     * mPhotoUri whenever Utils.isStringValid accepts it.
     */
    private String mPhotoPath = null; /*used below API 29*/
    /**
     * Returned when the chooser is launched; onActivityResult reads it for a camera capture and
     * clears it after every result.
     */
    private Uri mCameraPhotoUri = null; /*output uri of a photo capture*/
    private Uri mPhotoUri = null; /*used for API >= 29 and for captured photos*/

    /**
     * Section whose Settings give the avatar option, the field count, the required flags and the
     * field UI parameters.
     */
    private String mProfileSectionId;
    /**
     * Classic sign-up inputs; the login is stored under the "email" key, and registerUser sends
     * these three values unchanged in intern mode.
     */
    private String mName, mLogin, mPassword;
    /**
     * Login of the social account; in social mode registerUser sends nothing unless
     * Utils.isStringValid accepts it.
     */
    private String mSocialCredentials;
    private String mSocialMail;
    private String mSocialDisplayName;
    private String mSocialPictureUrl;
    private String mSocialLocation;

    /**
     * Set once in recoverBundle; it decides both which values initUI prefills and which API call
     * registerUser makes.
     */
    private boolean mIsInternSignup;

    /**
     * Default Constructor
     */
    public LoginNextStepFragment()
    {
        recoverBundle(getArguments());
    }

//  Constructor - METHODS
//-------------------------

    public static LoginNextStepFragment newInstance(String sectionId, String userDisplayName, String userName, String userPassword) {

        LoginNextStepFragment frag = new LoginNextStepFragment();
        // A newly built fragment has no arguments yet, so this returns a fresh bundle whose keys
        // must match those read in recoverBundle.
        Bundle args = frag.createOrGetBundle();
        args.putString("profileSectionId", sectionId);
        args.putString("name", userDisplayName);
        args.putString("email", userName);
        args.putString("password", userPassword);
        frag.setArguments(args);

        return frag;
    }

    /**
     * Social variant: the name, email and password keys are never set, so initUI takes the prefill
     * branch unless areStringValid accepts the missing values.
     */
    public static LoginNextStepFragment newInstance(String sectionId, GBAppUser appUser) {
        LoginNextStepFragment frag = new LoginNextStepFragment();
        Bundle args = frag.createOrGetBundle();
        args.putString("profileSectionId", sectionId);
        // Concatenating with an empty string turns the login into text, so a null login is stored
        // as the text "null".
        args.putString("socialCredentials", appUser.getLogin() + "");
        args.putString("socialEmail", appUser.getEmail());
        args.putString("socialName", appUser.getDisplayName());
        args.putString("socialPictureUrl", appUser.getClassicUser().getProfilePictureUrl());
        args.putString("socialLocation", appUser.getClassicUser().getLocalization());
        frag.setArguments(args);
        return frag;
    }

    /**
     * Creates or returns the instance of the local arguments bundle
     *
     * @return the instance of the arguments bundle
     */
    public Bundle createOrGetBundle() {
        // Reuses arguments already set, so callers add keys to the existing bundle instead of
        // dropping earlier ones.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Do the binding with the local bundle
     *
     * @param bundle the bundle forwarded
     */
    protected void recoverBundle(Bundle bundle) {

        // With a null bundle every field, including mIsInternSignup, keeps its previous value.
        if (bundle != null) {
            mProfileSectionId = bundle.getString("profileSectionId");

            mName = bundle.getString("name");
            mLogin = bundle.getString("email");
            mPassword = bundle.getString("password");

            mSocialCredentials = bundle.getString("socialCredentials");
            mSocialMail = bundle.getString("socialEmail");
            mSocialDisplayName = bundle.getString("socialName");
            mSocialPictureUrl = bundle.getString("socialPictureUrl");
            mSocialLocation = bundle.getString("socialLocation");

            // True only when Utils.areStringValid accepts name, login and password together.
            mIsInternSignup = Utils.areStringValid(mName, mLogin, mPassword);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The arguments are read here; the framework keeps them across recreation.
        Bundle bundle = getArguments();

        // Fields are filled before super.onCreate and therefore before onCreateView, which initUI
        // needs for mProfileSectionId and mIsInternSignup.
        recoverBundle(bundle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity becomes the listener handed to both register calls; if the cast
            // fails the error is logged and the listener stays null.
            mInternLoginListener = (GBApiUserManager.GBApiUserListener) activity;
        } catch (ClassCastException e) {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }
    }

//  Fragment Life Methods
//-------------------------


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ID, container, false);

        initUI(view);

        //avoid displaying the keyboard initially
        UiUtils.hideSoftKeyboard(getActivity());

        // A local logout runs each time the view is created, before the user has registered.
        GBApiUserManager.instance().doLocalLogout();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GBLog.d(TAG, "on activity result");

        // 789: request code of the photo chooser
        if (requestCode == 789) {
            GBLog.i(TAG, "photo requested");

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A content URI in the result means a gallery pick; without one, the camera
                    // wrote to the URI saved in mCameraPhotoUri.
                    if (data.getData() != null) {
                        Uri mSelectedPhoto = data.getData();
                        processPhotoPicked(mSelectedPhoto);
                    } else {
                        //photo capture
                        if (mCameraPhotoUri == null) {
                            //impossible to retrieve photo from capture
                            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                        } else {
                            processPhotoCaptured();
                        }

                    }
                } else {
                    //photo capture (special case)
                    if (mCameraPhotoUri == null) {
                        //impossible to retrieve photo from capture
                        Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                    } else {
                        processPhotoCaptured();
                    }
                }
            } else {
                // Any result other than OK, including a cancel, shows the error-title toast and
                // changes no photo state.
                Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
            }

        }

        //at the end,  nullify camera uri to avoid conflict
        mCameraPhotoUri = null;

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the image-storage permission is checked; if it is missing, a toast appears whatever
        // the request code, and super is not called.
        if (!PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE)) {
            PermissionsUtils.showToastForStoragePermission();
        } else {
            switch (requestCode) {
                // Request code 4 relaunches the photo chooser once the permission is granted and
                // keeps its output URI for onActivityResult.
                case 4: {
                    mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 789);
                    break;

                }

                default: {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

//	 UI - Methods
//-------------------------

    /**
     * Initialization of the whole UI
     */
    private void initUI(View currentView) {

        //initialisation of the photo button & thumbnail component

        RelativeLayout mPhotoContainer = currentView.findViewById(R.id.nextstep_photo_container);

        // The avatar picker shows only when the section allows avatars and double opt-in is off;
        // otherwise mProfilePicture stays null and no photo can be chosen.
        if (Settings.getGbsettingsSectionsAllowavatar(mProfileSectionId) && !Settings.getGbsettingsLogindoubleOptin()) {
            mPhotoContainer.setVisibility(View.VISIBLE);

            Drawable whiteCircleBackground = UiUtils.createOvalBackground(Color.WHITE);
            mPhotoContainer.setBackground(whiteCircleBackground);

            TextView mPhotoText = currentView.findViewById(R.id.nextstep_add_photo_textview);
            mPhotoText.setText(Languages.getAddYourPhoto());

            mPhotoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Ignores clicks once the fragment is detached, because both the permission
                    // checks and the chooser need an activity.
                    if (getActivity() == null) return;

                    //check permissions
                    boolean cameraPermission = PermissionsUtils.isCameraPermissionGranted();
                    boolean storagePermission = PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE);

                    if (cameraPermission && storagePermission) {
                        // A photo app has sufficient permissions. Launch the photo app.
                        mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(LoginNextStepFragment.this, 789);
                    } else {
                        List<String> permKeyList = new ArrayList<>();

                        if (!storagePermission) {
                            // The storage permission requested depends on the API level:
                            // READ_MEDIA_IMAGES from 33, READ_EXTERNAL_STORAGE from 29,
                            // WRITE_EXTERNAL_STORAGE below that.
                            permKeyList.add(
                                    Utils.has_API33()? Manifest.permission.READ_MEDIA_IMAGES
                                            :Utils.has_API29() ? Manifest.permission.READ_EXTERNAL_STORAGE
                                            : Manifest.permission.WRITE_EXTERNAL_STORAGE
                            );
                        }
                        if (!cameraPermission) {
                            permKeyList.add(Manifest.permission.CAMERA);
                        }

                        // Only missing permissions are requested, and the answer arrives in
                        // onRequestPermissionsResult.
                        String[] arrKeys = permKeyList.toArray(new String[permKeyList.size()]);
                        PermissionsUtils.requestMultiplePermissionFromFragment(LoginNextStepFragment.this, arrKeys);
                    }

                }
            });

            //profile picture as rounded image view
            mProfilePicture = currentView.findViewById(R.id.nextstep_photo);
            mProfilePicture.setImageRadius(1);

        }

        GBTextView tvTitle = currentView.findViewById(R.id.next_step_name);

        tvTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        GBSettingsGradient titleGradient = Settings.getGbsettingsLoginTitlefontColorgradient();
        // The gradient is applied only when enabled; otherwise only the settings font is set on
        // the title.
        if (titleGradient.isEnabled()) {
            tvTitle.setGBSettingsGradient(titleGradient);
        }

        mFieldsContainer = currentView.findViewById(R.id.nextstep_fields_container);

        // Fields are indexed from 0 to count - 1 in the section settings, and the same index feeds
        // the required check and createNextStepField, so the container keeps settings order.
        int mProfileFieldsNb = Settings.getGbsettingsSectionsFieldsCount(mProfileSectionId);

        GBProfileFieldBaseUIParemeters uiparamaters = GBProfileFieldBaseUIParemeters.generateParametersForSection(mProfileSectionId);

        if (mIsInternSignup) {

            for (int i = 0; i < mProfileFieldsNb; i++) {

                //only required fields are displayed
                if (Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i)) {
                    GBProfileFieldCommon nextstepField = GBProfileUtils.createNextStepField(currentView.getContext(), mProfileSectionId, i, uiparamaters);

                    // Hidden fields are never added, so registerUser, which only walks
                    // mFieldsContainer, never reads or sends them.
                    if (nextstepField.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {
                        // A basic NAME field is not added; the name already entered becomes the
                        // title instead, and registerUser sends mName as the display name.
                        if (nextstepField instanceof GBNextstepFieldBasic && nextstepField.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                            tvTitle.setText(mName);
                        } else {
                            mFieldsContainer.addView(nextstepField);
                        }
                    }
                }
            }

        } else {

            //pre set the image as the profile picture
            if (mProfilePicture != null)
                DataManager.instance().loadItemImage(mSocialPictureUrl, mProfilePicture, null);

            //add profile fields according to matrix [active + required]
            for (int i = 0; i < mProfileFieldsNb; i++) {

                if (Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i)) {

                    GBProfileFieldCommon nextstepField = GBProfileUtils.createNextStepField(currentView.getContext(), mProfileSectionId, i, uiparamaters);
                    if (nextstepField.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {

                        //pre fill fields with social user data
                        if (nextstepField instanceof GBNextstepFieldBasic ) {
                            if (nextstepField.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                                // The social display name becomes the title, and continue skips
                                // addView, so the NAME field never reaches the container.
                                tvTitle.setText(mSocialDisplayName);
                                continue;
                            } else if (nextstepField.getFieldType() == SettingsConstants.ProfileFieldType.MAIL) {
                                // Mail and location are prefilled from the social account; all
                                // other field types start empty.
                                nextstepField.initFieldWithData(mSocialMail, true);
                            } else if (nextstepField.getFieldType() == SettingsConstants.ProfileFieldType.LOCATION) {
                                nextstepField.initFieldWithData(mSocialLocation, true);

                            }

                        }

                        mFieldsContainer.addView(nextstepField);
                    }
                }
            }
        }

        // terms management
        if (LoginUtils.mustAcceptTerms()) {
            // Only here is mTermsCheckBox assigned; the register listener checks the box only when
            // it exists.
            addAgreeTermsCheckBox(currentView);
        }

        AppCompatImageView closeIcon = currentView.findViewById(R.id.cross_iv);

        Bitmap bitmapIcon = UiUtils.generateSettingsIconBitmap("close_big");
        closeIcon.setImageBitmap(bitmapIcon);

        initRegisterButton(currentView);
    }

    private void initRegisterButton(View currentView) {
        GBButton mRegisterButton = currentView.findViewById(R.id.nextstep_register_button);
        mRegisterButton.setText(Languages.getRegister());

        // A styling failure is logged and the button keeps its default look, while its click
        // listener is still attached below.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(mRegisterButton)
                    .styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }

        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Registration is blocked only while terms are required, the checkbox exists and
                // it is unchecked; the toast uses the application context, so it does not depend
                // on the activity.
                if (LoginUtils.mustAcceptTerms() && mTermsCheckBox != null && !mTermsCheckBox.isChecked()) {
                    Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
                } else {
                    registerUser();
                }

            }
        });
    }

    private void addAgreeTermsCheckBox(View currentView) {

        //set terms part visible
        View termsContainer = currentView.findViewById(R.id.nextstep_terms_container);
        termsContainer.setVisibility(View.VISIBLE);

        // 25 dp converted to pixels for the current screen density, e.g. 75 px at a density of
        // 3.0.
        int checkboxSize = UiUtils.convertDpToPixel(25, GBApplication.getAppContext());

        //init checkbox
        mTermsCheckBox = currentView.findViewById(R.id.nextstep_terms_checkbox);
        int uncheckedColor = Settings.getGbsettingsLoginTextfontColor();
        int checkmarkColor = Color.parseColor("#333333");
        Drawable dCheckbox = LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(),
                uncheckedColor == Color.WHITE ? Color.parseColor("#333333") : uncheckedColor, checkmarkColor, checkboxSize);
        mTermsCheckBox.setButtonDrawable(dCheckbox);

        //textview terms of service
        TextView tvTermsOfService = currentView.findViewById(R.id.nextstep_terms_text);
        tvTermsOfService.setText(Languages.getAgreeWithTermsOfService());
        tvTermsOfService.setTextSize(10);
        tvTermsOfService.setTextColor(uncheckedColor);
        tvTermsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    // Tapping the label opens the terms screen; it does not tick the box.
                    TermsDetailClassicActivity.startActivity(getActivity());
                }
            }
        });
    }

    /**
     * Processes a photo picked from the gallery
     */
    private void processPhotoPicked(Uri uriPhoto) {
        try {
            /*
            use of uri for image
            since API 29
             */
            if (Utils.has_API29()) {
                // From API 29 the content URI is used directly; below it the URI is resolved to a
                // file path, and mPhotoUri is cleared so both readers use the file.
                mPhotoUri = uriPhoto;
            } else {
                mPhotoPath = ImageUtils.getPath(getActivity(), uriPhoto);
                mPhotoUri = null;
            }

            // From API 29 the logged path is always null, because mPhotoPath is only set below
            // that level.
            GBLog.i(TAG, "File Selected: " + mPhotoPath);

            //adapt thumbnail
            showNewThumbnail();

        } catch (Exception e) {
            // Any failure while resolving the path or drawing the thumbnail ends with a generic
            // error toast.
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();

        }
    }

    private void processPhotoCaptured() {
        try {

            // Below API 29 the capture also gets a file path, which showNewThumbnail prefers;
            // mPhotoUri is set in every case, so getProfileBase64Image reads the capture through
            // its URI.
            if (!Utils.has_API29()) {
                mPhotoPath = ImageUtils.getPath(getActivity(), mCameraPhotoUri);
            }

            mPhotoUri = mCameraPhotoUri;

            // Adds the captured file to the media gallery before the thumbnail is drawn.
            ImageUtils.addMediaToGallery(getActivity(), mCameraPhotoUri);

            //adapt thumbnail
            showNewThumbnail();

        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Methods called to display the new thumbnail from the photo taken or selected
     */
    private void showNewThumbnail() {
        int tW = mProfilePicture.getWidth();
        int tH = mProfilePicture.getHeight();
        // A view not yet measured has zero size, which would divide by zero below; the thumbnail
        // is then not updated, but the photo stays selected for upload.
        if (tW == 0 || tH == 0) {
            return;
        }

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        int scaleFactor;
        Bitmap bitmap = null;
        Bitmap rotatedBitmap = null;

        // The path branch wins whenever a valid path exists, so on older APIs a capture is decoded
        // from its file rather than from its URI.
        if (Utils.isStringValid(mPhotoPath)) {
            //case path used

            bmOptions.inJustDecodeBounds = true;
            int photoW = 0;
            int photoH = 0;
            BitmapFactory.decodeFile(mPhotoPath, bmOptions);
            photoW = bmOptions.outWidth;
            photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            scaleFactor = Math.min(photoW / tW, photoH / tH);


            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;

            bitmap = BitmapFactory.decodeFile(mPhotoPath, bmOptions);

        } else if (mPhotoUri != null) {
            //case uri used
            ParcelFileDescriptor pfd = null;
            try {
                int photoW = 0;
                int photoH = 0;
                // Opened read-only through the content resolver, since from API 29 the photo has
                // no file path; the same descriptor serves the bounds decode and the pixel decode.
                pfd = getActivity().getContentResolver().openFileDescriptor(mPhotoUri, "r");
                if (pfd != null) {
                    bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, bmOptions);
                    photoW = bmOptions.outWidth;
                    photoH = bmOptions.outHeight;

                    // Determine how much to scale down the image
                    scaleFactor = Math.min(photoW / tW, photoH / tH);

                    // Decode the image file into a Bitmap sized to fill the view
                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inSampleSize = scaleFactor;
                    bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, bmOptions);
                    pfd.close();
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to retrive photo");
            } finally {
                // Also closes the descriptor when decoding fails, ignoring any IOException from
                // the close.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        if (bitmap != null) {
            // Orientation is corrected from the same source the bitmap came from: the path if set,
            // otherwise the URI.
            if (mPhotoPath != null) {
                rotatedBitmap = UiUtils.imageFileRotationFix(mPhotoPath, bitmap);
            } else {
                rotatedBitmap = UiUtils.imageFileRotationFix(mPhotoUri, bitmap);
            }
            mProfilePicture.setImageBitmap(rotatedBitmap);
        }
    }

//  Actions - Methods
//-------------------------


    //listener for connexion
    private GBApiUserManager.GBApiUserListener mInternLoginListener;

    /**
     * Returns the chosen photo as Base64 JPEG text, or an empty string when no bitmap could be
     * obtained, for example when no photo was chosen below API 29.
     */
    private String getProfileBase64Image() {

        Bitmap photo;

        // From API 29, or whenever a URI is set (a capture on older APIs), the image comes from
        // mPhotoUri; otherwise the file at mPhotoPath is decoded at full size and its orientation
        // fixed.
        if (Utils.has_API29() || mPhotoUri != null) {
            photo = ImageUtils.getImageFromUri(mPhotoUri);
        } else {
            photo = null;
            if (mPhotoPath != null) {
                photo = BitmapFactory.decodeFile(mPhotoPath);
                photo = UiUtils.imageFileRotationFix(mPhotoPath, photo);
            }
        }

        String baselineEncodedProfilePicture = "";

        if (photo != null) {
            ByteArrayOutputStream profilePicConvertedImage = new ByteArrayOutputStream();
            // Quality 100 encodes the full-size bitmap at maximum JPEG quality, so the payload
            // grows with the photo; Base64 then adds about a third, e.g. 3 MB of JPEG becomes
            // about 4 MB of text, with DEFAULT also inserting line breaks.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, profilePicConvertedImage);
            byte[] byteArrayImage = profilePicConvertedImage.toByteArray();

            baselineEncodedProfilePicture = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        }

        return baselineEncodedProfilePicture;
    }

    /**
     * Reads the container children in order, stops at the first field that is not ready, and
     * otherwise makes at most one API call, chosen by mode.
     */
    private void registerUser() {
        final String displayName = mName;
        final String username = mLogin;
        final String password = mPassword;
        final JSONObject extendedFields = new JSONObject();

        String description = null;
        String location = null;


        //---- create and fill the list of extra fields requested ----
        int fieldCount = mFieldsContainer.getChildCount();
        for (int i = 0; i < fieldCount; i++) {
            View gbnextFieldView = mFieldsContainer.getChildAt(i);
            if (gbnextFieldView instanceof GBProfileFieldCommon) {

                GBProfileFieldCommon genericField = (GBProfileFieldCommon) gbnextFieldView;

                switch (genericField.getFieldType()) {

                    case DESCRIPTION:
                        // The description is sent as its own argument and is not checked with
                        // isFieldReadyToBeSent.
                        description = genericField.getFieldDataAsSimpleString();
                        break;

                    case LOCATION:

                        // A location that is not ready animates its error and aborts the whole
                        // registration, so nothing is sent.
                        if (genericField.isFieldReadyToBeSent()) {
                            location = genericField.getFieldDataAsSimpleString();
                        } else {
                            genericField.animateFieldError();
                            return;
                        }
                        break;

                    default:

                        if (genericField.isFieldReadyToBeSent()) {
                            try {
                                // Other fields go into extendedFields keyed by field id: a
                                // repeated id replaces the earlier value, and a failed put is
                                // logged while the loop goes on.
                                extendedFields.put(genericField.getFieldId(), genericField.getFieldDataAsJson());
                            } catch (Exception e) {
                                GBLog.e(TAG, "Problem adding info fields");
                            }

                        } else {
                            genericField.animateFieldError();
                            return;
                        }

                        break;

                }

            }
        }

        // Intern mode creates the account with the classic credentials and extra attributes; the
        // photo is encoded only at this point, on the calling thread.
        if (mIsInternSignup)
            GBApiUserManager.instance().doInternCreateWithAttribs(getActivity(), displayName, username, password, extendedFields, getProfileBase64Image(), description, location, mInternLoginListener);
        else {
            // In social mode the click has no further effect unless the social credentials are
            // valid.
            if (Utils.isStringValid(mSocialCredentials)) {
                GBApiUserManager.instance().doSocialLoginWithMandatoryFieldsSecondStep(getActivity(), mSocialCredentials, description, location, extendedFields, getProfileBase64Image(), mInternLoginListener);
            }
        }
    }

}
