package com.obvizo.v2.core.submit.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

/**
 * Submission screen of one service (text, photo or video): the picked image or video thumbnail,
 * the author's name, the text, and a send button. Picking, upload and result dialogs come from
 * AbstractSubmitDetailActivity.
 */
public class SubmitDetailClassicActivity extends AbstractSubmitDetailActivity {

    private ImageView mPreviewImage;
    private EditText mAuthorField;
    private EditText mTextField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_detail_classic_activity);

        mPreviewImage = findViewById(R.id.submit_detail_image);
        mAuthorField = findViewById(R.id.submit_detail_author);
        mTextField = findViewById(R.id.submit_detail_text);
        final Button sendButton = findViewById(R.id.submit_detail_send_button);

        // A logged-in user signs with their display name.
        if (GBApiUserManager.instance().isLoggedIn() && Utils.isStringValid(GBAppUser.instance().getDisplayName())) {
            mAuthorField.setText(GBAppUser.instance().getDisplayName());
        }
        sendButton.setText(Languages.getEnvoyer());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPostAuthor = mAuthorField.getText().toString().trim();
                mPostContent = mTextField.getText().toString().trim();
                // A text submission needs its text; a media one its file.
                if (mSubmitType.contentEquals("article") ? !Utils.isStringValid(mPostContent) : mOutputFileUri == null) {
                    Toast.makeText(SubmitDetailClassicActivity.this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                    return;
                }
                doSubmission();
            }
        });
        takeBitmapAndSetItInImageView();
    }

    @Override
    protected void takeBitmapAndSetItInImageView() {
        if (mPreviewImage == null) {
            return;
        }
        if (mSelectedImage != null) {
            mPreviewImage.setImageBitmap(mSelectedImage);
            mPreviewImage.setVisibility(View.VISIBLE);
        } else {
            mPreviewImage.setImageDrawable(null);
            mPreviewImage.setVisibility(View.GONE);
        }
    }
}
