/*
 * A deprecated Button styled from settings objects. It removes the default press animation and
 * sets per-state text colors, text size and a typeface loaded through DataManager. It can also
 * apply gradient backgrounds and gradient-shaded label text, and it hands full styling to
 * GBButtonGlobalStyleHelper. The label gradient is only stored by its setter and is applied to the
 * text paint at the next size change, sized to the button's width and height. The three-argument
 * styleButton reads the global button style from Settings and forwards it to the four-argument
 * overload.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

@Deprecated
public class GBButton extends Button{

	private static final String TAG = GBButton.class.getSimpleName();
	private GBSettingsGradient mLabelGradient;
	public enum IconDim {
		SMALL, NORMAL
	}

	public GBButton(Context context) {
		super(context);
		initButton();
	}

	public GBButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButton();
	}

	public GBButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initButton();
	}

	private void initButton() {

		setTypeface(Typeface.DEFAULT);
        if(Utils.hasLollipop_API21())
        {
            // setStateListAnimator exists only from API 21, hence the version check; null removes
            // the elevation animation a button gets on press.
            this.setStateListAnimator(null);
        }
	}

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                
                if(mLabelGradient != null){
                    // The shader is rebuilt from the new width and height so the gradient spans
                    // the whole button; setLabelGradient on its own does not apply it.
                    getPaint().setShader(mLabelGradient.getLinearGradient(w, h));
                }
        }
        
	@Override
	public void setAllCaps(boolean allCaps) {
		super.setAllCaps(allCaps);
	}

	public void setBackgroundGradient(GBSettingsGradient gradient) {
		// A null or disabled gradient leaves the current background unchanged.
		if (gradient != null && gradient.isEnabled()) {
			setBackground(gradient.generateDrawable());
		}

	}

	public void setGBSettingsFont(GBSettingsFont font) {
		if (font != null) {
		    // ColorStateList uses the first row whose states match, so a checked or selected
		    // button gets the selected color and any other enabled or disabled button gets the
		    // normal color.
		    int [][] states = new int [][]
                   {
                    new int [] { android.R.attr.state_checked},
                    new int [] { android.R.attr.state_selected},
                    new int [] { android.R.attr.state_enabled},
                    new int [] {-android.R.attr.state_enabled},
                    new int [] {-android.R.attr.state_checked}
                   };

                   //Setting the desired color in the order the states are listed                
           int [] colors = new int []
                   { font.getSelectedColor(),
                     font.getSelectedColor(),
                     font.getColor(),
                     font.getColor(),
                     font.getColor()
                   };            
                   
                   //Assigning each color to its corresponding state
           ColorStateList colorst = new ColorStateList(states,colors);
                   
			setTextColor(colorst);

			// A size of 0 or below keeps the current text size; setTextSize(float) reads the value
			// as sp.
			if (font.getSize() > 0) {
				setTextSize(font.getSize());
			}
			// The typeface is fetched only for a valid font URL; otherwise the current typeface
			// stays.
			if (Utils.isStringValid(font.getUrlFont())) {
				Typeface tf = DataManager.instance().getTypeface(font.getUrlFont());
				setTypeface(tf);
			}
		}
	}

	public void setLabelGradient(GBSettingsGradient gradient) {
	    mLabelGradient = gradient;
	}
	
        /**
         * Styles the button with the global button style : view {@link com.obvizo.v2.core.common.views.buttons.GBButton#styleButton(int,GBSettingsGradient,int,SettingsConstants.ButtonStyle)}
         */
	public void styleButton(int colorIndex, GBSettingsGradient layoutGradient, int radius)
	{
	    // The global style is read on each call, so changes in Settings apply the next time a
	    // button is styled.
	    SettingsConstants.ButtonStyle buttonStyle = Settings.getGbsettingsButtonstyle();

	    styleButton(colorIndex, layoutGradient, radius, buttonStyle);
	}

	/**
	 * Styles the button with the given button style
	 * @param radius radius of button
	 */
	public void styleButton(int colorIndex, GBSettingsGradient layoutGradient, int radius, SettingsConstants.ButtonStyle buttonStyle)
	{
        // Any exception from the helper is logged and swallowed, leaving the button as styled up
        // to that point.
        try
        {
        GBButtonGlobalStyleHelper.startHelperButton(this).styleButtonOldStyle(colorIndex, layoutGradient, radius, buttonStyle);
        }
        catch(Exception ex)
        {
            GBLog.e(TAG, ex.getMessage(),ex);
        }

	}
}
