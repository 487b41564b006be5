/*
 * Logo block for the old grid menu, holding an image and a title text. The constructors inflate
 * the layout, and initUI looks up the two children that the getters return. initUI may also cap
 * the logo height on small screens.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.roots.BrowsingSettings;

public class OldGridMenuELogoView extends RelativeLayout {

	private static final int LAYOUT_ID = R.layout.browsing_oldgrid_logo_layout;

	private ImageView viewImageLogo;
	private GBTextView viewTextLogo;

	public OldGridMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
	}

	public OldGridMenuELogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
	}

	public OldGridMenuELogoView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
	}
	
	public ImageView getViewImageLogo() {
		return viewImageLogo;
	}
	
	public GBTextView getViewTextLogo() {
		return viewTextLogo;
	}

	public void initUI(OldGridBaseElementUIParams mUIParams) {
		viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);
		viewTextLogo = (GBTextView) findViewById(R.id.tv_browsing_element_logo_title);
		// The cap applies only when the old grid root icon count is not 4 and the screen height is
		// below the threshold dimension. With 3 icons on a screen shorter than the threshold, the
		// logo's max height is lowered; with 4 icons it never is.
		if (BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID) != 4
				&& UiUtils.getScreenHeight(getContext()) < getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_small_config_thresold)) {
			viewImageLogo.setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.browsing_old_grid_logo_height_small_config));
		}
	}
}
