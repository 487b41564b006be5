/*
 * Hosts a single ActionDetailsFragment for one recorded action. The action id travels from
 * startActivity in an intent extra, and onCreate reads it back to build the fragment.
 */
package com.obvizo.redux.companionapp.core.actions.details.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.fragments.ActionDetailsFragment

internal class ActionDetailsActivity : FragmentActivity() {

    companion object {
        val EXTRA_ACTION_ID = "EXTRA_ACTION_ID"

        fun startActivity(context: Context, actionID: String) {
            val intent = Intent(context, ActionDetailsActivity::class.java)
            intent.putExtra(EXTRA_ACTION_ID, actionID)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.companion_action_details_activity)
        // The !! throws if the intent carries no EXTRA_ACTION_ID.
        val fragment = ActionDetailsFragment.newInstance(intent.getStringExtra(EXTRA_ACTION_ID)!!)
        // replace, not add, so a recreated activity ends up with one fragment in the container
        // instead of two stacked fragments.
        supportFragmentManager.beginTransaction()
            .replace(R.id.action_fragment_container, fragment)
            .commit()
    }
}
