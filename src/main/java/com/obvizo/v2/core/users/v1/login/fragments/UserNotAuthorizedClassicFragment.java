/*
 * Shows a notice screen to a logged-in user who is refused access, built inside the navbar
 * container provided by SimpleNavbarFragment. The screen's texts come from the unauthorized title
 * and subtitle in Settings. newInstance stores the category and the navbar flag in the arguments
 * bundle through saveBundle, and keeps the logout listener in a field. onCreateView inflates the
 * content and styles the background, texts and buttons from Settings. It wires two actions: the
 * home button navigates home through GBLinksManager, and the logout label calls
 * GBApiUserManager.doLogout and then notifies the listener.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public class UserNotAuthorizedClassicFragment extends SimpleNavbarFragment {
	
	/**
	 * Kept only in this field and never written to the arguments bundle, so only the instance
	 * built by newInstance carries it. It may be null, which refreshViewsAfterLogout allows for.
	 */
	private NotAuthorizedLogoutListener mNotAuthorizedLogoutListener;
	
	public interface NotAuthorizedLogoutListener {
		public void onLogoutDone();
	}
	

    private boolean mShowFragmentNavbar;
    
    /**
     * Starts with the navbar hidden. recoverBundle then changes the flag only when arguments are
     * already attached, because its own step skips a null bundle.
     */
    public UserNotAuthorizedClassicFragment() {
        mShowFragmentNavbar = false;
        recoverBundle(getArguments());
    }

    /**
     * Order matters: the flag is set before saveBundle so that the bundle stores the caller's
     * value and not the constructor's false. createBundle receives the category and -1.
     */
    public static UserNotAuthorizedClassicFragment newInstance(String category, boolean showFragmentNavbar, NotAuthorizedLogoutListener notAuthorizedLogoutListener) {
        UserNotAuthorizedClassicFragment fragment = new UserNotAuthorizedClassicFragment();
        fragment.createBundle(category, -1);
        fragment.mShowFragmentNavbar = showFragmentNavbar;
        fragment.saveBundle();
        fragment.mNotAuthorizedLogoutListener = notAuthorizedLogoutListener;
        return fragment;
    }
    
	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        inflater.inflate(R.layout.user_not_authorized_fragment, getContentView(), true);

        ImageView imageView = (ImageView) mRootView.findViewById(R.id.main_background);
        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A stored colour of 0 is treated as unset and replaced with opaque white, because 0 as an
        // ARGB colour is fully transparent. The result is passed with the gradient setting to
        // build the background drawable.
        if (backgroundColor == 0) {
            backgroundColor = 0xFFFFFFFF;
        }
        imageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        imageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));


        TextView textView = (TextView) view.findViewById(R.id.unhauthorized_title);
        textView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
        textView.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        textView.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        textView.setText(Settings.getGbsettingsLoginUnauthorizedtitle());

        textView = (TextView) view.findViewById(R.id.unhauthorized_description);
        textView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        textView.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
        textView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        textView.setText(Settings.getGbsettingsLoginUnauthorizedsubtitle());

        GBButtonIcon buttonIcon = (GBButtonIcon) view.findViewById(R.id.unauthorized_home);
        // Styled as a level 1 button from the unauthorized home-button settings. A click navigates
        // home using the fragment's current context.
        GBButtonGlobalStyleHelper.startHelperButton(buttonIcon).styleButtonWithLevel(1, Settings.getGbsettingsLoginUnauthorizedhomebutton());
        buttonIcon.setText(Languages.getReturnToHomePage());
        buttonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBLinksManager.instance().navigateToHome(getContext());
            }
        });
        // GONE when the setting is off, so the hidden button also takes no space in the layout.
        buttonIcon.setVisibility(Settings.getGbsettingsLoginUnauthorizedhomebuttonenabled() ? View.VISIBLE : View.GONE);

        textView = (TextView) view.findViewById(R.id.unhauthorized_logout);
        textView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        textView.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
        textView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        textView.setText(Languages.getLogout());
        textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // Failure and success both end in refreshViewsAfterLogout, so the listener gets
		        // onLogoutDone whatever the request result is. The failure message is not used.
		        GBApiUserManager.instance().doLogout(getActivity(), new GBApiUserManager.GBApiUserListener() {
		        	
					@Override
					public void onRequestFailed(String msg) {
						refreshViewsAfterLogout();
					}
					
					@Override
					public void onRequestSuccess() {
						refreshViewsAfterLogout();
					}
		        });
			}
		});
        // The flag comes from newInstance or from the arguments through recoverBundle. mNavbar
        // belongs to the parent class and is only hidden here, not removed.
        if (!mShowFragmentNavbar) {
            mNavbar.setVisibility(View.GONE);
        }
        // A clickable root consumes touches, so taps on empty parts of this screen do not reach
        // views behind it.
        view.setClickable(true);
        return view;
    }
    
    /**
     * Only forwards to the listener. With no listener set, the logout still runs but nothing is
     * notified.
     */
    private void refreshViewsAfterLogout() {
    	if (mNotAuthorizedLogoutListener != null) {
    		mNotAuthorizedLogoutListener.onLogoutDone();
    	}
    }
    
    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // A missing key defaults to true here, unlike the constructor's false. Bundles written
            // by saveBundle always contain the key.
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", true);
        }
    }

    /**
     * Adds the flag to the bundle from createOrGetBundle and sets that bundle as the fragment's
     * arguments, where recoverBundle later reads it back.
     */
    protected void saveBundle() {
        Bundle bundle = createOrGetBundle();
        bundle.putBoolean("showFragmentNavbar", mShowFragmentNavbar);
        setArguments(bundle);
    }

}
