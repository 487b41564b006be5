package com.obvizo.v2.core.couponing;

import static com.obvizo.v2.AppRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.stubs.backend.CouponApi;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.SignedInUser;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.favorites.fragments.CouponingFavoritesListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Coupons section (18): the coupons the coupon service lists for the logged-in user; a coupon
 * opens in its detail screen, where it is saved (favorite button) and used (redeem, counted by the
 * service).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponingSectionTest {

    @Test
    public void couponIsListedOpenedSavedAndUsed() throws Exception {
        Activity list = openCoupons("coupon-ann");
        List<String> texts = AppRunner.texts(list);
        assertTrue(texts.toString(), texts.contains("Free coffee"));
        assertTrue(texts.toString(), texts.contains("10% off books"));

        Activity detail = AppRunner.clickText(list, "Free coffee");
        assertTrue(detail instanceof CouponingDetailsActivity);
        assertTrue(AppRunner.texts(detail).toString(), AppRunner.texts(detail).contains("Harbour Café"));
        AppRunner.screenshot(detail, "coupon-detail");

        // Saved with the navbar's favorite button.
        AppRunner.clickDescription(detail, "Add to favorites");
        waitFor(() -> CouponApi.favorites("coupon-ann").contains(1));

        // Used after confirming; the service counts the use.
        int uses = CouponApi.uses(1);
        AppRunner.clickText(detail, "Use the coupon");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnCouponingOverlayConfirmationYes).performClick();
        waitFor(() -> CouponApi.uses(1) == uses + 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        TextView answer = ShadowDialog.getLatestDialog().findViewById(R.id.tvCouponingOverlayResponseMessage);
        assertEquals("The coupon \nFree coffee\n has been redeemed", answer.getText().toString());
    }

    @Test
    public void codeCouponCopiesItsCodeWithoutRedeeming() throws Exception {
        Activity detail = AppRunner.clickText(openCoupons("coupon-bob"), "10% off books");
        int uses = CouponApi.uses(2);

        // The button of a code coupon shows the code; tapping it copies the code, and the use is
        // the shop's to check: nothing is sent.
        AppRunner.clickText(detail, "BOOK10");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BOOK10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TextView answer = ShadowDialog.getLatestDialog().findViewById(R.id.tvCouponingOverlayResponseMessage);
        assertEquals("The code has been copied to the clipboard", answer.getText().toString());
        Thread.sleep(500);
        assertEquals(uses, CouponApi.uses(2));
    }

    @Test
    public void savedCouponsShowOneListAfterTheScreenTurns() throws Exception {
        Activity list = openCoupons("coupon-cid");
        // The entry "Saved coupons" of the list's floating menu.
        CouponingFavoritesSavedActivity.startActivity(list, "18");
        Activity saved = AppRunner.follow(list, 10_000);
        assertTrue(saved instanceof CouponingFavoritesSavedActivity);
        assertEquals(1, savedLists(saved));

        // Turning the device recreates the screen, which restores its list.
        Activity turned = AppRunner.turn(saved);
        assertTrue(turned != saved);
        assertEquals(1, savedLists(turned));
    }

    @Test
    public void recreatedCouponPageReportsItsScrollStateWhenSelected() throws Exception {
        Activity detail = AppRunner.clickText(openCoupons("coupon-dee"), "Museum day pass");
        DetailsViewModel viewModel = ViewModelProviders.of((FragmentActivity) detail).get(DetailsViewModel.class);
        ViewPager pager = AppRunner.findVisible(detail.getWindow().getDecorView(), ViewPager.class);

        // Back to the first coupon, which drops the long coupon's page view, and forward again:
        // its page, built anew, reports that it can scroll down.
        for (int page : new int[]{1, 0, 1, 2}) {
            pager.setCurrentItem(page);
            AppRunner.idle();
        }
        assertEquals(VerticalDragLayout.ViewScrollState.ON_TOP, viewModel.getViewScrollState().getValue());
    }

    private static long savedLists(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof CouponingFavoritesListFragment).count();
    }

    private static Activity openCoupons(String userId) throws Exception {
        Activity root = AppRunner.startFromLauncher();
        SignedInUser.signIn(userId, "Ann Lee");
        return AppRunner.clickListText(AppRunner.clickText(root, "More"), "Coupons");
    }

}
