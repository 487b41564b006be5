/*
 * Adds coupon redemption, couponing API response handling, scroll forwarding and a settings-driven
 * top margin to the coupon detail fragments. onRedeemButtonClick sends a user who is not a valid
 * classic user to the login screen with request code 3001, and onActivityResult runs the click
 * again once login has succeeded. A REDEEM coupon goes through a confirmation dialog to a redeem
 * POST whose result comes back here through onSuccessResponse or onFailedResponse. A successful
 * result shows a response dialog and then finishes the parent activity. Subclasses fill
 * mSectionId, mGBCoupon and viewTopMargin before calling setupUISettings.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.views.CouponingConfirmationOverlayDialog;
import com.obvizo.v2.core.couponing.views.CouponingResponseOverlayDialog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBAppUser;

public class CouponingDetailBaseFragment extends Fragment implements GBCouponingApiManager.OnCouponingApiResponseListener,
                                                                ObservableWebView.OnScrollChangedCallback {

    protected String mSectionId;
    /**
     * Set only through setParentActivity, not taken from getActivity, so it stays null for an
     * instance built without that call; every use below checks it for null first.
     */
    private Activity mParentActivity;
    protected View viewTopMargin;
    protected GBCoupon mGBCoupon;
    protected DetailsViewModel mViewModel;

    protected String getInsetsId() {
        //Id of the insets object used by this fragment.
        return mSectionId + "details";
    }

    public Activity getParentActivity() {
        return mParentActivity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3001: request code of the login screen started by onRedeemButtonClick
        if (requestCode == 3001) {
            // resultCode is ignored and the current user state decides instead, so a cancelled
            // login just leaves the screen as it was.
            if (GBAppUser.instance().isValidClassicUser()) {
                onRedeemButtonClick();
            }
        }
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse apiResponse) {

        // Only redeem failures give feedback. The activity check skips the toast when the response
        // arrives after the fragment was detached.
        if (requestType == GBCouponingApiManager.RequestType.POST_REDEEM_COUPON && getActivity() != null) {
            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redeeming needs a valid classic user, so anyone else is sent to login first. After that the
     * coupon's validation mode picks the flow, and any mode other than REDEEM or PROMO_CODE does
     * nothing.
     */
    protected void onRedeemButtonClick() {
        if (!GBAppUser.instance().isValidClassicUser()) {
            GBLoginActivity.startActivityFromFragment(getActivity(), this, 3001);
        }
        else {
            switch (mGBCoupon.getValidationProcessModeType()) {
                case REDEEM:
                    if (getActivity() != null) {
                        CouponingConfirmationOverlayDialog.showDialog(
                                getActivity(),
                                mGBCoupon,
                                mSectionId,
                                new CouponingConfirmationOverlayDialog.OnCouponingConfirmationListener() {
                                    @Override
                                    public void onClickYes() {
                                        // This fragment is passed as the listener, so the result
                                        // arrives in onSuccessResponse or onFailedResponse below;
                                        // the numeric coupon id is sent as a string.
                                        GBCouponingApiManager.getInstance(getActivity()).postRedeemCoupon(mSectionId, String.valueOf(mGBCoupon.getId()), CouponingDetailBaseFragment.this);
                                    }

                                    @Override
                                    public void onCancelled() {

                                    }
                                });
                    }
                    break;

                case PROMO_CODE:
                    // A promo code needs no API call: the code is copied to the clipboard and the
                    // response dialog opens at once.
                    Utils.copyTextToClipboard(getActivity(), mGBCoupon.getPromoCodeLabel());
                    CouponingResponseOverlayDialog.showDialog(getActivity(), mGBCoupon, mSectionId);
                    break;
            }
        }
    }

    @Override
    public void onScroll(int y, int previous) {
        // Scroll is forwarded only when the parent is a CouponingDetailsActivity; any other parent
        // gets nothing.
        if (getParentActivity() != null
                && getParentActivity() instanceof CouponingDetailsActivity) {
            ((CouponingDetailsActivity)getParentActivity()).onScroll(y, previous);
        }
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse apiResponse, boolean cached) {

        if (requestType != null) {
            switch (requestType) {
                case POST_REDEEM_COUPON:

                    // Check if present and good instance of GBCoupon
                    GBCoupon gbCoupon = apiResponse != null && apiResponse.getResponseObject() != null
                            && apiResponse.getResponseObject() instanceof GBCoupon ?
                            (GBCoupon)apiResponse.getResponseObject() : null;

                    // When the response carries no GBCoupon, no dialog opens and the screen stays
                    // open.
                    if (gbCoupon != null) {
                        CouponingResponseOverlayDialog.showDialog(getActivity(), gbCoupon, mSectionId, new BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish() {
                            @Override
                            public void onDialogAnimFinished(boolean isFirstPoint) {

                                // Closing the screen after the full animation
                                // is completed
                                if (getParentActivity() != null
                                        && !getParentActivity().isFinishing()) {
                                    getParentActivity().finish();
                                }
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public void setParentActivity(Activity parentActivity) {
        mParentActivity = parentActivity;
    }

    public void setupUISettings() {

        if (viewTopMargin != null) {
            // Shown only when the section's navbar effect setting is exactly 1; any other value
            // removes the margin and its space.
            viewTopMargin.setVisibility((NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 1
                    ? View.VISIBLE : View.GONE));
        }
    }
}
