/*
 * Base for full-screen loyalty overlays: a translucent dialog whose backdrop is a blurred
 * screenshot of the host activity, tinted with a section colour, with a centre slot for subclass
 * content. Subclasses call initUI before showing, which captures and blurs the screen while the
 * dialog is not yet on top. onCreate inflates the base layout, applies the blur and tint, and
 * makes a tap anywhere dismiss. After dismissal the finish listener is notified with a 400 ms
 * delay.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;

public abstract class BaseLoyaltyOverlayDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private static final String TAG = BaseLoyaltyOverlayDialog.class.getSimpleName();

    private Bitmap mBlurredBackgroundBitmap;
    private ViewGroup mBackgroundContainer;
    private ViewGroup mCenterContainer;
    private String mSectionId;
    private OnLoyaltyOverlayDialogFinish mOnLoyaltyOverlayDialogFinish;
    /**
     * -1 is 0xFFFFFFFF, opaque white; it is the tint used when initUI never sets a colour.
     */
    private int mBackgroundColor = -1;
    private Activity mActivity;
    /**
     * Constructor used for dialog without inner content
     */
    public BaseLoyaltyOverlayDialog(Context context) {
        // The translucent, title-less theme lets the dialog cover the screen while the blurred
        // bitmap forms the visible backdrop.
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        if(context instanceof Activity){
            mActivity = (Activity) context;
        }

        getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
    }

    /**
     * Each of the two passes blurs the previous result with radius 25, so the result is blurred
     * more strongly than after a single pass.
     */
    private Bitmap generateBlurBackground(Activity activity){
    	Bitmap blurredBackgroundBitmap =  Blur.takeScreenshot(activity);
    	for(int i=0;i<2;i++)
    		blurredBackgroundBitmap = Blur.fastblur(blurredBackgroundBitmap, 25);
    	return blurredBackgroundBitmap;
    }
    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Example: "You won [TITLE]!" with title "Gift" gives "You won \n" + bold "Gift" + "\n!". An
     * empty side adds no newline. Only the first placeholder is replaced. message must be
     * non-null, because contains is called on it first.
     */
    protected SpannableStringBuilder getSpannableRedeemText(String message,String redeemtitle) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (message.contains("[TITLE]")) {
            String beforeString = message.substring(0, message.indexOf("[TITLE]"));
            // 7 is the length of "[TITLE]", so afterString starts right after the placeholder.
            String afterString = message.substring(message.indexOf("[TITLE]") + 7);
            if (!beforeString.isEmpty()) {
                builder.append(beforeString).append("\n");
            }

            int start = builder.length();
            builder.append(redeemtitle);
            int end = builder.length();
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, 0);

            if (!afterString.isEmpty()) {
                builder.append("\n").append(afterString);
            }
        } else {
            // Without a placeholder, the whole message is made bold, or the title if the message
            // is not valid.
            if (Utils.isStringValid(message)) {
                builder.append(message);
                builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, message.length(), 0);
            } else {
                builder.append(redeemtitle);
                builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, redeemtitle.length(), 0);
            }
        }

        return builder;
    }

    /**
     * The screenshot is taken here, before show(), so it captures the activity without this dialog
     * on top. The method returns this so calls can be chained.
     */
    protected Dialog initUI(Activity activity, String sectionId, int backgroundColor, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish){
        mActivity = activity;
        mSectionId = sectionId;
        mBackgroundColor = backgroundColor;
        mOnLoyaltyOverlayDialogFinish = onLoyaltyOverlayDialogFinish;
        mBlurredBackgroundBitmap = generateBlurBackground(activity);
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_overlay_popup_base);
        setOnDismissListener(this);

        mBackgroundContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyOverlayPopupBackground);
        mCenterContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyOverlayPopupCenterContainer);

        //We generate the blurred background
        if (mBlurredBackgroundBitmap == null && mActivity != null) {
            mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
        } else if (mBlurredBackgroundBitmap == null) {
            GBLog.e(TAG, "Cannot generate blurred background because the context is not an activity");
        }

        if (mBlurredBackgroundBitmap != null) {
            BitmapDrawable bitmapDrawableBlurredBackground = new BitmapDrawable(getContext().getResources(), mBlurredBackgroundBitmap);
            findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setBackground(bitmapDrawableBlurredBackground);
        }

        // The tint layer is drawn at 70% opacity so the blur shows through it.
        mBackgroundContainer.setBackgroundColor(mBackgroundColor);
        mBackgroundContainer.setAlpha(0.7f);
        // The root fills the window, so a tap anywhere reaches onClick and dismisses the dialog.
        findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback always reports true and runs 400 ms later on the looper of the thread that
        // called onDismiss. The listener is checked again inside the runnable.
        if(mOnLoyaltyOverlayDialogFinish!=null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mOnLoyaltyOverlayDialogFinish!=null){
                        mOnLoyaltyOverlayDialogFinish.onDialogAnimFinished(true);
                    }

                }
            }, 400);
        }
    }

    /**
     * This must run after onCreate, where mCenterContainer is looked up. A null view leaves the
     * current content in place.
     */
    protected void setCenterContent(View view){
        if (view != null) {
            mCenterContainer.removeAllViews();
            mCenterContainer.addView(view);
        }
    }

    public interface OnLoyaltyOverlayDialogFinish{
        void onDialogAnimFinished(boolean success);
    }

}
