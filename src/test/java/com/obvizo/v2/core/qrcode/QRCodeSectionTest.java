/*
 * Checks the Scan section against QR codes drawn by QrCodes. Each test grants a camera with
 * allowCamera, opens Scan through More, feeds a bitmap with showFrame and answers the latest alert
 * dialog. A positive answer starts CustomBrowserActivity with the code's text in the "url" extra.
 * The three cases are a plain https link, a No answer followed by a second code without a scheme,
 * and a PDF address that must pass whole into the document viewer's url parameter.
 */
package com.obvizo.v2.core.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.budiyev.android.codescanner.CodeScannerView;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Scan section (22): a code read by the camera is offered in a prompt ("popupText", [URL]
 * replaced); Yes opens it in the app's browser.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeSectionTest {

    @Test
    public void readCodeOpensItsPage() throws Exception {
        // Camera feature and permission are set before the section opens.
        QrCodes.allowCamera();
        Activity scan = openScan();
        CodeScannerView camera = scan.findViewById(R.id.code_scanner_view);

        // showFrame gives a non-null result when the frame holds a readable code, and null for a
        // blank frame.
        assertNotNull(camera.showFrame(QrCodes.image("https://www.example.com/menu")));
        AppRunner.idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt wraps the code as "Open <code>?", with the code in place of [URL] in
        // popupText.
        assertEquals("Open https://www.example.com/menu?", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();

        // getNextStartedActivity takes the next intent the activity started off the shadow's
        // queue, or null if none is left.
        Intent browser = shadowOf(scan).getNextStartedActivity();
        assertEquals(CustomBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // An address with its scheme is passed as read, with nothing added.
        assertEquals("https://www.example.com/menu", browser.getStringExtra("url"));
    }

    @Test
    public void declinedCodeLetsTheNextOneBeRead() throws Exception {
        QrCodes.allowCamera();
        Activity scan = openScan();
        CodeScannerView camera = scan.findViewById(R.id.code_scanner_view);

        // A picture without a code reads nothing.
        assertNull(camera.showFrame(android.graphics.Bitmap.createBitmap(240, 240, android.graphics.Bitmap.Config.ARGB_8888)));
        AppRunner.idle();
        // No code was read, so no dialog has been shown in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        camera.showFrame(QrCodes.image("www.example.com/a"));
        AppRunner.idle();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open www.example.com/a?", shadowOf(first).getMessage().toString());
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.idle();

        // No opens nothing and scanning goes on; a code without scheme opens as https.
        camera.showFrame(QrCodes.image("www.example.com/b"));
        AppRunner.idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog object shows that scanning went on after the No answer and read the second
        // code.
        assertTrue(second != first);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        Intent browser = shadowOf(scan).getNextStartedActivity();
        assertEquals("https://www.example.com/b", browser.getStringExtra("url"));
        // The queue is now empty: No started nothing, and Yes started exactly one activity.
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void readDocumentOpensInTheViewerWithItsWholeAddress() throws Exception {
        QrCodes.allowCamera();
        Activity scan = openScan();
        CodeScannerView camera = scan.findViewById(R.id.code_scanner_view);

        camera.showFrame(QrCodes.image("https://www.example.com/menu.pdf?lang=en&page=2"));
        AppRunner.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();

        // The document's own query stays inside the viewer's url parameter.
        Activity browser = AppRunner.start(shadowOf(scan).getNextStartedActivity());
        WebView web = browser.findViewById(R.id.custom_browser_webview);
        // The whole address is percent-encoded (":"→%3A, "/"→%2F, "?"→%3F, "="→%3D, "&"→%26), so
        // lang and page stay inside url and do not become parameters of gview.
        assertEquals("https://docs.google.com/gview?embedded=true&url="
                        + "https%3A%2F%2Fwww.example.com%2Fmenu.pdf%3Flang%3Den%26page%3D2",
                shadowOf(web).getLastLoadedUrl());
    }

    private static Activity openScan() throws Exception {
        Activity root = AppRunner.startFromLauncher();
        // Scan is picked with clickListText inside the More screen.
        return AppRunner.clickListText(AppRunner.clickText(root, "More"), "Scan");
    }
}
