/*
 * Tests the comments flow of article 101 in section 2 against the local backend, checking both the
 * screens and the requests the backend logged. The first test goes from the detail to
 * CommentListActivity to CommentPostActivity. It fills the form, posts, returns to the list and
 * reports the comment through its confirmation dialog. The second test sends a comment and rotates
 * the form while the request is pending, checking that the form still finishes with RESULT_OK. The
 * third turns Disqus on for section 2 and checks the values in the thread page's script.
 */
package com.obvizo.v2.core.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity;
import com.obvizo.v2.core.common.views.textfield.GBTextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The comments of a News article: from the detail's toolbar, the list (empty at first), the form
 * that posts one through the backend, the list showing it, and its report; or, in a section with
 * Disqus, the item's Disqus thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentsTest {

    @Test
    public void postAndReportAComment() throws Exception {
        Activity detail = AppRunner.clickText(AppRunner.startFromLauncher(), "City library opens a new reading room");
        Activity list = AppRunner.clickDescription(detail, "Comments");
        assertEquals(CommentListActivity.class, list.getClass());

        Activity post = AppRunner.clickDescription(list, "Write a comment");
        assertEquals(CommentPostActivity.class, post.getClass());
        ((GBTextField) post.findViewById(R.id.comment_author_email)).getSimpleEditText().setText("ann@example");
        ((GBTextField) post.findViewById(R.id.comment_author_username)).getSimpleEditText().setText("Ann");
        ((GBTextField) post.findViewById(R.id.comments_post_body)).getSimpleEditText().setText("Great news & more");
        // Sending waits for a valid e-mail.
        assertFalse(post.findViewById(R.id.comment_post_button).isEnabled());
        ((GBTextField) post.findViewById(R.id.comment_author_email)).getSimpleEditText().setText("ann@example.com");
        // Only the e-mail changed since the disabled check, so the button's state follows that
        // field's content.
        assertTrue(post.findViewById(R.id.comment_post_button).isEnabled());
        AppRunner.clickText(post, "Send");
        // Sending finishes the form right away, and a toast confirms the post.
        assertTrue(post.isFinishing());
        assertEquals("Your comment has been posted", ShadowToast.getTextOfLatestToast());

        // returnTo resumes the list after the finished form; the list's texts must then include
        // the new comment.
        list = AppRunner.returnTo(list, post);
        assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(list).contains("Great news & more"));
        // The backend log records the post as a GET with its form values. The "&" in the body
        // arrives inside the content value, not as a separator between fields.
        String received = LocalBackend.ensureStarted().received().toString();
        assertTrue(received, received.contains(
                "GET /apiv4/content/sections/2/items/101/comments/post {name=Ann, email=ann@example.com, content=Great news & more}"));

        // Report opens a confirmation dialog, and only its positive button sends the report.
        AppRunner.clickText(list, "Report");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // follow runs the app for up to three seconds, so the report request and its reply are
        // handled before the log and the next dialog are read.
        AppRunner.follow(list, 3_000);
        received = LocalBackend.ensureStarted().received().toString();
        assertTrue(received, received.contains("POST /apiv3/reportComment/ {section_id=2, comment_id=1}"));
        // The reply shows in a new dialog, which is now the latest one.
        assertEquals("Thank you, the comment has been reported",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void aCommentSentBeforeTheDeviceTurnsIsPosted() throws Exception {
        Activity detail = AppRunner.clickText(AppRunner.startFromLauncher(), "City library opens a new reading room");
        Activity list = AppRunner.clickDescription(detail, "Comments");
        // The description can sit on a child view. Walking up to the first clickable ancestor
        // finds the view that handles the tap.
        View write = AppRunner.findByDescription(list, "Write a comment");
        while (!write.isClickable()) write = (View) write.getParent();
        write.performClick();
        // Started here, to turn it as the device does: the system applies its manifest entry.
        ActivityController<CommentPostActivity> post = Robolectric.buildActivity(CommentPostActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        ((GBTextField) post.get().findViewById(R.id.comment_author_email)).getSimpleEditText().setText("bob@example.com");
        ((GBTextField) post.get().findViewById(R.id.comment_author_username)).getSimpleEditText().setText("Bob");
        ((GBTextField) post.get().findViewById(R.id.comments_post_body)).getSimpleEditText().setText("Sent while turning");
        // The click sends the request; the rotation below comes before its reply is handled.
        post.get().findViewById(R.id.comment_post_button).performClick();

        // The device turns while the request runs (its reply waits for the main thread).
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange applies the new qualifiers. Later calls to post.get() read whichever
        // activity instance the controller holds after the change.
        post.configurationChange();
        // waitFor polls until the pending reply finishes the form; RESULT_OK is then the result
        // the form left for the list.
        AppRunner.waitFor("the form to close", () -> post.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(post.get()).getResultCode());
        assertEquals("Your comment has been posted", ShadowToast.getTextOfLatestToast());
        list = AppRunner.returnTo(list, post.get());
        assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(list).contains("Sent while turning"));
    }

    @Test
    public void disqusSectionOpensTheDisqusThread() throws Exception {
        // Setting disqusEnabled and disqusShortname on section 2 makes its Comments action open
        // the Disqus screen.
        Activity root = AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("sections").get("2"))
                        .put("disqusEnabled", true).put("disqusShortname", "obvizo-sample"));
        Activity detail = AppRunner.clickText(root, "City library opens a new reading room");
        Activity disqus = AppRunner.clickDescription(detail, "Comments");

        assertEquals(DisqusCommentsActivity.class, disqus.getClass());
        // The thread page embeds the shortname and the article's title as JavaScript string
        // values, checked here as they appear in the script.
        String page = AppRunner.webContents(disqus).get(0);
        assertTrue(page, page.contains("var disqus_shortname = 'obvizo-sample';"));
        assertTrue(page, page.contains("var disqus_title = 'City library opens a new reading room';"));
    }
}
