/*
 * Shows the announcement list from the remote config in a grid, or a no-data message when that
 * list is missing or empty. onCreate binds the views first, then updateEmptyState picks which view
 * is visible and, when there are entries, queues setupAnnouncementList on the grid, which builds
 * the adapter and chooses a layout by device type. The grid's selection listener stores the
 * focused row in selectedPosition, and onKeyDown reads it to move focus from the first row up into
 * the page header.
 */
package com.zalnotec.androidx.videoplayer.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnotec.androidx.videoplayer.MyApplication
import com.zalnotec.androidx.videoplayer.base.BaseActivity
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel
import com.zalnotec.androidx.videoplayer.views.LiveVerticalGridView
import com.zalnotec.androidx.videoplayer.views.PageHeaderView
import com.ultratvneo.purple.player.R
import unnamed.AnnouncementAdapter
import unnamed.AppHelper

class AnnouncementActivity : BaseActivity() {

    /**
     * Null until setupAnnouncementList runs, and stays null when there are no announcements.
     */
    var adapter: AnnouncementAdapter? = null

    /**
     * Read from the launching intent's "connectionInfoModel" extra in bindViews; null when the
     * extra is absent.
     */
    var connectionInfo: ConnectionInfoModel? = null
    lateinit var announcementGrid: LiveVerticalGridView
    lateinit var headerView: PageHeaderView
    lateinit var noDataText: TextView

    /**
     * Row index of the selected grid child, written only by the selection listener; it starts at
     * 0, so the header jump works before any selection event arrives.
     */
    private var selectedPosition = 0
    private var remoteConfig = MyApplication.getRemoteConfig()

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_announcement)
        bindViews()
        // Must follow bindViews, because it touches the lateinit views.
        updateEmptyState()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed()
                return true
            } else {
                val focused = currentFocus

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (focused != null && focused.id == R.id.parent_app_list) {
                        // At row 0 an Up press moves focus into the header and is consumed; at row
                        // 3, say, nothing happens here and false leaves the key unconsumed.
                        if (selectedPosition < 1) {
                            headerView.firstButton.requestFocus()
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun updateEmptyState() {
        val model = remoteConfig
        if (model != null) {
            val list = model.app_announcement
            // A null config and a null or empty list both fall through to the no-data state below.
            if (list != null && !list.isEmpty()) {
                noDataText.setVisibility(View.GONE)
                announcementGrid.setVisibility(View.VISIBLE)
                // post queues the setup on the grid's UI message queue, so it runs after this
                // method returns and after the visibility change is processed.
                announcementGrid.post { setupAnnouncementList(this) }
                return
            }
        }
        noDataText.setVisibility(View.VISIBLE)
        announcementGrid.setVisibility(View.GONE)
    }

    fun bindViews() {
        connectionInfo = intent.getParcelableExtra("connectionInfoModel")
        announcementGrid = findViewById(R.id.vgAnnouncement)
        headerView = findViewById(R.id.pageHeader)
        noDataText = findViewById(R.id.text_no_data_found)
        headerView.titleView.text = getString(R.string.app_announcement)
        headerView.subtitleView.text = ""
        headerView.searchButton.visibility = View.GONE
    }
    companion object {

        /**
         * Builds the announcement adapter and configures the grid.
         */
        private fun setupAnnouncementList(activity: AnnouncementActivity) {
            val mAppList = activity.remoteConfig.app_announcement

            activity.adapter = AnnouncementAdapter(
                activity,
                mAppList,
                null,
                activity.announcementGrid
            )

            // On TV the grid keeps its own layout with one column and looping turned off; other
            // devices get a plain vertical LinearLayoutManager instead.
            if (AppHelper.isTvDevice(activity)) {
                activity.announcementGrid.setNumColumns(1)
                activity.announcementGrid.isLoop = false
            } else {
                // Vertical linear layout
                val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                activity.announcementGrid.setLayoutManager(layoutManager)
            }

            // Attach adapter to the grid
            activity.announcementGrid.setAdapter(activity.adapter)
            // Track the selected row
            activity.announcementGrid.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                    super.onChildViewHolderSelected(parent, child, position, subposition)
                    // Keeps selectedPosition in step with the selection, so onKeyDown knows when
                    // the first row is selected.
                    setSelectedPosition(activity, position)
                }
            })
        }

        private fun setSelectedPosition(activity: AnnouncementActivity, pos: Int) {
            activity.selectedPosition = pos
        }
    }
}
