/*
 * Base activity for sending an article, photo or video to a section. On a fresh start for photo or
 * video, it checks camera and storage permissions, then opens a chooser that offers both picking
 * from the gallery and capturing with the camera. The result lands in static fields (URI and
 * bitmap), which subclasses show through takeBitmapAndSetItInImageView. doSubmission (photos ask
 * for a size first) builds the upload and passes it to the SubmitContentManager singleton. That
 * singleton's state and progress LiveData drive a progress dialog and then a success or error
 * alert, which ends the activity. Start and stop hooks report to StatsManager and keep an app-wide
 * counter of started screens.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.submit.manager.SubmitContentManager;
import com.obvizo.v2.core.submit.manager.SubmitStateType;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * Subclasses supply takeBitmapAndSetItInImageView and call doSubmission. mPostContent and
 * mPostAuthor are sent as they stand with every submission; this class only starts them at null.
 */
public abstract class AbstractSubmitDetailActivity extends AppCompatActivity {

    public static final String TAG = "AbstractSubmitDetailActivity";

    /**
     * Static, so one value is shared by every instance of every subclass and survives the
     * activity. onCreate resets the media-related ones on a fresh start.
     */
    protected static String mSectionId;
    protected static String mSubmitType;
    /**
     * Holds either the FileProvider URI the camera writes into, or the content URI picked or
     * returned by the capture app. Uploads read it from here.
     */
    protected static Uri mOutputFileUri;
    protected static String mFilePath;
    protected static Bitmap mSelectedImage;

    /**
     * Longest side requested from the decoder when resizing a photo: 800 for Small, 2000 for
     * Medium, 0 meaning the original file is uploaded untouched.
     */
    protected static int resizePixel;
    protected int mServiceIndex;

    //VIEWS
    protected static ProgressDialog mProgressDialog = null;
    protected static String mPostContent = null;
    protected static String mPostAuthor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These fields are static and outlive any one activity, so they are cleared on a fresh
        // start before this screen reads its own extras. A recreated screen keeps them and
        // restores the capture URI.
        if (savedInstanceState == null) {
            resizePixel = 0;
            mOutputFileUri = null;
            mSelectedImage = null;
            mFilePath = null;
        } else {
            // Restoring the saved URI lets a camera capture that returns after the activity was
            // recreated still find the file it was told to write.
            mOutputFileUri = savedInstanceState.getParcelable("outputFileUri");
        }

        // get extras
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry an extras bundle with these keys; a missing sectionId or
        // submitServiceType leaves fields that later string comparisons dereference.
        mSectionId = extras.getString("sectionId");
        mSubmitType = extras.getString("submitServiceType");
        mServiceIndex = extras.getInt("serviceIndex");

        // The picker is launched only on first creation, so rotating the screen does not reopen
        // it. Articles have no media and skip it entirely.
        if(savedInstanceState == null && !mSubmitType.contentEquals("article")) {
            initMediaPickerBehavior();
        }

        final SubmitContentManager submitManager = SubmitContentManager.INSTANCE;
        // A recreated screen keeps the running submission's state, so its loading shows again.
        if (savedInstanceState == null) submitManager.initManager();

        submitManager.submitsStateStatusLiveData().observe(this, new Observer<SubmitStateType>() {
            @Override
            public void onChanged(SubmitStateType submitStateType) {
                switch (submitStateType){
                    case IN_PROGRESS : {
                        // The null check stops a second dialog when IN_PROGRESS is delivered
                        // again, for example to a recreated screen observing the same LiveData.
                        if(mProgressDialog == null) {
                            mProgressDialog = new ProgressDialog(AbstractSubmitDetailActivity.this);
                            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
                            mProgressDialog.setCancelable(false);

                            // Media uploads report progress, so they get a horizontal bar.
                            // Articles keep the default spinner.
                            if(!mSubmitType.contains("article")){
                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.splash_progress));
                                // A null format hides the numeric counter text under the bar,
                                // leaving only the bar itself.
                                mProgressDialog.setProgressNumberFormat(null);
                            }
                            mProgressDialog.show();
                        }
                        break;
                    }
                    case FINISH_ERROR : {
                        // The alert appears only when a progress dialog was on screen. A finished
                        // state redelivered to a new observer (LiveData replays its last value)
                        // therefore does not pop the alert twice.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                            showErrorAlertDialog();
                        }
                        break;
                    }
                    case FINISH_SUCCESS : {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                            showSuccessAlertDialog();
                        }
                        break;
                    }
                    default: break;
                }
            }
        });

        submitManager.submitsProgressLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer currentProgress) {
                if(mProgressDialog != null){
                    // Values are drawn against the dialog's default maximum of 100.
                    mProgressDialog.setProgress(currentProgress);
                }
            }
        });

    }

    ///////////////////////////////////////////////////////////////////////////
    // INIT
    ///////////////////////////////////////////////////////////////////////////
    private void initMediaPickerBehavior() {
        // With both permissions already held, the chooser opens at once. Otherwise only the
        // missing permissions are requested, and onRequestPermissionsResult carries on from the
        // answer.
        boolean cameraPermissionGranted = PermissionsUtils.isCameraPermissionGranted();
        if(cameraPermissionGranted && PermissionsUtils.isStoragePermissionGranted(getStoragePermissionType())) {
            startChooserPickerWithCamera();
        } else {

            List<String> permissionToRequest = new ArrayList<>();
            if (!PermissionsUtils.isStoragePermissionGranted(getStoragePermissionType())){
                // From API 33, storage access is asked per media type (images for photo, video for
                // video). Below that, the single storage permission depends on whether API 29 is
                // reached.
                if(Utils.has_API33()){
                    if (mSubmitType.contentEquals("photo")) permissionToRequest.add(Manifest.permission.READ_MEDIA_IMAGES);
                    else if (mSubmitType.contentEquals("video")) permissionToRequest.add(Manifest.permission.READ_MEDIA_VIDEO);

                } else {
                    String permission;
                    if (Utils.has_API29()) permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                    else permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    permissionToRequest.add(permission);
                }
            }
            if(!PermissionsUtils.isCameraPermissionGranted()) permissionToRequest.add(Manifest.permission.CAMERA);

            PermissionsUtils.requestMultiplePermissionFromActivity(this, permissionToRequest.toArray(new String[permissionToRequest.size()]));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // MEDIA PICKER
    ///////////////////////////////////////////////////////////////////////////

    private void startChooserPickerWithCamera() {
        int requestCode;
        String chooseTitle;
        Intent action;
        // The GET_CONTENT pick intent is the chooser's base, and the capture intent is added as an
        // initial intent, so gallery and camera appear in one list.
        Intent intentPick = new Intent();
        intentPick.setAction(Intent.ACTION_GET_CONTENT);
        if (mSubmitType.contentEquals("photo")) {
            intentPick.setType("image/*");
            try {
                // If the file cannot be created, mOutputFileUri keeps its previous value (null on
                // a fresh start) and that is what goes into EXTRA_OUTPUT.
                mOutputFileUri = getImageUri();
            } catch (Exception e) {
                // DO NOTHING
            }
            // 1001 marks a photo and 1002 a video; onActivityResult branches on these same codes.
            requestCode = 1001;
            action = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            chooseTitle = Languages.getSelectOrTakePhoto();
            action.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);
        } else {
            intentPick.setType("video/*");
            requestCode = 1002;
            action = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            chooseTitle = Languages.getSelectOrTakeVideo();
        }

        Intent chooserIntent = Intent.createChooser(intentPick, chooseTitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{action});
        startActivityForResult(chooserIntent, requestCode);
    }

    /**
     * Fallback used when storage was granted but the camera was refused: gallery pickers only,
     * with the same request codes.
     */
    private void startChooserPickerInGalleryOnly() {
        if (mSubmitType.contentEquals("photo")) {
            IntentUtils.startGetPhotoPicker(this, 1001);
        } else {
            IntentUtils.startGetVideoPicker(this, 1002);
        }
    }

    private Uri getImageUri() throws IOException {
        // Photos go in the app-specific pictures directory, named by the current time in
        // milliseconds, e.g. 1700000000000.jpg. The mkdir result is ignored because the directory
        // may already exist.
        File madeDirectory = new File(String.valueOf(getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
        madeDirectory.mkdir();
        File pictureFile = new File(madeDirectory, System.currentTimeMillis() + ".jpg");
        pictureFile.createNewFile();
        String appName = getApplicationContext().getPackageName();

        // The authority is the package name plus ".provider" and has to match the FileProvider
        // declared for the app, or getUriForFile throws.
        return FileProvider.getUriForFile(this, appName + ".provider", pictureFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The order of checks matters: a "data" extra bitmap is taken first, then a picked content
        // URI, and only then the pre-created camera file.
        if(requestCode == 1001){
            // Backing out of the picker or camera closes the whole screen, since it has nothing to
            // show.
            if(resultCode  == RESULT_CANCELED) {
                finish();
                return;
            }
            if(data != null)
            {
                if(data.hasExtra("data"))
                {
                    mSelectedImage = (Bitmap) data.getParcelableExtra("data");
                }
                else if(data.getData() != null)
                {
                    mOutputFileUri = data.getData();
                    setSelectedImageBitmap();
                }
                else if(mOutputFileUri !=null)
                {
                	try
                	{
	                	// The camera wrote into the file behind mOutputFileUri. It is registered
	                	// with the gallery before being decoded; failure of either step is only
	                	// logged.
	                	ImageUtils.addMediaToGallery(this, mOutputFileUri);
	                    setSelectedImageBitmap();
                	} catch (Exception e) {
                		GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
                	}
                }
                else
                {
                    finish();
                }

            }
            // The subclass shows whatever mSelectedImage now holds, which can be null or a
            // previous bitmap when decoding failed.
            takeBitmapAndSetItInImageView();
        }
        else if(requestCode == 1002){
            if(resultCode  == RESULT_CANCELED) {
                finish();
                return;
            }
            if(data != null){
                try {
                    // The picked or recorded video stays referenced by URI for the upload, and
                    // only a MINI_KIND thumbnail is decoded for the preview.
                    mOutputFileUri = data.getData();
                    mSelectedImage = ImageUtils.createVideoThumbnail(mOutputFileUri, MediaStore.Images.Thumbnails.MINI_KIND);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                takeBitmapAndSetItInImageView();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setSelectedImageBitmap(){
        try{
            GBLog.i(TAG, "Uri = "+mOutputFileUri.toString());
            // Decodes the full-size image through the content resolver. On failure the error is
            // logged and mSelectedImage keeps its old value.
            mSelectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), mOutputFileUri);
        }catch (Exception e){
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
        }
    }

    /**
     * Called after every photo result and every video result with data, to display mSelectedImage.
     */
    protected abstract void takeBitmapAndSetItInImageView();

    ///////////////////////////////////////////////////////////////////////////
    // ALERT DIALOG
    ///////////////////////////////////////////////////////////////////////////
    private void showSuccessAlertDialog(){
        // The message matches the submit type, and any other type shows the title alone. Pressing
        // OK finishes the activity, ending the submit flow.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(Languages.getSuccessfulSend());

        if(mSubmitType.contentEquals("article")){
            builder.setMessage(Languages.getTextSubmited());
        } else if(mSubmitType.contentEquals("photo")) {
            builder.setMessage(Languages.getPhotoSubmited());
        }else if(mSubmitType.contentEquals("video")){
            builder.setMessage(Languages.getVideoSubmited());
        }

        builder.setNeutralButton(GBApplication.getAppResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    private void showErrorAlertDialog(){
        // Also reached directly from doSubmissionProcess when no upload file could be built, so it
        // can appear without any progress dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Languages.getFailed());

        if(mSubmitType.contentEquals("article")){
            builder.setMessage(Languages.getTextNotSubmited());
        } else if(mSubmitType.contentEquals("photo")){
            builder.setMessage(Languages.getPhotoNotSubmited());
        }else if(mSubmitType.contentEquals("video")){
            builder.setMessage(Languages.getVideoNotSubmited());
        }


        builder.setNeutralButton(GBApplication.getAppResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // PERMISSION
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Storage is checked first whatever the request code, so refusing it always ends the
        // screen, even if the camera was granted.
        if (!PermissionsUtils.isStoragePermissionGranted(getStoragePermissionType())){
            PermissionsUtils.showToastForStoragePermission();
            finish();
        }
        else if (requestCode == 4) {
            // Request code 4 resumes the flow: the full chooser if the camera is now allowed,
            // otherwise the gallery-only pickers.
            if(PermissionsUtils.isCameraPermissionGranted()) startChooserPickerWithCamera();
            else startChooserPickerInGalleryOnly();

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private PermissionsUtils.StoragePermissionType getStoragePermissionType(){
        // Every type other than photo maps to VIDEO, including article, which never reaches these
        // permission checks.
        if(mSubmitType.contentEquals("photo"))return PermissionsUtils.StoragePermissionType.IMAGE;
        else return PermissionsUtils.StoragePermissionType.VIDEO;
    }


    ///////////////////////////////////////////////////////////////////////////
    // DATA
    ///////////////////////////////////////////////////////////////////////////

    protected void doSubmission() {
        // Only photos ask for a size before uploading; articles and videos go straight to the
        // upload with the current resizePixel.
        if (!mSubmitType.contentEquals("photo")) {
            doSubmissionProcess();
        } else {
            buildAlertDialogForPictureSizeChooser(this).show();
        }
    }

    private AlertDialog.Builder buildAlertDialogForPictureSizeChooser(Context context) {

        AlertDialog.Builder a_builder = new AlertDialog.Builder(context);
        a_builder.setTitle(Languages.getChooseSize());
        // Each button sets resizePixel and then starts the upload, so the chosen size is in place
        // before getResizedImage reads it.
        a_builder.setPositiveButton(Languages.getSmall(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resizePixel = 800;
                dialog.dismiss();
                doSubmissionProcess();
            }
        });
        a_builder.setNeutralButton(Languages.getMedium(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resizePixel = 2000;
                dialog.dismiss();
                doSubmissionProcess();
            }
        });
        a_builder.setNegativeButton(Languages.getBig(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resizePixel = 0;
                dialog.dismiss();
                doSubmissionProcess();
            }
        });

        return a_builder;
    }

    private void doSubmissionProcess() {
        GBFileToUpload fileToUpload = null;
        // Maps the submit type onto the three request kinds, with anything other than photo or
        // video sent as text.
        String typeItem = getTypeItemForAPIRequest();
        switch (typeItem) {
            case "text":
                SubmitContentManager.INSTANCE.doSubmitText(mPostContent, mPostAuthor, mSectionId);
                break;
            case "photo":
                try {
                    // With a size chosen, the upload carries the resized bytes along with the URI;
                    // with 0 it carries the URI alone. An exception from getResizedImage is caught
                    // here, leaving fileToUpload null, which shows the error alert.
                    if(resizePixel > 0) fileToUpload = new GBFileToUpload(getResizedImage(), mOutputFileUri);
                    else fileToUpload = new GBFileToUpload(mOutputFileUri);
                } catch (Exception e) {
                    // DO NOTHING
                }
                if (fileToUpload != null) SubmitContentManager.INSTANCE.doSubmitPhoto(fileToUpload, mSectionId, mPostContent, mPostAuthor);
                else showErrorAlertDialog();
                break;
            case "video":
                try {
                    // No size dialog runs for video, so resizePixel is normally 0 here, reset on a
                    // fresh start, and the URI alone is uploaded.
                    if(resizePixel > 0) fileToUpload = new GBFileToUpload(getResizedImage(), mOutputFileUri);
                    else fileToUpload = new GBFileToUpload(mOutputFileUri);
                } catch (Exception e) {
                    // DO NOTHING
                }
                if(fileToUpload != null) SubmitContentManager.INSTANCE.doSubmitVideo(fileToUpload, mSectionId, mPostContent, mPostAuthor);
                else showErrorAlertDialog();
                break;
            default: break;
        }
    }

    /**
     * Returns PNG bytes. PNG ignores the quality value 100. If opening or decoding fails, an
     * IllegalStateException is thrown.
     */
    private byte[] getResizedImage(){

        Bitmap bitmap = null;
        try {
            Context context = GBApplication.getApplication();
            // Reads through the application context's resolver, so it depends only on
            // mOutputFileUri being readable, not on this activity.
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(mOutputFileUri, "r");

            if(parcelFileDescriptor != null){
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                // Width and height are both requested as resizePixel, e.g. 800 by 800 for Small
                // and 2000 by 2000 for Medium.
                bitmap = ImageResizer.decodeSampledBitmapFromDescriptor(fileDescriptor,resizePixel,resizePixel);
            }

            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
        }

        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        // A failed open or decode only logs above, so the null bitmap is turned into an exception
        // here for doSubmissionProcess to catch.
        if(bitmap == null) throw new IllegalStateException("IMPOSSIBLE TO RETRIEVE PHOTO");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstr);
        return outstr.toByteArray();
    }


    /**
     * Static because it reads only the static mSubmitType.
     */
    private static String getTypeItemForAPIRequest() {
        if (mSubmitType.contentEquals("photo")) {
            return "photo";

        } else if (mSubmitType.contentEquals("video")) {
            return "video";

        } else {
            return "text";
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // ACTIVITY LIFECYCLE
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; only the URI is saved, as the bitmap and file path
        // are not put in the bundle.
        outState.putParcelable("outputFileUri", mOutputFileUri);
    }

    @Override
    protected void onDestroy() {
        // Dismissing avoids leaving the dialog attached to a destroyed window. Nulling the static
        // reference lets the next instance's IN_PROGRESS build a fresh dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
       	// A page view and an event are recorded on every resume, including returning from the
       	// picker or camera.
       	StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
    	StatsManager.getInstance().trackEvent("submit_detail_view", "Did Appear", "SubmitDetail");

        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStart() {
        // The counter goes up before tracking is checked. onStop lowers it and stops tracking once
        // it reaches 0, meaning no counted screen is started.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
    		StatsManager.getInstance().startTracking();
    	StatsManager.getInstance().startTrackingExternStats(this);

        super.onStart();

    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Extern stats stop for this activity on every stop, while the main tracker stops only
        // when the shared counter reaches 0.
        if (GBApplication.getCounterStateForBackground() == 0)
    		StatsManager.getInstance().stopTracking();
    	StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

}
