package com.obvizo.redux.companionapp.core.main.activity

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.main.fragment.CompanionAppFragment

/**
 * Entry screen of the companion app, opened from its notification: the actions and stores tabs.
 */
class CompanionAppActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_companionapp)
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.companionapp_fragment_container, CompanionAppFragment.newInstance())
                .commit()
        }
    }
}
