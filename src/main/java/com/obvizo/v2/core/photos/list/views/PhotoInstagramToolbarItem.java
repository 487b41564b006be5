/*
 * Builds one round toolbar button for the photo cell toolbar. The constructor inflates the layout.
 * initUI then tints the section's icons, assembles state-dependent oval backgrounds and icons, and
 * sizes the button as a square. initUI must run before getClickedReceiverView or setBadgeNumber,
 * because it is where the button and badge are looked up. The item type passed to initUI decides
 * whether selection swaps the icon and background, and the toolbar later reads that type back to
 * route comment counts and favourite status.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.gbuikit.styles.GBUIColor;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.data.Settings;

/**
 * Item de toolbar pour la toolbar photo
 */
public class PhotoInstagramToolbarItem extends CommonToolbarItem {

	private static final int ID = R.layout.photo_instagram_toolbar_item;
	
    public PhotoInstagramToolbarItem(Context context) {
        super(context);
        inflate(context);
    }

    public PhotoInstagramToolbarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    public PhotoInstagramToolbarItem(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        inflate(context);
    }
    
    /**
     * Attaches the inflated layout as children of this view, so the ids searched in initUI are
     * found inside this item.
     */
    private void inflate(Context context){
    	LayoutInflater.from(context).inflate(ID, this, true);
    }
    
	/**
	 * Returns the inner button found in initUI, not this container. Click listeners are attached
	 * to it, as the toolbar's refreshListener does, so it is only meaningful after initUI.
	 */
	public View getClickedReceiverView() {
		return mImageButton;
	}
    
    /**
     * Initialisation de la UI
     * @param sectionId ID de la section
     * @param normalIconName nom de l'icone dans Nofonts (affichée si non active)
     * @param selectedIconName nom de l'icone dans Nofonts (affichée si active)
     * @param type type de bouton parmi une liste définie (Favoris, commentaire, partage, ...)
     * @param backgroundColor couleur du bouton (sélectionné / appuyé)
     * @param customIconColor couleur du bouton au repos ou désactivé
     */
	public void initUI(String sectionId, String normalIconName, String selectedIconName, ItemType type, int backgroundColor, int customIconColor) {
    	mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
    	mNumBadge = (NumericBadge) findViewById(R.id.badge);
    	// The badge is prepared once here, and setBadgeNumber later only changes its number.
    	mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE);
      	
      	Resources res = getResources();
      	int height = res.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_height);
      	int halfMargin = res.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_half_margin);
      	int padding = res.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_icon_padding);
      	
      	// Icon tints come from the section settings, with resting and selected colours read
      	// separately and converted to ARGB ints by GBUIColor.
      	int sectionIconNormalColor = new GBUIColor(Settings.getGbsettingsSectionsActioniconcolor(sectionId)).toInt();
      	int sectionIconSelectedColor = new GBUIColor(Settings.getGbsettingsSectionsActioniconselectedcolor(sectionId)).toInt();
      	
        Bitmap bm = UiUtils.generateSettingsColoredIconBitmap(normalIconName, sectionIconNormalColor);
        Bitmap bmSel = UiUtils.generateSettingsColoredIconBitmap(selectedIconName, sectionIconSelectedColor);
        // Both bitmaps are built for every type, but the selected one is only used by the FAVORITE
        // branch of the icon selector below.
        Drawable d_selected = new BitmapDrawable(getResources(), bmSel);
        Drawable d_state = new BitmapDrawable(getResources(), bm);
        
        // Fond du bouton
        ShapeDrawable shapeSelected = new ShapeDrawable(new OvalShape());
        // Intrinsic size and bounds equal the button height on both axes, so the oval renders as a
        // circle whose diameter is that height.
        shapeSelected.setIntrinsicHeight(height);
        shapeSelected.setIntrinsicWidth(height);
        shapeSelected.setBounds(new Rect(0, 0, height, height));
        shapeSelected.getPaint().setColor(backgroundColor);
        
        ShapeDrawable shapeNormal = new ShapeDrawable(new OvalShape());
        shapeNormal.setIntrinsicHeight(height);
        shapeNormal.setIntrinsicWidth(height);
        shapeNormal.setBounds(new Rect(0, 0, height, height));
        shapeNormal.getPaint().setColor(customIconColor);
        
        ShapeDrawable shapePressed = new ShapeDrawable(new OvalShape());
        shapePressed.setIntrinsicHeight(height);
        shapePressed.setIntrinsicWidth(height);
        shapePressed.setBounds(new Rect(0, 0, height, height));
        shapePressed.getPaint().setColor(UiUtils.getDarkenColor(backgroundColor));
        
        // A StateListDrawable uses the first entry whose state set matches, so order matters:
        // disabled wins over pressed, and pressed over selected. The empty set, added last,
        // catches every other state, so an entry added after it would never be reached.
        StateListDrawable backgroundSelector = new StateListDrawable();
        backgroundSelector.addState(new int[] {-android.R.attr.state_enabled}, shapeNormal);
        backgroundSelector.addState(new int[] {android.R.attr.state_pressed}, shapePressed);
        
        // Records the type that the toolbar later compares through getType.
        setType(type);
        
        switch (type) {
			case FAVORITE:
				// For a favourite, the resting circle uses customIconColor and only the selected
				// state shows backgroundColor, so toggling selection is visible.
				backgroundSelector.addState(new int[] {android.R.attr.state_selected}, shapeSelected);
				backgroundSelector.addState(new int[] {}, shapeNormal);
				break;
	
			default:
				// For every other type, both selected and resting states show backgroundColor, so
				// only the disabled and pressed looks differ.
				backgroundSelector.addState(new int[] {android.R.attr.state_selected}, shapeSelected);
				backgroundSelector.addState(new int[] {}, shapeSelected);
				break;
		}
        
        mImageButton.setBackground(backgroundSelector);
        
        // Icone selon l'état du bouton
        StateListDrawable drawableSelector = new StateListDrawable();
        // The disabled icon is derived from the resting bitmap through createDisabledBitmap; the
        // cast holds because d_state is built as a BitmapDrawable above.
        drawableSelector.addState(new int[] {-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(((BitmapDrawable) d_state).getBitmap())));
        
        switch (type) {
			case FAVORITE:
				// Only favourites switch to the selected icon when selected, and other types keep
				// the resting icon in every enabled state.
				drawableSelector.addState(new int[] {android.R.attr.state_selected}, d_selected);
				break;
	
			default:
				break;
		}
        
        drawableSelector.addState(new int[] {}, d_state);
        mImageButton.setImageDrawable(drawableSelector);
        
        // The button is a height-by-height square with half a margin on each side, so neighbouring
        // items sit one full margin apart; a 6 px half margin, for example, gives a 12 px gap.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(height, height);
      	params.leftMargin = halfMargin;
      	params.rightMargin = halfMargin;
      	mImageButton.setLayoutParams(params);
      	// Padding insets the icon inside the circle, and FIT_CENTER scales it into that inner area
      	// while keeping its aspect ratio.
      	mImageButton.setPadding(padding, padding, padding, padding);
      	mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
    
    @Override
	public void setBadgeNumber(int num) {
		// Relies on the badge looked up in initUI.
		mNumBadge.setNumber(num);
	}
    
}
