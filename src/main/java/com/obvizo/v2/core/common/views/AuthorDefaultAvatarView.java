package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.HashMap;

/**
 * Avatar used by default on comments, when there is no picture available for
 * the author
 */
public class AuthorDefaultAvatarView extends SquareFrameLayout {

	private RoundedImageView mAuthorAvatar;
	private TextView mAvatarTextView;
	/**
	 * The last background color applied. setAvatarUI compares against it so the oval is rebuilt
	 * only when the color changes.
	 */
	private int mBackgroundColor = 0;

	// makes sure that a user has always the same bg color
	private static HashMap MAP_BG_USERNAMES = new HashMap();

	public AuthorDefaultAvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}

	public AuthorDefaultAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public AuthorDefaultAvatarView(Context context) {
		super(context);
		initUI();
	}

	/**
	 * Gets a color associated with given userName. If there is no associated
	 * color, assigns a new one and returns it
	 */
	private int getUserNameBg(String pUserName) {
		// The map is static, so every avatar in the process shares it. The first lookup of a name
		// picks a random color and later lookups reuse it. A null name is a valid HashMap key and
		// gets a color too.
		if (!MAP_BG_USERNAMES.containsKey(pUserName)) {
			MAP_BG_USERNAMES.put(pUserName, UiUtils.generateRandomColor());
		}
		// The values are always Integer, because only ints are ever put.
		int ret = (Integer) MAP_BG_USERNAMES.get(pUserName);
		return ret;
	}

	private void initUI() {
		// center child
		this.setGravity(Gravity.CENTER);

		// image if any
		if (mAuthorAvatar == null) {
			mAuthorAvatar = new RoundedImageView(getContext());
			mAuthorAvatar.setImageRadius(1f);
			mAuthorAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			this.addView(mAuthorAvatar);
			// The layout params are read after addView, which is what supplies them.
			ViewGroup.LayoutParams lParams = mAuthorAvatar.getLayoutParams();
			lParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mAuthorAvatar.setLayoutParams(lParams);
			// Both children start hidden, and the public setAvatarUI decides which one shows.
			mAuthorAvatar.setVisibility(View.GONE);
		}

		// initials if any
		if (mAvatarTextView == null) {
			mAvatarTextView = new TextView(getContext());
			mAvatarTextView.setTextSize(23);
			mAvatarTextView.setTypeface(Typeface.DEFAULT_BOLD);
			mAvatarTextView.setTextColor(Color.WHITE);
			mAvatarTextView.setAllCaps(true);
			mAvatarTextView.setGravity(Gravity.CENTER);
			this.addView(mAvatarTextView);
			mAvatarTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws the avatar, textView and background
	 */
	private void setAvatarUI(String pUserName, int pBgColor) {
		// set text
		if (Utils.isStringNonNull(pUserName)) {

			// set bg for specific username
			MAP_BG_USERNAMES.put(pUserName, pBgColor);

			// set bg color only if there is a change
			if (pBgColor != mBackgroundColor) {
				mBackgroundColor = pBgColor;
				setBackground(UiUtils.createOvalBackground(pBgColor));
			}

			String initiales = "";

			// user has full name ("coucou membre")
			if (pUserName.contains(" ")) {
				// Empty pieces from repeated spaces are skipped, and the loop stops at two
				// letters. "John  Paul Smith" gives "JP". split drops trailing empty strings, so a
				// name of only spaces ends with empty initials.
				String[] splits = pUserName.split(" ");
				// 2 substrings --> get first letter of each one
				if (splits.length > 1) {
					for (int i = 0; i < splits.length; i++) {
						if (splits[i].length() > 0) { //  can happen if user enters "space space user" as username
							initiales += splits[i].substring(0, 1);
						}
						// stopper --> only get 2 letters
						if (initiales.length() >= 2) {
							break;
						}
					}
				}
				// get first letter
				else {
					// This branch is reached for a trailing space: "Bob " splits to one piece and
					// gives "B".
					initiales = pUserName.substring(0, 1);
				}
				pUserName = initiales.replace(" ", "");
			}
			// user has one word full name --> get starting 2 letters
			else if (pUserName.length() > 2) {
				// "Alice" becomes "Al", which setAllCaps shows as "AL". Names of one or two
				// letters are shown as they are.
				pUserName = pUserName.substring(0, 2);
			}

			mAvatarTextView.setText(pUserName);

		}
	}

	/**
	 * Draws the avatar, textView and background.
	 */
	public void setAvatarUI(String pAvatarUrl, String pUserName) {
		setVisibility(VISIBLE);
		// set avatar ui
		setAvatarUI(pUserName, getUserNameBg(pUserName));

		// there is an avatar picture, display image only
		if (Utils.isStringNonNull(pAvatarUrl)) {
			mAvatarTextView.setVisibility(View.GONE);
			mAuthorAvatar.setVisibility(View.VISIBLE);
			DataManager.instance().loadItemImage(pAvatarUrl, mAuthorAvatar, null);
		}
		// there is a username,
		else if (Utils.isStringNonNull(pUserName)) {
			mAvatarTextView.setVisibility(View.VISIBLE);
			mAuthorAvatar.setVisibility(View.GONE);
		} else {
			// Hidden only when both the picture URL and the name are empty.
			setVisibility(GONE);
		}
	}

	public void setTextSize(int pSize){
		mAvatarTextView.setTextSize(pSize);
	}
}
