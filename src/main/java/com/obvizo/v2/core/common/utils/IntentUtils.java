/*
 * Static helpers that build Android intents and launch them for dialing, mail, SMS, sharing,
 * viewing links, browsing, picking photos or videos, and setting PendingIntent flags. Most launch
 * paths first check that some activity can handle the intent and quietly do nothing when none can.
 * startDefaultBrowser goes straight to startCustomChromeTab. startInternalBrowser picks either
 * custom tabs or CustomBrowserActivity, and both routes fall back to doActionView for an external
 * viewer. The photo-chooser methods return the URI the camera writes to, which the caller must
 * keep to read the capture when the result arrives.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.CustomTabsServiceController;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.ChromeCustomTabActivity;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.data.Settings;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class IntentUtils {
    /**
     * Log tag used when creating the camera output file fails.
     */
    private static final String TAG = IntentUtils.class.getSimpleName();

    //region Methods
    public static void processIntentUri(Context context, String intentUri)
    {
        try {
            Intent intent = Intent.parseUri(intentUri, 0);
            // Adding BROWSABLE and clearing the component limit the parsed intent to activities
            // that accept browsable links, so the URI string cannot name a specific component to
            // launch.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            // The selector gets the same treatment because, when present, it is what Android uses
            // to resolve the activity.
            Intent selector = intent.getSelector();
            if (selector != null) {
                selector.addCategory(Intent.CATEGORY_BROWSABLE);
                selector.setComponent(null);
            }
            // Unresolvable intents are skipped without notice; a malformed URI is only printed and
            // nothing launches.
            if (Utils.canResolveIntent(context,intent))
                context.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one activity matches the intent. queryIntentActivities is called with no
     * flags, so matching follows the default rules.
     */
    public static boolean canResolveIntent(Context context,Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty();
    }

    /**
     * A null context returns at once, but tel itself must not be null. Example: "0123" becomes
     * "tel:0123", while "tel:0123" is left as is. ACTION_DIAL only fills in the dialer and does
     * not place the call.
     */
    public static void dialNumber(Context context,String tel) {
        if (context == null) return;
        final String tag = "tel:";
        final String phoneNumber = tel.startsWith(tag) ? tel : tag + tel;
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));

        if (Utils.canResolveIntent(context,intent))
            context.startActivity(intent);
        else
            Toast.makeText(context, "Dial impossible", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a mailto URI from placeholder tokens and asks the user to pick a mail app; nothing
     * happens when the target is not valid.
     */
    public static void sendMail(Context activityContext, String defaultSubject, String defaultBody, String defaultTarget) {

        final String to = "[MAIL_ADDRESS]";
        final String subject = "[SUBJECT]";
        final String body = "[BODY]";

        String newTemplate = "mailto:" + to + "?subject=" + subject + "&body=" + body;

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);

        if (!Utils.isStringValid(defaultTarget)) {
            return;
        }

        // Example: a target of "mailto:x" is reduced to "x" so the template does not end up with
        // the scheme twice.
        defaultTarget = defaultTarget.replace("mailto:","");

        // Subject and body are URI-encoded so spaces, '&' or '?' inside them cannot break the
        // query string; the target is inserted as is.
        sendIntent.setData(Uri.parse(newTemplate.replace(to, defaultTarget).replace(subject, Uri.encode(defaultSubject)).replace(body, Uri.encode(defaultBody))));

        // Without an app for mailto, the same data is sent as plain-text extras to any ACTION_SEND
        // handler. If neither form resolves, the method returns without showing anything.
        if (!canResolveIntent(activityContext, sendIntent)) {
            // Fallback to ACTION_SEND in case there are no SMTP clients
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, defaultSubject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, defaultBody);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{defaultTarget});

            if (!canResolveIntent(activityContext, sendIntent)) {
                return;
            }
        }

        // The chooser title comes from the localized string table.
        sendIntent = Intent.createChooser(sendIntent, Languages.getContactUsRatingPopup());
        activityContext.startActivity(sendIntent);
    }

    public static void doActionView( Context pActivity, String pLink )
    {
        // Null links and the app's own deep-link schemes are dropped, so they are never sent as
        // ACTION_VIEW intents.
        if (pLink == null
                || pLink.startsWith( CommonConstants.DEEP_LINKING_CUSTOM_SCHEME )
                || pLink.startsWith("obvizo://"))
            return;

        final Intent actionView = new Intent( Intent.ACTION_VIEW );
        actionView.setData( Uri.parse(pLink) );
        // An unresolvable link is ignored without notice; use doActionViewAndGetCanResolveIntent
        // when the caller needs to know.
        if (Utils.canResolveIntent( pActivity, actionView )) pActivity.startActivity( actionView );
    }

    /**
     * Same checks as doActionView, but returns true only when an activity was actually started, so
     * callers can fall back otherwise.
     */
    public static boolean doActionViewAndGetCanResolveIntent(Context context, String pLink ) {
        if (pLink == null
                || pLink.startsWith( CommonConstants.DEEP_LINKING_CUSTOM_SCHEME )
                || pLink.startsWith("obvizo://"))
            return false;

        final Intent actionView = new Intent( Intent.ACTION_VIEW );
        actionView.setData( Uri.parse(pLink) );
        if (Utils.canResolveIntent( context, actionView )) {
            context.startActivity(actionView);
            return true;
        }

        return false;
    }

    public static void share(Activity activityContext, String defaultSubject, String defaultLink, String itemId, String sectionId) {

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Example: subject "News" and link "L" give the text "News : L".
        shareIntent.putExtra(Intent.EXTRA_TEXT, defaultSubject + " : " + defaultLink);
        activityContext.startActivity(Intent.createChooser(shareIntent, "Share with : "));

        // Statistics are recorded only for items with a valid id, with the content type taken from
        // the id. Recording happens right after the chooser opens, whether or not the user
        // completes the share.
        if (Utils.isStringValid(itemId)) {
            StatsManager.SharedStatsItem sharedItem = new StatsManager.SharedStatsItem();
            sharedItem.contentType = GBItem.extractItemTypeFromId(itemId);
            sharedItem.itemName = defaultSubject;
            sharedItem.itemId = itemId;
            sharedItem.sectionId = sectionId;
            StatsManager.getInstance().trackItemShared(sharedItem);
        }
    }

    public static void sendSMS(Context activityContext, String defaultTarget, String defaultBody) {

        if (!Utils.isStringValid(defaultTarget)) {
            return;
        }

        final Intent sendIntent = new Intent(Intent.ACTION_VIEW);

        // The target is used as the whole data URI, so it must already carry its scheme (for
        // example "sms:" followed by the number); the message body travels in the "sms_body"
        // extra.
        sendIntent.setData(Uri.parse(defaultTarget));

        sendIntent.putExtra("sms_body", defaultBody);

        // Nothing is shown when no app handles the URI.
        if (canResolveIntent(activityContext, sendIntent)) {
            activityContext.startActivity(Intent.createChooser(sendIntent, "Send via : "));
        }

    }

    public static void startDefaultBrowser(Activity context, String url, String sectionId) {
        // The transition animation is derived from a section context built for this URL.
        startDefaultBrowser(context, url, sectionId, NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(context, url, sectionId)));
    }

    public static void openPlayStoreSubscriptions(Context context) {
        openPlayStoreSubscription(context, null);
    }

    public static void openPlayStoreSubscription(Context context, String subscriptionId) {
        String subsUrl = "https://play.google.com/store/account/subscriptions";

        // With a valid id the URL targets that one subscription for this app's package; otherwise
        // it opens the general subscriptions list.
        if (Utils.isStringValid(subscriptionId)) {
            subsUrl = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", subscriptionId, GBApplication.getApplicationPackageName());
        }

        // Launched without a resolvability check, unlike most helpers here.
        context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(subsUrl)));


    }

    public static void startDefaultBrowser(Activity context, String url, String sectionId, NavigationAnimationUtils.NavigationAnimationType navigationAnimationType) {
        startCustomChromeTab(context, url, sectionId, navigationAnimationType);
    }

    public static void openInternalBrowser(final String sectionId, final String url, final WeakReference weakRefActivity) {
        // Does nothing once the referenced activity has been collected.
        if (weakRefActivity.get() != null) {
            startInternalBrowser((Activity)weakRefActivity.get(), url, sectionId);
        }
    }

    public static void startInternalBrowser(Activity activity, String url, String sectionId) {
        startInternalBrowser(activity, url, sectionId, NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(activity, url, sectionId)));
    }

    public static void startInternalBrowser(Activity activity, String url, String sectionId, NavigationAnimationUtils.NavigationAnimationType navigationAnimationType) {
        // Custom tabs are used unless the section asks for the internal custom browser
        if (CustomTabsServiceController.instance().isCustomTabsActive() && !Settings.getGbsettingsSectionsOpeninternalcustombrowser(sectionId)) {
            startCustomChromeTab(activity, url, sectionId, navigationAnimationType);
        } else {
            startCustomBrowser(activity, url, sectionId, navigationAnimationType);
        }
    }

    private static void startCustomBrowser(Activity context, String url, String sectionId, NavigationAnimationUtils.NavigationAnimationType navigationAnimationType) {
        // The extras "sectionId", "url" and "navigationAnimation" are what CustomBrowserActivity
        // receives.
        Intent intent = new Intent(context, CustomBrowserActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("url", url);
        intent.putExtra("navigationAnimation", navigationAnimationType);
        context.startActivity(intent);
        // Called after startActivity so the chosen transition replaces the default one for this
        // launch.
        NavigationAnimationUtils.overrideForwardAnimation(context, navigationAnimationType);
    }

    private static void startCustomChromeTab(Activity context, String url, String sectionId, NavigationAnimationUtils.NavigationAnimationType navigationAnimationType) {
        // Checked case by case, ChromeCustomTabActivity opens only when the URL is valid, the
        // section's open-external setting is off and custom tabs are active; every other
        // combination ends in doActionView, which hands the URL to an external app.
        if (URLUtil.isValidUrl(url)) {
            if (!CustomTabsServiceController.instance().hasSpecializedHandlerIntents(context, url) || !Settings.getGbsettingsSectionsOpenexternal(sectionId)) {
                if (Settings.getGbsettingsSectionsOpenexternal(sectionId)) {
                    doActionView( context, url );
                } else {
                    if (CustomTabsServiceController.instance().isCustomTabsActive()) {
                        // Document URLs are encoded and appended to the Google Docs viewer URL.
                        if (Utils.isDocFile(url)) {
                            url = "https://docs.google.com/viewer?url=" + Uri.encode(url);
                        }
                        Intent intent = new Intent(context, ChromeCustomTabActivity.class);
                        intent.putExtra("sectionId", sectionId);
                        intent.putExtra("url", url);
                        intent.putExtra("navigationAnimation", navigationAnimationType);
                        // Tells the tab activity it was opened from a notification screen.
                        if (context instanceof NotificationActivity) {
                            intent.putExtra("isNotification", true);
                        }
                        context.startActivity(intent);
                        NavigationAnimationUtils.overrideForwardAnimation(context, navigationAnimationType);
                    } else {
                        doActionView( context, url );
                    }
                }
            } else {
                doActionView( context, url );
            }
        } else {
            doActionView( context, url );
        }
    }

    /**
     * The chosen image arrives in the activity's onActivityResult under requestInt.
     */
    public static void startGetPhotoPicker(Activity context, int requestInt) {
        Intent getIntent = new Intent();
        getIntent.setAction(Intent.ACTION_GET_CONTENT);

        String title = Languages.getPluginChoosePicture();

        getIntent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(getIntent, title);
        context.startActivityForResult(chooserIntent, requestInt);
    }

    /**
     * The chosen video arrives in the activity's onActivityResult under requestInt.
     */
    public static void startGetVideoPicker(Activity context, int requestInt) {
        Intent getIntent = new Intent();
        getIntent.setAction(Intent.ACTION_GET_CONTENT);

        String title = Languages.getPluginChooseVideo();

        getIntent.setType("video/*");

        Intent chooserIntent = Intent.createChooser(getIntent, title);
        context.startActivityForResult(chooserIntent, requestInt);
    }

    public static Uri startGetPickOrCapturePhotoChooser(Activity context, int requestInt) {
        // Callers must check the storage permission first, because a SecurityException is thrown
        // otherwise. The camera entry is added only when camera permission is granted, an output
        // file was created and a camera app resolves; any other outcome shows a library-only
        // picker.
        if (PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE)) {
            Intent getIntent = new Intent();
            getIntent.setAction(Intent.ACTION_GET_CONTENT);
            getIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            getIntent.setType("image/*");

            //Create capture picture intent to add at beginning of the list
            Intent cameraIntent = null;
            Uri imageUri = null;
            if (PermissionsUtils.isCameraPermissionGranted()) {
                try {
                    // From API 29 the output is a FileProvider content URI; below that it is a
                    // plain file URI.
                    if (Utils.has_API29()) {
                        imageUri = getImageUri(context);
                    } else {
                        imageUri = Uri.fromFile(Utils.createImageFile());
                    }
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } catch (IOException e) {
                    GBLog.e(TAG, "error when creating tempFile for image");
                }
            }

            Intent chooserIntent;
            if (imageUri != null && canResolveIntent(context, cameraIntent)) {
                // Chooser if possible
                chooserIntent = Intent.createChooser(getIntent, Languages.getSelectOrTakePhoto());
                // Camera at first
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            } else {
                // Or simple picker and no Camera
                chooserIntent = Intent.createChooser(getIntent, Languages.getChooseInLibrary());
            }

            context.startActivityForResult(chooserIntent, requestInt);

            // ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT writes the photo to this URI and may return
            // no data in the result, so the caller must keep it. It can be null, and it can be
            // non-null even when no camera was offered, if no camera app resolved.
            return imageUri;
        } else {
            throw new SecurityException("Storage Permission must be granted to use this method");
        }
    }

    /**
     * Fragment version of the chooser above: the result is delivered to the fragment's
     * onActivityResult, and the activity used for the FileProvider URI and for resolution comes
     * from fragment.getActivity().
     */
    public static Uri startGetPickOrCapturePhotoChooserFromFragment(Fragment fragment, int requestInt) {
        if (PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE)) {
            Intent getIntent = new Intent();
            getIntent.setAction(Intent.ACTION_GET_CONTENT);
            getIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            getIntent.setType("image/*");

            //Create capture picture intent to add at beginning of the list
            Intent cameraIntent = null;
            Uri imageUri = null;
            if (PermissionsUtils.isCameraPermissionGranted()) {
                try {
                    if (Utils.has_API29()) {
                        if (fragment.getActivity() != null) {
                            imageUri = getImageUri(fragment.getActivity());
                        } else {
                            // We should never get in this case, cause if we have no activity, there is nothing to react !
                            imageUri = null;
                        }
                    } else {
                        imageUri = Uri.fromFile(Utils.createImageFile());
                    }
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } catch (IOException e) {
                    GBLog.e(TAG, "error when creating tempFile for image");
                }
            }

            Intent chooserIntent;
            // The camera entry depends on cameraIntent, not on imageUri as in the activity
            // version.
            if (cameraIntent != null && canResolveIntent(fragment.getActivity(), cameraIntent)) {
                // Chooser if possible
                chooserIntent = Intent.createChooser(getIntent, Languages.getSelectOrTakePhoto());
                // Camera at first
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            } else {
                // Or simple picker and no Camera
                chooserIntent = Intent.createChooser(getIntent, Languages.getChooseInLibrary());
            }

            fragment.startActivityForResult(chooserIntent, requestInt);

            return imageUri;
        } else {
            throw new SecurityException("Storage Permission must be granted to use this method");
        }
    }

    public static int getPendingIntentFlags(int flags) {
        // Example: FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE on API 23 and
        // later; on older releases the flags pass through unchanged.
        if (Utils.hasMarshmallow_API23()) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    public static int getPendingIntentMutableFlags(int flags) {
        // FLAG_MUTABLE is added only from API 31, where a PendingIntent must declare its
        // mutability.
        if (Utils.has_API31()) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return flags;
    }
    //endregion

    private static Uri getImageUri(Activity activity) throws IOException {
        // Uses the app-specific external pictures directory. mkdir creates only the last level of
        // the path.
        final File path = new File(
                String.valueOf(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        );
        if (!path.exists()) path.mkdir();
        // Named by the current time in milliseconds, so two calls in the same millisecond would
        // pick the same file.
        final File image = new File(path, System.currentTimeMillis() + ".jpg");
        // The file is created empty so it exists before the camera writes to it.
        image.createNewFile();
        // The authority must match a FileProvider declared with this name, or getUriForFile
        // throws.
        String authority = activity.getApplicationContext().getPackageName() + ".provider";

        return FileProvider.getUriForFile(activity, authority, image);
    }

    public static Uri createImageUri(final Context context) {
        // The title and description get a local-time stamp in the yyyyMMdd_HHmmss pattern.
        // insert() creates an empty MediaStore image row and returns its URI, or null if the
        // insert fails.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, timeStamp);
        values.put(MediaStore.Images.Media.DESCRIPTION, timeStamp);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
