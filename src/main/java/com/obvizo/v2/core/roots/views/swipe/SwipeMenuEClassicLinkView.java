/*
 * A RelativeLayout for a classic link cell in the swipe menu. Every constructor inflates the same
 * layout into it. initUI then looks up the child views and sets up the bullet counter with a text
 * size taken from a dimension resource and the colors from the shared params. The getters hand
 * those views to callers for styling, but they return null until initUI has run, so initUI must
 * come first.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class SwipeMenuEClassicLinkView  extends RelativeLayout{
        
        /**
         * Each constructor inflates this with attachToRoot true, so the inflated hierarchy hangs
         * under this view and findViewById on this view can reach its ids in initUI.
         */
        private static final int LAYOUT_ID = R.layout.browsing_swipe_classic_link_layout;
        
        // VIEWS
        private ViewGroup viewLayoutContent;
        private LinearLayout viewInfosContainer;
        private GBTextView viewTextTitle;
        private ImageView viewImageIcon;
        private ImageView viewImageBackground;
        private BulletCounterView viewBulletCounter;
        
        // CONSTRUCTORS
        public SwipeMenuEClassicLinkView(Context context) {
                super(context);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                inflater.inflate(LAYOUT_ID, this, true);
        }

        public SwipeMenuEClassicLinkView(Context context, AttributeSet attrs) {
                super(context, attrs);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                inflater.inflate(LAYOUT_ID, this, true);             
        }

        public SwipeMenuEClassicLinkView(Context context, AttributeSet attrs,int defStyle) {
                super(context, attrs, defStyle);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                inflater.inflate(LAYOUT_ID, this, true);        
        }
        
        /**
         * Looks up the views here, not in the constructors, so call this once before using any
         * getter. params must be non-null. The layout must contain a BulletCounterView with id
         * view_bullet_counter, or findViewById returns null and the initUI call on it throws.
         */
        public void initUI(SwipeBaseElementUIParams params){
        		viewLayoutContent = (ViewGroup) findViewById(R.id.layout_content);
                viewInfosContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
                viewImageIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
                viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
                viewImageBackground = (ImageView) findViewById(R.id.iv_browsing_element_bg);
                viewBulletCounter = (BulletCounterView) findViewById(R.id.view_bullet_counter);

                Resources res = getResources();
        		// getDimensionPixelSize converts the dimension to whole pixels for the current
        		// screen density before it reaches the counter.
        		int bulletTextSize = res.getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        		
                viewBulletCounter.initUI(bulletTextSize, params.bulletColor, params.bulletBackgroundColor);

        }

		/**
		 * Each getter returns the field filled by initUI, or null if initUI has not been called.
		 */
		public ImageView getViewImageBackground() {
			return viewImageBackground;
		}

		public ImageView getViewImageIcon() {
			return viewImageIcon;
		}

		public LinearLayout getViewInfosContainer() {
			return viewInfosContainer;
		}

		public GBTextView getViewTextTitle() {
			return viewTextTitle;
		}

		public ViewGroup getViewLayoutContent() {
			return viewLayoutContent;
		}

		public BulletCounterView getViewBulletCounter() {
			return viewBulletCounter;
		}
        
        

}
