package com.obvizo.v2.core.loyalty;

import static com.obvizo.v2.AppRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.budiyev.android.codescanner.CodeScannerView;
import com.obvizo.stubs.backend.LoyaltyApi;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.SignedInUser;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.qrcode.QrCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Loyalty section (19): the user's punch card, stamped by scanning the shop's QR code (the
 * reward's qrcode_validation_url); a full card gives the reward as a gift, whose detail opens and
 * redeems it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltySectionTest {

    private static final String SHOP_CODE = "https://stamps.example.com/harbour-cafe";

    @Test
    public void stampsFillTheCardAndGiveAGift() throws Exception {
        QrCodes.allowCamera();
        Activity loyalty = openLoyalty("loyal-ann");
        List<String> texts = AppRunner.texts(loyalty);
        assertTrue(texts.toString(), texts.contains("Scan the QR code"));

        // First stamp.
        scan(loyalty, SHOP_CODE);
        waitFor(() -> LoyaltyApi.card("loyal-ann").punches == 1);
        AppRunner.idle();
        assertEquals("Scan successful", overlayMessage());
        closeOverlay();

        // The second fills the card: a gift, whose detail opens once the overlay is closed.
        scan(loyalty, SHOP_CODE);
        waitFor(() -> LoyaltyApi.gifts("loyal-ann").size() == 1);
        assertEquals(0, LoyaltyApi.card("loyal-ann").punches);
        AppRunner.idle();
        closeOverlay();
        Activity gift = AppRunner.follow(loyalty, 3000);
        assertTrue(String.valueOf(gift), gift instanceof LoyaltyGiftDetailActivity);
        assertTrue(AppRunner.texts(gift).toString(), AppRunner.texts(gift).containsAll(List.of("Free pastry", "Redeem")));
        // Its title shows whole below the navbar laid over the screen.
        AppRunner.screenshot(gift, "loyalty-gift");
        int title = AppRunner.top(gift.findViewById(R.id.tvLoyaltyGiftDetailTitle));
        View navbar = gift.findViewById(R.id.navbar_container);
        assertTrue(title + " < " + AppRunner.top(navbar) + " + " + navbar.getHeight(), title >= AppRunner.top(navbar) + navbar.getHeight());

        // Redeemed at the shop, once confirmed.
        gift.findViewById(R.id.btnLoyaltyGiftDetailRedeem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLoyaltyGiftsConfirmationPositive).performClick();
        waitFor(() -> LoyaltyApi.gifts("loyal-ann").get(0).hasNonNull("redeemed_on"));
        AppRunner.idle();
        assertEquals("Your reward has been redeemed", overlayMessage());
    }

    @Test
    public void anotherCodeIsRefusedWithoutRequest() throws Exception {
        QrCodes.allowCamera();
        Activity loyalty = openLoyalty("loyal-bob");
        Activity reader = AppRunner.clickText(loyalty, "Scan the QR code");

        // Nothing read yet, then a code that is not the shop's: both refused on the phone.
        reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).performClick();
        assertEquals("No QR code found", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((CodeScannerView) reader.findViewById(R.id.code_scanner_view)).showFrame(QrCodes.image("https://stamps.example.com/other-shop"));
        reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).performClick();
        assertEquals("This QR code is not valid", ShadowToast.getTextOfLatestToast());
        AppRunner.follow(reader, 1500);
        assertEquals(0, LoyaltyApi.card("loyal-bob").punches);
        assertTrue(!reader.isFinishing());
    }

    @Test
    public void aDoubleTapOnScanStampsOnce() throws Exception {
        QrCodes.allowCamera();
        Activity loyalty = openLoyalty("loyal-cid");
        Activity reader = AppRunner.clickText(loyalty, "Scan the QR code");
        ((CodeScannerView) reader.findViewById(R.id.code_scanner_view)).showFrame(QrCodes.image(SHOP_CODE));

        // A quick second tap on the scan button.
        View scanButton = reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton);
        tap(scanButton);
        tap(scanButton);
        waitFor(reader::isFinishing);
        AppRunner.idle();
        assertEquals("Scan successful", overlayMessage());
        closeOverlay();
        assertEquals(1, LoyaltyApi.card("loyal-cid").punchesTotal);
    }

    /** A finger's tap on the view: down then up, which clicks it only while it is enabled. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRunner.idle();
    }

    private static Activity openLoyalty(String userId) throws Exception {
        Activity root = AppRunner.startFromLauncher();
        SignedInUser.signIn(userId, "Ann Lee");
        return AppRunner.clickListText(AppRunner.clickText(root, "More"), "Loyalty");
    }

    /** Opens the reader from the card, shows it the code and presses its scan button. */
    private static void scan(Activity loyalty, String code) throws Exception {
        Activity reader = AppRunner.clickText(loyalty, "Scan the QR code");
        assertTrue(String.valueOf(reader), reader instanceof LoyaltyQRCodeReaderActivity);
        ((CodeScannerView) reader.findViewById(R.id.code_scanner_view)).showFrame(QrCodes.image(code));
        reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).performClick();
        waitFor(reader::isFinishing);
    }

    /** The message of the overlay on screen, once the app has shown it. */
    private static String overlayMessage() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvLoyaltyPunchResponseOverlayMessage) != null);
        Dialog overlay = ShadowDialog.getLatestDialog();
        return ((android.widget.TextView) overlay.findViewById(R.id.tvLoyaltyPunchResponseOverlayMessage)).getText().toString();
    }

    /** Taps the overlay, which closes it, and lets its closing animation end. */
    private static void closeOverlay() {
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutLoyaltyOverlayBaseRoot).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

}
