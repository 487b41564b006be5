/*
 * Shows a form where a reader writes a comment on an item and sends it to the server through a URL
 * template passed in the launching intent. onCreate reads the extras, fills in the email and name
 * from the logged-in user or from saved preferences, and attaches validators and this activity as
 * text watcher to all three fields. Each text change runs refreshUi, which enables the post button
 * only when no validator reports an error. Pressing the button runs the private sendRequest, which
 * URL-encodes the values and passes them to the public overload; its background task fills in the
 * template, calls the server, and then either closes the screen with RESULT_OK or enables the
 * button again.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Registered as the TextWatcher of the email, name and body fields, so a keystroke in any of them
 * reaches afterTextChanged.
 */
public class CommentPostActivity extends GBNavbarActivity implements TextWatcher {

	private static final String TAG = "CommentPostActivity";

	private GBTextField mAuthorEmail;
	private GBTextField mAuthorUsername;
	private GBTextField mPostBody;

	private GBButtonIcon mPostButton;

	/**
	 * Template whose [name], [email] and [content] placeholders are replaced in doInBackground
	 * with the encoded values.
	 */
	private String postCommentUrl;
	/**
	 * itemId and itemTitle are only used for stats tracking after a successful post.
	 */
	private String itemId;
	private String itemTitle;

	private GBTextView termsTextView;

	/**
	 * Assigned only when the email is not taken from the logged-in user, or when sending on the
	 * guest path; otherwise it stays null.
	 */
	private SharedPreferences mSharedPreferences;

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent resultIntent = getIntent();
		Bundle extras = resultIntent.getExtras();
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with these strings.
		postCommentUrl = extras.getString("postCommentUrl");
		itemId = extras.getString("itemId");
		itemTitle = extras.getString("itemTitle");

		getLayoutInflater().inflate(R.layout.comment_post_activity, mContent, true);

		findViewById(R.id.scrollView).setBackgroundColor(Settings.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId));

		mAuthorEmail = (GBTextField) findViewById(R.id.comment_author_email);
		mAuthorUsername = (GBTextField) findViewById(R.id.comment_author_username);
		mPostBody = (GBTextField) findViewById(R.id.comments_post_body);

		ViewGroup headerView = (ViewGroup) findViewById(R.id.comment_post_header);
		RelativeLayout.LayoutParams headerLayoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
		// Pushes the header below the collapsed navbar (see isNavbarCollapsed), so the bar does
		// not cover it.
		headerLayoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		headerView.setLayoutParams(headerLayoutParams);

		// A logged-in user's email takes priority; the email saved from an earlier guest post is
		// only read when the user has none.
		if (Utils.isStringNonNull(GBAppUser.instance().getEmail())) {
			mAuthorEmail.setText(GBAppUser.instance().getEmail());
		} else  {
			mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", Context.MODE_PRIVATE);
			if (Utils.isStringValid(mSharedPreferences.getString("comment_email", ""))) {
				mAuthorEmail.setText(mSharedPreferences.getString("comment_email", ""));
			}
		}

		if (Utils.isStringNonNull(GBAppUser.instance().getDisplayName())) {
			mAuthorUsername.setText(GBAppUser.instance().getDisplayName());
		}

		mNavBar.setTitle(Languages.getCommentPostTitle(), true);
		mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
			}
		});

		mPostButton = (GBButtonIcon) findViewById(R.id.comment_post_button);
		GBButtonGlobalStyleHelper.startHelperButton(mPostButton).styleButtonWithLevel(1, Settings.getGbsettingsSectionsCommentsPostButton(mSectionId));
		mPostButton.setText(Languages.getEnvoyer());
		mPostButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});

		boolean rtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		mAuthorEmail.setGBSettingsField(Settings.getGbsettingsSectionsDetailCommentsMailField(mSectionId), rtl, true);
		mAuthorEmail.getSimpleEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// Asks for an email keyboard. The "*" hints mark the fields that the validators below make
		// mandatory.
		mAuthorEmail.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mAuthorEmail.setHint(Languages.getEmail() + "*");
		mAuthorEmail.getSimpleEditText().addTextChangedListener(this);
		mAuthorEmail.setSpacingEnabled(true);
		GBUIInputValidator emailValidator = new GBEmailInputValidator();
		emailValidator.setErrorMessage(Languages.getFieldErrorEmail());
		mAuthorEmail.getInputValidators().add(emailValidator);

		mAuthorUsername.setGBSettingsField(Settings.getGbsettingsSectionsDetailCommentsAuthorField(mSectionId), rtl, true);
		mAuthorUsername.getSimpleEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mAuthorUsername.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		mAuthorUsername.setHint(Languages.getCommentUsername() + "*");
		mAuthorUsername.getSimpleEditText().addTextChangedListener(this);
		mAuthorUsername.getInputValidators().add(new GBMandatoryFieldInputValidator());

		mPostBody.setGBSettingsField(Settings.getGbsettingsSectionsDetailCommentsCommentField(mSectionId), rtl, true);
		mPostBody.setSingleLine(false);
		mPostBody.setMinLines(4);
		// Caps the comment body at 1500 characters; the validator only checks that the body is not
		// empty.
		mPostBody.setMaxLength(1500);
		mPostBody.setHint(Languages.getPostCommentPlaceholder());
		mPostBody.getSimpleEditText().addTextChangedListener(this);
		mPostBody.getInputValidators().add(new GBMandatoryFieldInputValidator());

		GBSettingsFont font = Settings.getGbsettingsSectionsSubtitlefont(mSectionId);
		font.setSize(14);

		termsTextView = findViewById(R.id.submit_terms_of_service);
		termsTextView.setVisibility(View.VISIBLE);
		termsTextView.setGBSettingsFont(font);
		termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		termsTextView.setText(Utils.getSpannableTerms(Languages.getCommentTerms(),
				Languages.getCommentTOS(),
				Languages.getCommentPrivacy()));

		ViewCompat.enableAccessibleClickableSpanSupport(termsTextView);

		// The setText calls above ran before the listeners were attached, so this first check sets
		// the button state for pre-filled values, e.g. disabled while the name or body is empty.
		refreshUi();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
		FacebookManager.getInstance().activateInstallTracker(this);
		refreshUi();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	private void refreshUi() {
		// The checks are chained with ||, so later validators are skipped once one fails; the
		// button is enabled only if all three pass.
		boolean hasError = mAuthorEmail.getInputValidators().hasError(mAuthorEmail.getText());
		hasError = hasError || mAuthorUsername.getInputValidators().hasError(mAuthorUsername.getText());
		hasError = hasError || mPostBody.getInputValidators().hasError(mPostBody.getText());
		setPostButton(!hasError);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
	@Override
	public void afterTextChanged(Editable s) {
		refreshUi();
	}

	private void sendRequest() {
		try {
			String email;
			String authorName;
			String comment;

			// Guest path: the user is not logged in, or is logged in but passes neither
			// classic-user check. The typed email is stored with commit(), which writes
			// synchronously, so the next form pre-fills it.
			if (!GBApiUserManager.instance().isLoggedIn() || (!GBAppUser.instance().isValidClassicUser() && !GBAppUser.instance().isValidClassicUserV3())) {
				mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", Context.MODE_PRIVATE);
				mSharedPreferences.edit().putString("comment_email", mAuthorEmail.getText().toString()).commit();

				email = mAuthorEmail.getText().toString();
				if (Settings.getGbsettingsSectionsServiceName(mSectionId).contentEquals("mcms")) {
					email = URLEncoder.encode(email, "UTF-8");
				}
				// The name is encoded only here. The email and comment are encoded at the final
				// call instead.
				authorName = URLEncoder.encode(mAuthorUsername.getText().toString(), "UTF-8");
				comment = mPostBody.getText().toString();
			} else {
				// On the logged-in path the account email is preferred over whatever was typed in
				// the field.
				if (Utils.isStringNonNull(GBAppUser.instance().getEmail())) {
					email = GBAppUser.instance().getEmail();
				} else {
					email = mAuthorEmail.getText().toString();
				}
				if (Settings.getGbsettingsSectionsServiceName(mSectionId).contentEquals("mcms")) {
					email = URLEncoder.encode(email, "UTF-8");
				}
				authorName = URLEncoder.encode(mAuthorUsername.getText().toString(), "UTF-8");
				comment = mPostBody.getText().toString();
			}

			// The comment is encoded once, e.g. "hi there" becomes "hi+there". If encoding throws,
			// nothing is sent and the button keeps its state.
			sendRequest(authorName, URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(comment, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			GBLog.e(TAG, "problem on posting comments");
		}
	}

	/**
	 * Values are inserted into the URL verbatim, so callers must pass them already URL-encoded, in
	 * this order.
	 */
	public void sendRequest(final String authorName, final String email, final String comment) {

		new AsyncTask<String, Void, Boolean>() {
	        private ProgressDialog progress;  
	        
	        @Override
	        protected void onPreExecute() {
	        	// Disables the button before the dialog appears, so a second tap cannot start a
	        	// second request.
	        	setPostButton(false);
	        	super.onPreExecute();
	        	progress = new ProgressDialog(CommentPostActivity.this);
	    		progress.setMessage(Languages.getPullToRefreshLoading());
	    		// Not cancelable, so the user cannot dismiss the dialog while the request is still
	    		// running.
	    		progress.setCancelable(false);
	    		progress.show();
	        }
	        
	        // automatically done on worker thread (separate from UI thread)
			protected Boolean doInBackground(final String... args) {
				boolean success = false;
				try {
					// args follows the order given to execute: name, email, comment.
					// String.replace substitutes every occurrence of each placeholder.
					String url = postCommentUrl.replace("[name]", args[0])
							.replace("[email]", args[1])
							.replace("[content]", args[2]);
					
					// Sandbox builds add an extra query parameter to the request.
					if(GBApplication.isSandboxApp())
						url += "&local=1";

					HttpResult result = GBNetworkManager.instance().get(url, null, null, 15000);
					// Any non-2XX response counts as a failure without reading the body.
					if (result.is2XX()) {
						String json = Utils.getTextFromStream(result.getDownloadStream());
						JSONObject data = new JSONObject(json);

						// optString returns "" for a missing key, so a response without "status"
						// falls through to the "stat" check.
						String status = data.optString("status");

						if("pending".equals(status))
							// a pending status counts as a successful post
							success = true;
						else
							success = "ok".equals(data.optString("stat"));
					}
					else {
						success = false;
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Error while posting comment", e);
					success = false;
				}
				return success;
			}

			@Override
	        protected void onPostExecute(Boolean success) {
				// onPostExecute runs on the UI thread, so the dialog, toast and finish() can be
				// called here safely.
				progress.dismiss();

				String toastText = success ? Languages.getCommentPosted() : Languages.getCommentNotPosted();
				Toast.makeText(CommentPostActivity.this, toastText, Toast.LENGTH_LONG).show();

				if (success) {
					StatsManager.getInstance().trackItemCommented(itemId, mSectionId, itemTitle);

					// Tells the starting activity that the comment was accepted before this screen
					// closes with the slide-down animation.
					setResult(RESULT_OK, new Intent());
					finish();
					overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
				}
				else {
					// On failure the fields keep their text and the button is enabled again so the
					// user can retry.
					setPostButton(true);
				}

	            super.onPostExecute(success);
	        }
		}.execute(authorName, email, comment);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Counts this started activity; onStop decrements the counter and stops tracking once it
		// reaches zero.
		GBApplication.incrementCounter();
		// Verify that the statsManager is tracking before tracking the page View
		if(!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			// Initialize the tracking of the page views for the statistics
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		int counter = GBApplication.getCounterStateForBackground();
		// Zero means no counted activity is started, so page-view tracking stops.
		if(counter == 0){
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	public void setPostButton(boolean enabled) {
		mPostButton.setEnabled(enabled);
		// Half transparency shows the disabled state.
		mPostButton.setAlpha(enabled ? 1.0f : 0.5f);
	}
}
