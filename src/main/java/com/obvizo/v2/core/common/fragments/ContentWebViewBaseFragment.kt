/*
 * Base fragment that calls the subclass's loadWV on start, unless a state bundle has been saved
 * since the view was last destroyed. It also reads page parameters from the hosting activity's
 * intent. onSaveInstanceState stores the outgoing bundle and onDestroyView clears it, so a newly
 * created view always loads again.
 */
package com.obvizo.v2.core.common.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.obvizo.v2.core.data.links.GBLinkScheme

abstract class ContentWebViewBaseFragment : Fragment() {
    private var savedInstanceState: Bundle? = null

    protected abstract fun loadWV()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        savedInstanceState = outState
    }

    override fun onDestroyView() {
        super.onDestroyView()
        savedInstanceState = null
    }

    override fun onStart() {
        // A fragment that was stopped and saved but kept its view, such as when its activity
        // returns to the foreground, keeps its current content instead of reloading.
        if (savedInstanceState == null) {
            loadWV()
        }
        super.onStart()
    }

    /**
     * Obtains the page parameters as a Map<String, Object>
     *
     * @return the query parameters
     */
    protected val pageParams: Map<String, Any?>
        get() {
            val bundle = activity!!.intent.extras
            var linkScheme: GBLinkScheme? = null
            if (bundle != null) {
                linkScheme = bundle.get("EXTRA_LINK_SCHEME") as GBLinkScheme?
            }

            // Parameters come only from a link scheme that has extra path params; otherwise the
            // result is an empty map.
            return if (linkScheme != null && linkScheme.hasExtraPathParams()) {
                linkScheme.getqFullparams()
            } else HashMap()
        }
}
