/*
 * Builds a restricted-content panel from an inflated layout and styles it from global Settings
 * when initUI is called with a section id. initUI picks a background corner radius from the shape
 * setting and sets the title and subtitle fonts and text. It then wires two buttons that call into
 * the classic V3 module bridge. The subscription button is shown only when the app info store
 * reports in-app purchase as enabled. The login button follows a logged-in live data value and is
 * hidden while that value is true.
 */
package com.obvizo.v2.core.restricted.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.lifecycle.LifecycleOwner
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.RestrictedContentShape
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

class RestrictedContentView : RelativeLayout{

    private val TAG = RestrictedContentView::class.java.simpleName

    /**
     * All six lateinit views are bound in every constructor, so initUI and
     * getRestrictedContentContainer can use them as soon as the view exists.
     */
    private lateinit var mRestrictedContentScrollView: ScrollView
    private lateinit var mRestrictedContentContainer: LinearLayout
    private lateinit var mRestrictedContentTitle: GBTextView
    private lateinit var mRestrictedContentSubTitle: GBTextView
    private lateinit var mSubscriptionButton: GBButtonIcon
    private lateinit var mLoginButton: GBButtonIcon

    /**
     * Inflating with attachToRoot true puts the layout's children inside this RelativeLayout,
     * which is why the findViewById calls below on this view find them.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.restricted_content_view, this, true)

        mRestrictedContentScrollView = findViewById(R.id.view_restricted_content_scroll_view)
        mRestrictedContentContainer = findViewById(R.id.view_restricted_content_container)
        mRestrictedContentTitle = findViewById(R.id.view_restricted_content_title)
        mRestrictedContentSubTitle = findViewById(R.id.view_restricted_content_subtitle)
        mSubscriptionButton = findViewById(R.id.view_restricted_content_subscription_btn)
        mLoginButton = findViewById(R.id.view_restricted_content_login_btn)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.restricted_content_view, this, true)

        mRestrictedContentScrollView = findViewById(R.id.view_restricted_content_scroll_view)
        mRestrictedContentContainer = findViewById(R.id.view_restricted_content_container)
        mRestrictedContentTitle = findViewById(R.id.view_restricted_content_title)
        mRestrictedContentSubTitle = findViewById(R.id.view_restricted_content_subtitle)
        mSubscriptionButton = findViewById(R.id.view_restricted_content_subscription_btn)
        mLoginButton = findViewById(R.id.view_restricted_content_login_btn)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.restricted_content_view, this, true)

        mRestrictedContentScrollView = findViewById(R.id.view_restricted_content_scroll_view)
        mRestrictedContentContainer = findViewById(R.id.view_restricted_content_container)
        mRestrictedContentTitle = findViewById(R.id.view_restricted_content_title)
        mRestrictedContentSubTitle = findViewById(R.id.view_restricted_content_subtitle)
        mSubscriptionButton = findViewById(R.id.view_restricted_content_subscription_btn)
        mLoginButton = findViewById(R.id.view_restricted_content_login_btn)
    }

    /**
     * Returns the container bound at construction, so callers get the same LinearLayout instance
     * whether or not initUI has run.
     */
    fun getRestrictedContentContainer() = mRestrictedContentContainer

     fun initUI(sectionId : String){

         // The shape setting chooses the corner radius in dp: SHARP gives 0, ROUNDED gives 4,
         // ROUND gives 12 and CUSTOM reads the radius from Settings. Any other value leaves the
         // scroll view's current background unchanged.
         when(Settings.getRestrictedContentShape(Settings.getGbsettingsRestrictedContentShape())){

             RestrictedContentShape.SHARP -> {
                 mRestrictedContentScrollView.background = UiUtils.generateRectangleGradientBackground(
                     Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                     Settings.getGbsettingsRestrictedContentBackgroundColor(),
                     UiUtils.convertDpToPixel(0.0f)
                 )
             }
             RestrictedContentShape.ROUNDED -> {
                 mRestrictedContentScrollView.background = UiUtils.generateRectangleGradientBackground(
                     Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                     Settings.getGbsettingsRestrictedContentBackgroundColor(),
                     UiUtils.convertDpToPixel(4.0f)
                 )
             }
             RestrictedContentShape.ROUND -> {
                 mRestrictedContentScrollView.background = UiUtils.generateRectangleGradientBackground(
                     Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                     Settings.getGbsettingsRestrictedContentBackgroundColor(),
                     UiUtils.convertDpToPixel(12.0f)
                 )
             }
             // Unlike the fixed cases, the CUSTOM radius comes from Settings, and it still goes
             // through the same dp-to-pixel conversion.
             RestrictedContentShape.CUSTOM -> {
                 mRestrictedContentScrollView.background = UiUtils.generateRectangleGradientBackground(
                     Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                     Settings.getGbsettingsRestrictedContentBackgroundColor(),
                     UiUtils.convertDpToPixel(Settings.getGbsettingsRestrictedContentRadius())
                 )
             }
              else -> {}
         }
         // The scroll bar is turned off even though the panel can still scroll.
         mRestrictedContentScrollView.isVerticalScrollBarEnabled = false
         mRestrictedContentTitle.setGBSettingsFont(Settings.getGbsettingsRestrictedContentTitleFont())
         mRestrictedContentTitle.text = Settings.getGbsettingsRestrictedContentTitleText()
         mRestrictedContentSubTitle.setGBSettingsFont(Settings.getGbsettingsRestrictedContentSubtitleFont())
         mRestrictedContentSubTitle.text = Settings.getGbsettingsRestrictedContentSubtitleText()


         // A styling failure is only logged, so the visibility and click setup below still runs.
         // The subscription button is styled at level 1 and the login button at level 2.
         try {
             GBButtonGlobalStyleHelper
                 .startHelperButton(mSubscriptionButton)
                 .styleButtonWithLevel(1, Settings.getGbsettingsRestrictedContentSubscriptionButton())
         }catch (e : Exception){
             GBLog.e(TAG,e.message)
         }

         // An inAppPurchaseEnabled value that is null, or missing because stateData or appInfo is
         // null, leads to the GONE branch. The cast of selectorStore to
         // ClassicAppInfoStoreSelector throws if the store has another type.
         if((ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled != null && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled!!){
             mSubscriptionButton.visibility = View.VISIBLE
             // The click does nothing unless the classic V3 module is activated; otherwise it
             // starts subscription navigation with this view's context and false.
             mSubscriptionButton.setOnClickListener {
                 if(GBClassicV3ModuleManager.INSTANCE.isModuleActivated){
                     (GBClassicV3ModuleManager.INSTANCE.bridgeImplementation as IClassicV3ModuleInterface).getSubscriptionsManager().initSubscriptionNavigation(this.context,false)
                 }
             }
         }else{
             mSubscriptionButton.visibility = View.GONE
         }




         // The sectionId given to initUI is captured and passed to the login view on each click,
         // and only while the module is activated.
         mLoginButton.setOnClickListener {
             if(GBClassicV3ModuleManager.INSTANCE.isModuleActivated){
                 (GBClassicV3ModuleManager.INSTANCE.bridgeImplementation as IClassicV3ModuleInterface).getClassicV3UserLogin().openLoginView(this.context,sectionId)
             }
         }

         try {
             GBButtonGlobalStyleHelper
                 .startHelperButton(mLoginButton)
                 .styleButtonWithLevel(2, Settings.getGbsettingsRestrictedContentLoginButton())
         }catch (e : Exception){
             GBLog.e(TAG,e.message)
         }

        // The login button's height is set to the level-1 minimum height even though it was styled
        // at level 2. Because this runs after styling, it is the last height applied here.
        var lp = mLoginButton.layoutParams
        lp.height = resources.getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_height)
        mLoginButton.layoutParams = lp

         (GBClassicV3ModuleManager.INSTANCE.bridgeImplementation as IClassicV3ModuleInterface).getClassicV3UserManager().getUserLoggedInLiveData().observe(this.context as LifecycleOwner){ isUserLogin ->
             if(isUserLogin == true){
                 // The observer is registered with this view's context cast to LifecycleOwner, so
                 // initUI throws if that context is not one. This bridge cast is not guarded by
                 // isModuleActivated. Any value other than true, including null, shows the login
                 // button.
                 mLoginButton.visibility = View.GONE
             }else{
                 mLoginButton.visibility = View.VISIBLE
             }

         }
     }
}
