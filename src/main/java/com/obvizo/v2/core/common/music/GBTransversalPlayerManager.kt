/*
 * Keeps one mini player on screen across activities and fragments, held in a process-wide pool of
 * player views. On resume, a screen is checked against class blacklists and the current player
 * status, and its placeholder is looked up in the activity layout or in a visible fragment. The
 * pool then supplies a view, which is moved into that placeholder and marked VISIBLE while all the
 * others become STANDBY, and the screen insets are updated. An observer registered in init shows
 * the player when playback leaves STOPPED for LOADING, and empties the pool when playback stops on
 * a different playlist.
 */
package com.obvizo.v2.core.common.music

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.obvizo.redux.ObservableData
import com.obvizo.redux.ObserverStateChanges
import com.obvizo.v2.GBApplication
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView
import com.obvizo.v2.core.users.fragments.UserLoginFragment
import com.obvizo.v2.data.Settings

/**
 * The pooled views are built with the application context and are held by this object for the life
 * of the process.
 */
@SuppressLint("StaticFieldLeak")
object GBTransversalPlayerManager {

    private val PLACE_HOLDER_ID = R.id.view_transversal_player_placeholder
    /**
     * Chooses between the slide-in insert and the plain insert; onLifeCycleResume sets it to
     * false, and the observer sets it back to true when playback stops on a new playlist.
     */
    private var isPlayerFirstTimeDisplayed = true


    /**
     * After any call to updateTransversalPlayerViewStates, exactly one entry is VISIBLE and the
     * rest are STANDBY; only clearTransversalPlayerViewStates empties the list.
     */
    private val views = ArrayList<TransversalPlayerViewState>()

    /**
     * Matched with isInstance, so subclasses of these activities are excluded as well.
     */
    private val blackListActivities : ArrayList<Class<*>> = arrayListOf(
        ChatNewMessageActivity::class.java,
        ChatDetailActivity::class.java,
        CommentListActivity::class.java,
        CommentPostActivity::class.java,
        DisqusCommentsActivity::class.java
    )

    private val blackListFragments = arrayOf(
        UserLoginFragment::class.java
    )

    /**
     * Procedura principale per definire in quale activity e' necessario inserire il mini player
     */

    private fun checkActivityIsValid(abstractActivity : Activity): Boolean {
        blackListActivities.forEach { blackListActivity ->
            if (blackListActivity.isInstance(abstractActivity)) {
                return false
            }
        }

        // Every fragment attached to the manager blocks the player if it matches, whether it is
        // visible or not.
        if(abstractActivity is FragmentActivity) {
            abstractActivity.supportFragmentManager.fragments.forEach { fragments ->
                fragments?.let {
                    blackListFragments.forEach { blackListFragment ->
                        if(blackListFragment.isInstance(fragments)) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    private fun checkPlayerStatusIsValid() : Boolean {
        // A null state is not equal to STOPPED, so it reaches the section setting with a null
        // sectionId.
        if (GBSoundPlayerManager.playerStateLiveData.value?.status != PlayerStatus.STOPPED) {
            val sectionId = GBSoundPlayerManager.playerStateLiveData.value?.sectionId
            return Settings.getGbsettingsSectionsMiniPlayerEnabled(sectionId)
        }
        return false
    }

    private fun displayPlayerPlaceholder(placeholder: ViewGroup?) {
        placeholder?.addView(getTransversalPlayerStandbyView())

        // Only the first playlist item decides this; a live stream passes the player height
        // dimension to InsetsManager, and anything else uses its default.
        val isStreamLive = GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.value?.getOrNull(0)?.soundStreamType == SoundStreamType.LIVE
        if(isStreamLive)
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.VISIBLE,GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_height))
        else
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.VISIBLE)

    }

    private fun displayPlayerPlaceholderAnimated(placeholder: ViewGroup?) {
        val swipeInBottomToTop =
            AnimationUtils.loadAnimation(placeholder?.context, R.anim.swipe_in_bottom_to_top)

        placeholder?.addView(getTransversalPlayerStandbyView())
        // The animation runs on the placeholder container, not on the player view itself.
        placeholder?.startAnimation(swipeInBottomToTop)

        val isStreamLive = GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.value?.getOrNull(0)?.soundStreamType == SoundStreamType.LIVE
        if(isStreamLive)
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.VISIBLE,GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_height))
        else
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.VISIBLE)
    }

    private fun generateTransversalPlayerViewState(): TransversalPlayerViewState {
        val newTransversalPlayerView = TransversalPlayerView(GBApplication.getAppContext())
        newTransversalPlayerView.initUI()

        // The new view is added to the pool first, so the update below can make it the only
        // VISIBLE entry.
        val newViewState = TransversalPlayerViewState(ViewState.STANDBY, newTransversalPlayerView)
        views.add(newViewState)

        updateTransversalPlayerViewStates(newViewState)
        return newViewState
    }

    /**
     * The loop overwrites the result for each visible fragment, so the last one wins: with visible
     * fragments A (has the placeholder) then B (lacks it), the result is null.
     */
    private fun getPlaceholderFromFragments(activity: Activity, placeholderId : Int) : ViewGroup? {
        var placeholderFragment : ViewGroup? = null
        (activity as? FragmentActivity)?.let { fa ->
            for (fragment in fa.supportFragmentManager.fragments) {
                fragment?.let {
                    if(fragment.isVisible)
                        placeholderFragment = fragment.view?.findViewById<ViewGroup>(placeholderId)
                }
            }
        }
        return placeholderFragment
    }

    internal fun getPlayerPlaceholderFromActivity(activity: Activity): ViewGroup? {
        val placeholderActivity = activity.findViewById<ViewGroup>(PLACE_HOLDER_ID)
        // The activity layout takes precedence; fragments are searched only when it has no
        // placeholder.
        return placeholderActivity ?: getPlaceholderFromFragments(activity, PLACE_HOLDER_ID)
    }

    //visione solo per la creazione player
    private fun getTransversalPlayerStandbyView(): TransversalPlayerView {
        // A view can have only one parent, so a reused STANDBY view is detached before being added
        // again. The old VISIBLE view is demoted but stays attached. Example: screen A shows view
        // 1, then screen B has no STANDBY view and creates view 2, which leaves view 1 in A. Back
        // on A, view 1 is taken from A and put back, so the pool settles at two views.
        views.firstOrNull { it.viewState == ViewState.STANDBY }?.let { viewState ->
            removePlayerPlaceholder(viewState.transversalPlayerView) // remove transversal player from its placeholder

            updateTransversalPlayerViewStates(viewState)
            return viewState.transversalPlayerView
        }

        return generateTransversalPlayerViewState().transversalPlayerView
    }

    //visione per verificare la visibilita' player
    private fun getTransversalPlayerVisibleView(): TransversalPlayerView? {
        views.firstOrNull { it.viewState == ViewState.VISIBLE }?.let { viewState ->
            return viewState.transversalPlayerView
        }

        return null
    }

    private fun onPlayerStateObserver(): ObserverStateChanges {
        return object : ObserverStateChanges() {
            override fun onChanged(oldData : ObservableData?, newData : ObservableData?) {
                // Both casts assume the observable carries PlayerState; a null new state ends the
                // callback.
                val oldState = oldData as PlayerState?
                val newState = newData as PlayerState? ?: return

                // The player is inserted only when the foreground screen has an empty placeholder,
                // so a player that is already attached is not added twice.
                if (oldState?.status == PlayerStatus.STOPPED &&
                        newState.status == PlayerStatus.LOADING) {
                    GBApplication.getForegroundActivity()?.let { currentActivity ->
                        getPlayerPlaceholderFromActivity(currentActivity)?.let { placeholder ->

                            if(placeholder.childCount <= 0)
                                onLifeCycleResume(GBApplication.getForegroundActivity())

                        }
                    }
                }

                // A stop with the same playlistId keeps the pool, so a later restart reuses it
                // without the first-time animation.
                if(newState.status == PlayerStatus.STOPPED &&
                        newState.playlistId != oldState?.playlistId) {
                    setPlayerFirstTimeDisplayed(true)
                    clearTransversalPlayerViewStates()
                }

            }
        }
    }

    init {
        // This runs once, on first access to the object, and the observer is never removed.
        GBSoundPlayerManager.playerStateLiveData.observeForever(onPlayerStateObserver())
    }

    //rimuove il player dalla sua placeholder
    private fun removePlayerPlaceholder(layout: TransversalPlayerView) {
        layout.parent?.let {
            if (it is ViewGroup) {
                it.removeView(layout)
            }
        }
    }

    private fun removePlayerPlaceholderAnimated(layout: TransversalPlayerView) {
        layout.parent?.let {
            if (it is ViewGroup) {
                // The slide-out starts on the parent, and the view is removed at once, so the
                // container rather than the player is what animates.
                val swipeInBottomToTop = AnimationUtils.loadAnimation(it.context, R.anim.swipe_out_top_to_bottom)
                it.startAnimation(swipeInBottomToTop)
                it.removeView(layout)
            }
        }
    }

    /**
     * This enforces the single VISIBLE rule described for the views list.
     */
    private fun updateTransversalPlayerViewStates(viewState: TransversalPlayerViewState) {
        viewState.viewState = ViewState.VISIBLE
        views.forEach {
            if (it != viewState) {
                it.viewState = ViewState.STANDBY
            }
        }
    }

    //eliminazione player da una placeholder e reset informazioni
    fun clearTransversalPlayerViewStates() {
        views.forEach {
            if (it.viewState == ViewState.VISIBLE) {
                removePlayerPlaceholderAnimated(it.transversalPlayerView)
            }else{
                removePlayerPlaceholder(it.transversalPlayerView)
            }
            it.transversalPlayerView.resetData()

        }
        views.clear()
        InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.GONE)
    }

    fun onActivityLifeCycleDestroyed(activity: Activity) {
        // When it runs, this empties the whole placeholder, so any other children it holds are
        // removed too.
        if (checkActivityIsValid(activity) && checkPlayerStatusIsValid()) {
            val playerPlaceholder =
                getPlayerPlaceholderFromActivity(activity)
            playerPlaceholder?.removeAllViews()
        }
    }

    fun onFragmentLifeCycleDestroyed(fragment: Fragment) {
        if (checkActivityIsValid(fragment.requireActivity()) && checkPlayerStatusIsValid()) {
            val playerPlaceholder =
                getPlaceholderFromFragments(fragment.requireActivity(), PLACE_HOLDER_ID)
            playerPlaceholder?.removeAllViews()
        }
    }

    //aggiungi il player ad una placeholder
    fun onLifeCycleResume(activity: Activity) {
        if (shouldDisplayPlayerInActivity(activity)){
            val placeholder = getPlayerPlaceholderFromActivity(activity)
            if(isPlayerFirstTimeDisplayed){
                isPlayerFirstTimeDisplayed = false
                displayPlayerPlaceholderAnimated(placeholder)
            }
            else {
                displayPlayerPlaceholder(placeholder)
            }
        }
    }

    fun setPlayerFirstTimeDisplayed(isPlayerFirstTimeDisplayed: Boolean){
        this.isPlayerFirstTimeDisplayed = isPlayerFirstTimeDisplayed
    }

    /**
     * Procedura da utilizzare per definire se una schermata si vuole che sia visibile o no
     */
    fun shouldDisplayPlayerInActivity(activity: Activity): Boolean {
        val placeholderActivity = getPlayerPlaceholderFromActivity(activity)
        val transversalVisibleView = getTransversalPlayerVisibleView()
        if (checkActivityIsValid(activity) && checkPlayerStatusIsValid()) {
            if(transversalVisibleView?.parent != placeholderActivity)
                 return true
        } else {
            if (transversalVisibleView != null && transversalVisibleView.parent == placeholderActivity) {
                removePlayerPlaceholder(transversalVisibleView)
            }
        }
        return false
    }
}
