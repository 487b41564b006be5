/*
 * Navbar button for the shopping bag: the base toolbar icon plus a BulletCounterView pinned to the
 * top-right corner. initElementView rewrites the element's link to a section link aimed at the
 * commerce bag module's section, whatever link was configured, so the base click handler opens
 * that section. When the commerce module is active, it also hands the counter to that module to
 * fill.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

public class GBToolbarBagActionView extends GBToolbarActionView {
    protected BulletCounterView mBulletView;

    public GBToolbarBagActionView(Context context) {
        super(context);
    }

    public GBToolbarBagActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBToolbarBagActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateUI() {
        super.inflateUI();

        // Added after super.inflateUI, so the bullet is drawn above the inflated icon layout in
        // this FrameLayout.
        mBulletView = new BulletCounterView(getContext());
        addView(mBulletView);
        // addView without params gives the child FrameLayout's default FrameLayout.LayoutParams,
        // so this cast holds.
        FrameLayout.LayoutParams paramsBullet = (FrameLayout.LayoutParams) mBulletView.getLayoutParams();
        paramsBullet.width = paramsBullet.height = getResources().getDimensionPixelSize(R.dimen.navbar_action_bullet_size);
        paramsBullet.topMargin = getResources().getDimensionPixelSize(R.dimen.navbar_action_button_bullet_top_padding);
        paramsBullet.rightMargin = getResources().getDimensionPixelSize(R.dimen.navbar_action_button_bullet_right_padding);
        paramsBullet.gravity = Gravity.TOP | Gravity.RIGHT ;
        mBulletView.setLayoutParams(paramsBullet);
    }

    @Override
    public void initElementView(String mParentSectionId, GBNavbarElement mElement) {
        super.initElementView(mParentSectionId, mElement);

        // An element without a link gets an empty one, so the section and type can be set on it.
        if ( mElement.getLinkNavigation() == null ) {
            mElement.setLinkNavigation(new GBLinkNavigation());
        }

        // The link is rewritten after super.initElementView has already set alpha and the click
        // listener from the original link, so dimming follows the original link while clicks use
        // the rewritten one. The change is made on the passed element object itself.
        String commerceSectionId = Settings.getSectionIdForModule(ModuleType.COMMERCE_BAG);
        mElement.getLinkNavigation().setSectionid(commerceSectionId);
        mElement.getLinkNavigation().setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION);

        // The counter takes its text colour and background from the element's bullet colours,
        // which default to transparent.
        mBulletView.initUI(getResources().getDimensionPixelSize(R.dimen.navbar_action_bullet_textsize), mElement.getBulletColor(), mElement.getBulletBackgroundColor());

        // The commerce module fills the counter with the number of items in the bag.
        if ( GBCommerceModuleManager.getInstance().isModuleActivated() ) {
            ((ICommerceModuleInterface) GBCommerceModuleManager.getInstance().getBridgeImplementation()).updateBulletCounterView(mBulletView);
        }
    }
}
