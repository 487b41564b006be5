/*
 * Drives the Submit section end to end under Robolectric: each test opens it from the launcher
 * through More, picks the text or photo service, fills the detail screen and presses send. It then
 * waits until the stub forms backend holds one more submission for section 24 and the screen shows
 * its answer. The submission count is read before sending, so the new entry is read at that index
 * whatever earlier tests left. Photo tests grant the camera and gallery permissions and answer the
 * chooser the screen starts on its own with a PNG written to the cache. They then answer the size
 * question with its negative button.
 */
package com.obvizo.v2.core.submit;

import static com.obvizo.v2.AppRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.obvizo.stubs.backend.FormsApi;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The Submit section (24): one button a service of the section; a story is posted as text, a
 * photo is uploaded first and then submitted under the upload's session.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitSectionTest {

    @Test
    public void storyIsSubmitted() throws Exception {
        Activity list = openSubmit();
        // The text service's label must lead to the classic detail screen, as checked on the next
        // line.
        Activity detail = AppRunner.clickText(list, "Send a story");
        assertTrue(detail instanceof SubmitDetailClassicActivity);
        // Counted before sending; the new submission is then read at this index, after the ones
        // already there.
        int before = FormsApi.submissions("24").size();

        ((EditText) detail.findViewById(R.id.submit_detail_author)).setText("Ann");
        ((EditText) detail.findViewById(R.id.submit_detail_text)).setText("A new bench in the park");
        detail.findViewById(R.id.submit_detail_send_button).performClick();
        // Sending runs in the background, so polling the backend's count is what lets the
        // assertions below see the submission.
        waitFor(() -> FormsApi.submissions("24").size() > before);
        // The answer's alert follows the loading, itself an alert dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        FormsApi.Submission submission = FormsApi.submissions("24").get(before);
        assertEquals("text", submission.type);
        assertEquals("Ann", submission.author);
        assertEquals("A new bench in the park", submission.text);
        // The latest alert is the answer here, since the wait above skipped the progress dialog.
        assertEquals("Your text has been sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void photoIsUploadedThenSubmitted() throws Exception {
        Activity detail = openPhotoScreen();
        int before = FormsApi.submissions("24").size();

        // The screen opens the picker at once; the user picks a picture from the gallery.
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        // Null here would mean the screen started no picker when it opened.
        assertNotNull(picker);
        // The gallery and camera are offered through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The result carries the picture's file URI as its data, as a gallery pick would.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        // Lets the main looper run the result handling before the form is filled.
        AppRunner.idle();
        sendTheBenchAtOriginalSize(detail, before);

        FormsApi.Submission submission = FormsApi.submissions("24").get(before);
        assertEquals("photo", submission.type);
        assertEquals("The bench", submission.text);
        assertNotNull(submission.media);
        assertEquals("photo", submission.media.type);
        // A positive size shows the uploaded bytes reached the backend's media record.
        assertTrue(submission.media.size > 0);
        assertEquals("Your photo has been sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pickedPhotoIsKeptWhenTheDeviceTurns() throws Exception {
        Activity detail = openPhotoScreen();
        int before = FormsApi.submissions("24").size();
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        AppRunner.idle();

        // The turned screen keeps the picked photo and opens no second picker.
        while (shadowOf(detail).getNextStartedActivityForResult() != null) {
            // Forgets what was started before the turn.
        }
        // The screen after the turn is the instance the rest of the test drives.
        Activity turned = AppRunner.turn(detail);
        assertNull(shadowOf(turned).getNextStartedActivityForResult());
        sendTheBenchAtOriginalSize(turned, before);

        FormsApi.Submission submission = FormsApi.submissions("24").get(before);
        assertNotNull(submission.media);
        assertTrue(submission.media.size > 0);
        assertEquals("Your photo has been sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The photo screen, with the camera and gallery allowed. */
    private static Activity openPhotoScreen() throws Exception {
        // Granted before the screen opens, since it starts its picker at once; both image
        // permissions are granted, so whichever one the screen checks is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        return AppRunner.clickText(openSubmit(), "Send a photo");
    }

    /**
     * Sends the picked photo with the text "The bench". The size is asked first; the original size
     * is sent as it is. Waits for the backend's submission and the screen's answer.
     */
    private static void sendTheBenchAtOriginalSize(Activity detail, int before) throws InterruptedException {
        ((EditText) detail.findViewById(R.id.submit_detail_text)).setText("The bench");
        detail.findViewById(R.id.submit_detail_send_button).performClick();
        // Runs the click so the size dialog is the latest alert when it is read.
        AppRunner.idle();
        AlertDialog size = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the original-size choice, so the picture is sent unscaled.
        size.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> FormsApi.submissions("24").size() > before);
        // The check against the size dialog is by identity, so the wait ends only on a newer alert
        // that is not the progress dialog: the answer.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != size && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    private static Activity openSubmit() throws Exception {
        Activity root = AppRunner.startFromLauncher();
        // More opens a list screen, and Submit is one of its entries.
        return AppRunner.clickListText(AppRunner.clickText(root, "More"), "Submit");
    }

    /** A small picture in the gallery. */
    private static Uri picture() throws Exception {
        // A 40 by 30 bitmap keeps the upload small but not empty.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        // Written to the app's cache so the URI points to a real file the screen can read.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bench.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

}
