/*
 * Shows the user's gift count as a small badge that follows the cached count in LoyaltyManager.
 * When the view is attached to a window it registers a local broadcast receiver and shows the
 * current count. Each punch-cache change broadcast re-reads that count, and detaching unregisters
 * the receiver so no update reaches a detached view.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;

public class GiftsNewNumberView extends GBTextView {

    /**
     * The field is non-null only while the view is attached and is used to unregister the same
     * receiver on detach.
     */
    private BroadcastReceiver mBroadcastReceiver;

    public GiftsNewNumberView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBroadcastReceiver();
        // The badge is filled straight away, so it is correct without waiting for the next
        // broadcast.
        setNumberGiftsBullet(LoyaltyManager.instance().getUserRewardsListNumberCache());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This repeats the filter's action check, ignoring case.
                if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(LoyaltyManager.BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION)) {
                    setNumberGiftsBullet(LoyaltyManager.instance().getUserRewardsListNumberCache());
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(LoyaltyManager.BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Counts from 1 to 99 are shown as they are, so 42 shows "42". Counts of 100 or more are
     * capped at "99", so 150 shows "99". Zero or negative hides the badge.
     */
    private void setNumberGiftsBullet(int numberGifts) {

        String strNumberGifts;

        if (numberGifts < 100 && numberGifts > 0) {
            strNumberGifts = String.valueOf(numberGifts);
        } else {
            if (numberGifts >= 100) {
                strNumberGifts = "99";
            } else {
                this.setVisibility(View.GONE);
                return;
            }
        }

        setText(strNumberGifts);
        setVisibility(View.VISIBLE);
    }

    private void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
            // The field is cleared so a second detach cannot unregister twice.
            mBroadcastReceiver = null;
        }
    }
}
