/*
 * A circular icon button for one social service that either opens a stored account value or lets
 * the user add or clear it. After construction, initUI must be called: it sets the icon and its
 * state-based background, picks the edit-mode or view-mode click listener, and stores the account
 * value. Whether that value is present toggles the selected state of both icons. In view mode a
 * click hands the value to the SocialButtonListener, and an empty button hides itself; in edit
 * mode a click clears a filled button or opens a dialog that validates input before storing it.
 * mSocialService drives validation, dialog texts and accessibility descriptions.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GBSocialAccountButton extends FrameLayout {

	private static final int LAYOUT_ID= R.layout.profile_social_account_button;
		
	private ImageView mAccountIcon;
	private ImageView mAddOrDeleteAccountIcon;
	
	private boolean mIsEditMode;
	/**
	 * Whether Utils.isStringValid accepts this value decides the selected state and which branch
	 * each click listener takes.
	 */
	private String mAccountUrl;
	/**
	 * Compared in switch statements, so it must be non-null before validation or the input dialog
	 * run, since switching on a null String throws NullPointerException.
	 */
	private String mSocialService;

	private SocialButtonListener mListener;
	
	/**
	 * Called with the stored account value when a filled button is clicked in view mode.
	 */
	public interface SocialButtonListener
	{
		public void onSocialButtonClick(String url);
	}
	
	/**
	 * Every constructor inflates the layout at once, so both icon fields exist before initUI is
	 * called.
	 */
	public GBSocialAccountButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateViews();
	}	

	public GBSocialAccountButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateViews();
	}
	
	public GBSocialAccountButton(Context context) {
		super(context);
		inflateViews();
	}

	//Create the same oval background, recolored whether selected or not
	private static StateListDrawable  createBackgroundButton(int activeColor, int disabledColor)
	{
		StateListDrawable stateBackground = new StateListDrawable();
		
		GradientDrawable activeBackground = new GradientDrawable();
		activeBackground.setShape(GradientDrawable.OVAL);
		activeBackground.setColor(activeColor);
		// The selected entry is added before the empty state set because StateListDrawable uses
		// the first matching entry, and an empty set matches every state.
		stateBackground.addState(new int[]{android.R.attr.state_selected}, activeBackground);
		
		GradientDrawable disableBackground = new GradientDrawable();
		disableBackground.setShape(GradientDrawable.OVAL);
		disableBackground.setColor(disabledColor);
		stateBackground.addState(new int[]{}, disableBackground);
		
		return stateBackground;
	}

	//Get a bitmap from DataManager, round it and set it to active state and create an oval with disabled color for non active state
	private StateListDrawable  createBackgroundButton(String picture, int disabledColor)
	{
		StateListDrawable stateBackground = new StateListDrawable();

		Bitmap bitmapback = DataManager.instance().getSettingsBitmap(picture);

		// The picture is rounded with the padding dimension, which is already in pixels.
		Drawable activeBackground = UiUtils.bitmapToRoundedDrawable(bitmapback, getResources(), getResources().getDimensionPixelSize(R.dimen.userprofile_socialbutton_padding));
		stateBackground.addState(new int[]{android.R.attr.state_selected}, activeBackground);
		
		GradientDrawable disableBackground = new GradientDrawable();
		disableBackground.setShape(GradientDrawable.OVAL);
		disableBackground.setColor(disabledColor);
		stateBackground.addState(new int[]{}, disableBackground);

		return stateBackground;
	}
	
	//Inflate the social button layout
    private void inflateViews()
    {
        // With this view as root, the layout is attached under the FrameLayout and rootView is
        // this view, so the lookups search the inflated children.
        View rootView = View.inflate(getContext(), LAYOUT_ID, this);
        mAccountIcon= (ImageView)rootView.findViewById(R.id.social_icon);
        mAddOrDeleteAccountIcon=(ImageView)rootView.findViewById(R.id.social_add_or_remove_icon);    
    }
	
	//Init the view with specific settings
    public void initUI(String buttonTemplate, String picture, int activeColor, int disabledColor, String accountUrl, boolean isEditMode,  String socialService, SocialButtonListener listener)
    {
       mListener= listener;

	   //Insert the image icon in imageView
	   mAccountIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(buttonTemplate));
	    
	   //Add background to image icon
	   if(Utils.isStringNonNull(picture))
	   {
		   // When the picture key is accepted, the rounded picture replaces activeColor for the
		   // selected state; the unselected state is a plain oval in disabledColor either way.
		   mAccountIcon.setBackground(createBackgroundButton(picture, disabledColor));
	   }
	   else
	   {
		   mAccountIcon.setBackground(createBackgroundButton(activeColor, disabledColor));
	   }

	   ViewTreeObserver vto = mAccountIcon.getViewTreeObserver();
	    // The listener removes itself on the first pre-draw pass, after layout has given the icon
	    // a height, then sets both width and height to that height so the icon and its oval
	    // background are square; returning true lets that frame draw.
	    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				//We transform imageView to a square view regarding his size
				mAccountIcon.getViewTreeObserver().removeOnPreDrawListener(this);
				ViewGroup.LayoutParams square = mAccountIcon.getLayoutParams();
				square.width = mAccountIcon.getHeight();
				square.height = mAccountIcon.getHeight();
				mAccountIcon.setLayoutParams(square);
				return true;
			}
		});
        // Both fields are stored before the listener and state setup below, because those steps
        // read the mode and the service.
        mIsEditMode= isEditMode;
        mSocialService= socialService;
        setRightClickListener();
        setAccountAndManageUI(accountUrl);
		if (mIsEditMode)
		{
			mAddOrDeleteAccountIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			// In edit mode the add or remove description comes from the state update just above
			// and changes on each toggle; view mode sets it once here.
			setContentDescription(Languages.getAccessibilityUserProfileOpenSocialMediaButton(mSocialService != null ? mSocialService : ""));
		}
    }
    
    //Set the click in function of the edit mode
    private void setRightClickListener()
    {
        setOnClickListener(mIsEditMode ? mEditModeOnClickListener : mViewModeOnClickListener);
    }
    
    /**
     * WhatsApp input is checked by Utils.isRegexValid against a pattern of plus signs followed by
     * digits, spaces, hyphens and parentheses. Any other service accepts input only if
     * URL-encoding it as UTF-8 leaves it unchanged: "john.doe" passes, while "john doe" becomes
     * "john+doe" and fails.
     */
    private boolean isInputValid(String input)
    {
		switch (mSocialService) {
			case "whatsapp": {
				return Utils.isRegexValid(input,"[+]+[0-9 \\-()]+$");
			}
			default: {
				try {
					return input.equals(URLEncoder.encode(input, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Reached only when the encoding throws, in which case the input is rejected.
				return false;
			}
		}
    }
   
    /**
     * Single place that stores the account value and refreshes the selected state; passing null
     * clears the account.
     */
    private void setAccountAndManageUI(String accountUrl)
    {
        mAccountUrl= accountUrl;
        if(Utils.isStringValid(mAccountUrl))
		{
			updateUIWithOnColor();
		}
		else
		{
			updateUIWithOffColor();
		}
    }
    
    //Update the UI to the selected state
    private void updateUIWithOnColor()
    {
    	mAccountIcon.setSelected(true);
    	mAddOrDeleteAccountIcon.setSelected(true);
		if (mIsEditMode)
		{
			setContentDescription(Languages.getAccessibilityUserProfileRemoveSocialMediaButton(mSocialService != null ? mSocialService : ""));
		}
    }
    
    //Update the UI to the unselected state
    private void updateUIWithOffColor()
    {
    	mAccountIcon.setSelected(false);
    	mAddOrDeleteAccountIcon.setSelected(false);
		if (!mIsEditMode)
		{
			// An empty button in view mode is removed from the layout; nothing in this class makes
			// it visible again.
			GBSocialAccountButton.this.setVisibility(View.GONE);
		}
		else
		{
			setContentDescription(Languages.getAccessibilityUserProfileAddSocialMediaButton(mSocialService != null ? mSocialService : ""));
		}
    }
    
    public String getSocialService()
    {
        return mSocialService;
    }
    
    public String getAccountUrl()
    {
        return mAccountUrl;
    }
      
    /**
     * A filled button is cleared at once, with no confirmation; an empty one opens the input
     * dialog.
     */
    private OnClickListener mEditModeOnClickListener= new OnClickListener() 
    {  
        public void onClick(View V)
        {
            if(Utils.isStringValid(mAccountUrl))
            {
                setAccountAndManageUI(null);
            }
            else
            {
                showFillAccountUrlAlertDialog();
            }
        }
    };
    
    private OnClickListener mViewModeOnClickListener= new OnClickListener()
    {
        public void onClick(View V)
        {
            // Clicks on an empty button, or with no listener set, do nothing.
            if(Utils.isStringValid(mAccountUrl) && mListener!=null)
            {
                mListener.onSocialButtonClick(mAccountUrl);
            }
        }
    };

	//Show an Alert Dialog to input an URL for the social service
    private void showFillAccountUrlAlertDialog()
    {
        final AlertDialog.Builder dialog= new AlertDialog.Builder(getContext());

		String message;
		// Four services have their own prompt text; any other service gets a generic prompt built
		// from its key.
		switch (mSocialService)
		{
			case "youtube":
				message = Languages.getProfileYoutube();
				break;
			case "snapchat":
				message = Languages.getProfileSnapchat();
				break;
			case "tiktok":
				message = Languages.getProfileTiktok();
				break;
			case "whatsapp":
				message = Languages.getProfileWhatsapp();
				break;
			default:
				message = Languages.getProfileAccountWithType(mSocialService);
				break;
		}

		dialog.setMessage(message);
        dialog.setCancelable(false);

		// The cast requires the button's context to be an Activity; any other context type throws
		// ClassCastException.
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		LinearLayout mDialogRoot = (LinearLayout) inflater.inflate(R.layout.dialog_social_username, null);
		final EditText usernameInput = mDialogRoot.findViewById(R.id.username_input);
		// WhatsApp gets a phone keyboard and a prefilled "+" with the cursor after it, matching
		// the leading plus its validation expects.
		if (mSocialService.equals("whatsapp")) {
			usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
			usernameInput.setText("+");
			usernameInput.setSelection(usernameInput.getText().length());
		}
		final GBTextView errorMessage = mDialogRoot.findViewById(R.id.error_message);
		errorMessage.setTextColor(Color.RED);
		switch (mSocialService) {
			case "whatsapp": {
				errorMessage.setText(Languages.getProfileWhatsappError());
				break;
			}
			default: {
				errorMessage.setText(Languages.getNoSpecialCharactersAndSpacesAllowed());
				break;
			}
		}
		dialog.setView(mDialogRoot);
        // A null listener here, with the real handler attached in onShow, keeps the dialog open on
        // invalid input; a listener given to the builder would dismiss the dialog after every
        // press.
        dialog.setPositiveButton(Languages.getOk(), null);
		dialog.setNegativeButton(Languages.getCancel(), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});

		final AlertDialog mDialog = dialog.create();

		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				// getButton returns the button only once the dialog is shown, which is why the
				// lookup happens inside onShow.
				Button ok = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);

				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (isInputValid(usernameInput.getText().toString()))
						{
							// A valid value becomes the account and selects the button, which in
							// edit mode also switches the description to "remove".
							setAccountAndManageUI(usernameInput.getText().toString());
							errorMessage.setVisibility(View.GONE);
							mDialog.dismiss();
						}
						else
						{
							// The error stays visible until a valid value is entered or the dialog
							// is cancelled.
							errorMessage.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});

		mDialog.show();
    }
}
