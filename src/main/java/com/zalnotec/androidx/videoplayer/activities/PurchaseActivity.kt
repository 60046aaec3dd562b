/*
 * Hosts PurchaseFragment in fragment_container, tagged with its class name so it can be looked up
 * later, and logs an analytics event on every creation.
 */
package com.zalnotec.androidx.videoplayer.activities

import android.os.Bundle

import com.zalnotec.androidx.videoplayer.base.BaseActivity
import com.zalnotec.androidx.videoplayer.fragments.PurchaseFragment
import com.ultratvneo.purple.player.R

import unnamed.Analytics

class PurchaseActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.activity_purchase)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val purchaseFragment = PurchaseFragment()
        fragmentTransaction.add(
            R.id.fragment_container, purchaseFragment,
            PurchaseFragment::class.java.name
        )
        // Committing after state is saved would throw IllegalStateException, so in that case the
        // transaction is dropped and no fragment is added.
        if (!fragmentManager.isStateSaved) fragmentTransaction.commit()
        Analytics.getInstance().logEvent("ACTIVITY ", "Purchase")
    }
}
