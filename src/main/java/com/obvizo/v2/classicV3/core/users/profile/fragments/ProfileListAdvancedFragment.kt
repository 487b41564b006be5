/*
 * Shows the profile screen under a collapsed navbar and switches between a logged-in and a
 * not-logged-in view according to the login state observed from the user store selector.
 * onCreateView inflates the profile layout into the content view supplied by the superclass.
 * onViewCreated then looks up the scroll view, the container and both profile views, styles the
 * scroll view, attaches the navbar, pads the container, starts observing login state and
 * initializes both views with the section id. The lateinit fields are only assigned in
 * onViewCreated, so manageProfileView and onScreenStateChanged depend on it having run first.
 */
package com.obvizo.v2.classicV3.core.users.profile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedLoggedView
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedNotLoggedView
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.data.Settings

class ProfileListAdvancedFragment : SimpleNavbarFragment() {

    // region attributes and constants
    private val ID = R.layout.profile_list_advanced

    private lateinit var mScrollView: ObservableScrollView
    private lateinit var mProfileContainer : LinearLayout
    private lateinit var mProfileNotLoggedView : ProfileListAdvancedNotLoggedView
    private lateinit var mProfileLoggedView : ProfileListAdvancedLoggedView
    //endregion

    init {
        recoverBundle(arguments)
    }

    //region overrides
    override fun isNavbarCollapsed(): Boolean = true
    //endregion

    // region methods

    fun manageProfileView(isUserLogged : Boolean){
        // Exactly one of the two views is visible at a time. GONE is used rather than INVISIBLE,
        // so the hidden view takes no space in the container.
        if(isUserLogged){
            mProfileNotLoggedView.visibility = View.GONE
            mProfileLoggedView.visibility = View.VISIBLE
        } else {
            mProfileNotLoggedView.visibility = View.VISIBLE
            mProfileLoggedView.visibility = View.GONE
        }
    }
    // endregion

    // region factory
    fun newInstance(sectionId: String): ProfileListAdvancedFragment {
        // Builds and returns a separate fragment and leaves the receiver unchanged.
        val fragment = ProfileListAdvancedFragment()
        fragment.createBundle(sectionId, -1)
        return fragment
    }
    //endregion

    //region lifecycle override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The profile layout is attached inside contentView, and the superclass view is returned
        // rather than the inflated layout.
        val v = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(ID, contentView, true)
        return v
    }

    override fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState) {
        // Only the bottom padding changes. The other sides are read back, so the navbar height
        // added to the top in onViewCreated is kept.
        val bottomInset = InsetsManager.getInsetValue(mSectionId) ;
        mProfileContainer.setPadding(mProfileContainer.paddingLeft, mProfileContainer.paddingTop,
            mProfileContainer.paddingRight, bottomInset)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mScrollView = view.findViewById<ObservableScrollView>(R.id.profile_scroll_view) as ObservableScrollView
        mProfileContainer = view.findViewById<LinearLayout>(R.id.profile_container) as LinearLayout
        mProfileNotLoggedView = view.findViewById<ProfileListAdvancedNotLoggedView>(R.id.profile_not_logged_view) as ProfileListAdvancedNotLoggedView
        mProfileLoggedView = view.findViewById<ProfileListAdvancedLoggedView>(R.id.profile_logged_view) as ProfileListAdvancedLoggedView
        // With clipping off, content can scroll into the padded areas under the navbar and the
        // bottom inset instead of being cut at the padding edge.
        mScrollView.setClipToPadding(false)
        mScrollView.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, -1))
        attachNavbarToScroll(mScrollView)

        //Add the collapsed navbar height to the container's top padding.
        mProfileContainer.setPadding(mProfileContainer.paddingLeft, mProfileContainer.paddingTop+
                NavbarUtils.getCollapsedNavbarHeight(mSectionId), mProfileContainer.paddingRight,
                mProfileContainer.paddingBottom)

        // The observation is tied to this fragment's view lifecycle, so no manual removal is needed.
        val userv3SelectorStore = UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector
        // Visibility is set again for each emitted value. Until the first value arrives, both
        // views keep the visibility given by the layout.
        userv3SelectorStore.selectorIsLoggedIn().observe(viewLifecycleOwner, { isUserLoggedIn ->
            manageProfileView(isUserLoggedIn)
        })

        // A null section id is passed on as an empty string.
        mProfileNotLoggedView.initUI(mSectionId ?: "")
        mProfileLoggedView.initUI(mSectionId ?: "")
    }
    //endregion
}
