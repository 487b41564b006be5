/*
 * Shows one store's details. startActivity packs the store id into an intent extra. onCreate reads
 * it back and places a StoreDetailsFragment for that id in the layout's fragment container.
 */
package com.obvizo.redux.companionapp.core.stores.details.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.stores.details.fragment.StoreDetailsFragment

class StoreDetailsActivity : FragmentActivity() {


    companion object {
        val EXTRA_STORE_ID = "EXTRA_STORE_ID"

        fun startActivity(context: Context, storeId: String) {
            val intent = Intent(context, StoreDetailsActivity::class.java)
            intent.putExtra(EXTRA_STORE_ID, storeId)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.companion_store_details_activity)
        // The !! throws if the activity was started without the extra, so it should be launched
        // through startActivity above.
        val storeId = this.intent.getStringExtra(EXTRA_STORE_ID)!!
        val storeDetailsFragment = StoreDetailsFragment.newInstance(storeId)
        this.supportFragmentManager.beginTransaction().replace(R.id.fragment_container,storeDetailsFragment).commit()
    }


}
