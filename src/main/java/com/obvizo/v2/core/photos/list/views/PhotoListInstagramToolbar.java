/*
 * Builds and animates the row of action buttons shown over an Instagram photo cell. initUI reads
 * the section's enabled toolbar buttons and keeps only favourite, share and comment. It creates a
 * PhotoInstagramToolbarItem for each and stores them in itemsList. That list is the shared state
 * behind refreshListener, setCommentsNumber and setFavoriteSelected, so those methods only reach
 * items once initUI has run. The show and hide methods toggle visibility with optional fades,
 * staggered pops and a backdrop alpha ramp.
 */
package com.obvizo.v2.core.photos.list.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.ArrayList;
import java.util.List;

/**
 * Barre d'action (toolbar) de l'item Photo
 */
public class PhotoListInstagramToolbar extends LinearLayout {
	
	protected ColorDrawable mBackgroundColorDrawable;

	/**
	 * A raw list holding PhotoInstagramToolbarItem instances; the loops below cast it to the
	 * element type they need.
	 */
	protected List itemsList = new ArrayList();
	
	public PhotoListInstagramToolbar(Context context) {
		super(context);
	}
	
	public PhotoListInstagramToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PhotoListInstagramToolbar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void initUI(String section){
		mBackgroundColorDrawable = new ColorDrawable(Color.parseColor("#77000000"));
		setBackground(mBackgroundColorDrawable);
		
      	setGravity(Gravity.CENTER);
      	setOrientation(LinearLayout.HORIZONTAL);
    	
    	List<Integer> buttonList = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(section);
    	
    	//Suppression dans la liste des boutons qui ne sont pas necessaire à l'affichage
    	for(int i = buttonList.size() - 1; i >= 0; i--) {
    		ToolbarButtonType tb = Settings.getGbsettingsSectionDetailToolbarButtonType(section, buttonList.get(i));
    		switch(tb) {
	    		case FAVORITE:
	    			break;
	    		case SHARE:
	    			break;
			case COMMENT:
				break;
			default:
				buttonList.remove(i);
				break;
    		}
    	}
    	
    	//Ajout dans la layout des elements de la liste
    	for(int pos = 0; pos < buttonList.size(); pos++) {    		
    		ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(section, buttonList.get(pos));
    		PhotoInstagramToolbarItem mItem = new PhotoInstagramToolbarItem(getContext());
    		ItemType displayedItemType = null;
    		String iconName = "";
    		String selectedIconName = "";
    		switch(buttonType) {
	    		case FAVORITE:
	    			// A favourite button is only built when the bookmark module exists; otherwise
	    			// continue skips it, so it is neither initialised nor added.
	    			if (Settings.isModulePresent(ModuleType.BOOKMARK)) {
	    				displayedItemType = ItemType.FAVORITE;
	    				iconName = "bookmark_add";
	    				selectedIconName = "bookmark_remove";
	    			} else {
	    				continue;
	    			}
	    			break;
	    		case SHARE:
	    			displayedItemType = ItemType.SHARE;
	    			iconName = "share";
	    			selectedIconName = iconName;
	    			break;
				case COMMENT:
					displayedItemType = ItemType.COMMENT;
					iconName = "comment";
	    			selectedIconName = iconName;
					break;
				default:
					break;
    		}
			
			int backColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(section);
			// An unset colour of 0 becomes -1, which as an ARGB int is opaque white. The same
			// value is passed as both selected and resting colour, so those circles share one
			// colour.
			if(backColor == 0) backColor =  -1;
			
			mItem.initUI(section, iconName, selectedIconName, displayedItemType, backColor, backColor);			
			itemsList.add(mItem);
			
			addView(mItem);    		
		}
	}
	
	public void refreshListener(final AbstractToolbar.CommonToolbarListener listener2){
    	// Each call installs a new listener on every item's button, replacing the earlier one
    	// since a view keeps a single click listener. The clicked item itself is what gets
    	// forwarded.
    	for (final PhotoInstagramToolbarItem item : (List<PhotoInstagramToolbarItem>)itemsList) {    		
    		item.getClickedReceiverView().setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				listener2.notifyToolbarButtonClicked(item);
    			}
    		});
    	}
    }
	
	/**
     * Defini le nombre du bouton commentaire
     */
    public void setCommentsNumber(int number){
    	// Every comment item receives the count, and with no comment button the call does nothing.
    	for (CommonToolbarItem item : (List<CommonToolbarItem>)itemsList) {
    		if(item.getType() == ItemType.COMMENT){
    			item.setBadgeNumber(number);
    		}
    	}
    }
    
    /**
     * Defini le status du bouton "favoris"
     * @param selected Actif-desactive
     */
    public void setFavoriteSelected(boolean selected){
    	// Only the first favourite item is updated; its selected state drives the selected icon
    	// and background built in PhotoInstagramToolbarItem.initUI.
    	for (CommonToolbarItem item : (List<CommonToolbarItem>)itemsList) {
    		if(item.getType() == ItemType.FAVORITE){
    			item.setSelected(selected);
    			break;
    		}
    	}
    }

	public void startHideToolbarAnimation(boolean animated) {
		if (animated) {
			Animation fadeoutAnim = new AlphaAnimation(1, 0);
			fadeoutAnim.setDuration(300);
			setAnimation(fadeoutAnim);
			fadeoutAnim.start();
		}
		// Visibility is set whether or not the fade runs.
		setVisibility(View.INVISIBLE);
	}
	
	public void startShowToolbarAnimation(boolean animated) {
	    // The toolbar is made visible first so that the animations below are drawn.
	    setVisibility(View.VISIBLE);
	    
	    if (animated) {
    	    // ObjectAnimator drives the drawable's alpha property from 0 to 255, fading the
    	    // backdrop in over 300 ms.
    	    ObjectAnimator anim = ObjectAnimator.ofInt(mBackgroundColorDrawable, "alpha", 0, 255);
    	    anim.setDuration(300);
    	    anim.start();
    	    
		    for (int i = 0; i < getChildCount(); i++) {
		        AnimationSet animSet = new AnimationSet(true);
		        animSet.setDuration(300);
		        // Each button starts 150 ms after the previous one, so the third (i = 2) begins
		        // 300 ms in.
		        animSet.setStartOffset(i * 150);
		        animSet.setInterpolator(new DecelerateInterpolator(1));
		        animSet.addAnimation(new AlphaAnimation(0, 1));
		        
		        Animation scaleAnim = new ScaleAnimation(0, 1.1f, 0, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		        scaleAnim.setDuration(200);
		        animSet.addAnimation(scaleAnim);
		        
		        // The second scale multiplies onto the first: 1.1 × 0.91 ≈ 1.001, so each button
		        // overshoots and then settles back to about its natural size.
		        scaleAnim = new ScaleAnimation(1.1f, 0.91f, 1.1f, 0.91f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		        scaleAnim.setDuration(100);
		        scaleAnim.setStartOffset(200);
		        animSet.addAnimation(scaleAnim);
		        
		        getChildAt(i).setAnimation(animSet);
		        animSet.start();
		    }
	    }
	}
	
}
