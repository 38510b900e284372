/*
 * Hosts a ViewPager of feeds under a scrollable TabLayout, plus a bottom bar for
 * HomeActivity.player. topicList fills two channel lists, and the pager's page count is derived
 * from mineChannels. A saved channel edit triggers a fresh fetch, and every page is then rebuilt.
 * Whether the bar shows depends on onResume, the scroll and bar events, and a playBarClose flag in
 * UserDataCache that keeps it hidden once closed. EventBus is registered in onActivityCreated and
 * unregistered in onDestroy.
 */
package com.valvira.betteru.aoperation.fragment

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.aoperation.common.HomeActivity
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity
import com.valvira.betteru.custom.dialog.ChannelEditDialog
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.ClassifyInfo
import com.valvira.betteru.model.domain.ClassifyInfoList
import com.valvira.betteru.model.event.DynamicScrollEvent
import com.valvira.betteru.model.event.PlayStatusEvent
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.SaveCategoryRequest
import com.valvira.betteru.net.model.request.TopicListRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.fragment_dynamic.*
import org.greenrobot.eventbus.Subscribe

/**
 * The "动态" tab: three fixed tabs (recommend, video, FM) followed by the user's own channels,
 * which ChannelEditDialog edits and topic/addUseClassify saves.
 */
class DynamicFragment : BaseFragment() {

    /** The user's channels, shown after the three fixed tabs. */
    private var mineChannels: MutableList<ClassifyInfo> = ArrayList()
    /**
     * Every channel that exists. The dialog gets a copy of it, so its edits never change this
     * list.
     */
    private var allChannels: MutableList<ClassifyInfo> = ArrayList()
    /**
     * Assigned in onActivityCreated, and onSelected would throw if it were called before that.
     */
    private lateinit var pagerAdapter: DynamicPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dynamic, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBusUtils.registerIfNeeded(this)
        // childFragmentManager makes the pages nested fragments of this fragment.
        pagerAdapter = DynamicPagerAdapter(childFragmentManager)
        vp_content.adapter = pagerAdapter
        tl_tab.tabMode = TabLayout.MODE_SCROLLABLE
        tl_tab.setupWithViewPager(vp_content)

        iv_channel.setOnClickListener {
            // Both lists are copied, so the dialog reports its changes only through the listener.
            ChannelEditDialog(activity, ArrayList(mineChannels), ArrayList(allChannels), object : ChannelEditDialog.ChannelSelectListener {
                override fun onTabSelected(tab: Int) {
                    // The dialog's tab index is used directly as the pager position.
                    vp_content.currentItem = tab
                }

                override fun onChannelsChanged(joinedIds: String) {
                    saveChannels(joinedIds)
                }
            }).show()
        }

        iv_play_status.setOnClickListener(PlayToggleListener)
        iv_close.setOnClickListener {
            // Posts a PlayStatusEvent with status 2 and a PlayerBottomBarEvent with status 1,
            // hides the bar and stores playBarClose, so updatePlayerBar keeps the bar hidden on
            // later resumes.
            val event = PlayStatusEvent()
            event.status = 2
            EventBusUtils.postEvent(event)
            player_bar.visibility = View.GONE
            EventBusUtils.postEvent(PlayerBottomBarEvent(1, null, null))
            UserDataCache.getInstance(activity as Context).playBarClose = true
        }
        iv_open.setOnClickListener {
            val topic = HomeActivity.player!!.getCurrentPlayList()
            // Opens the detail screen for the player's current play list, using its topicId and
            // topicType.
            VoiceDetailActivity.startToActivity(activity as BaseActivity, topic.topicId, topic.topicType, true, topic)
        }

        getChannels()
    }

    override fun onResume() {
        super.onResume()
        // The player can change while another screen is in front, so the bar is re-checked on
        // every resume.
        updatePlayerBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
    }

    /**
     * Called by HomeActivity when the tab is tapped again: the page on show reloads from the top.
     */
    fun onSelected() {
        // current is the page last made primary in setPrimaryItem, and it is null until the pager
        // first sets one.
        val page = pagerAdapter.current
        // Only pages that implement the refresh delegate reload. For any other page the tap does
        // nothing.
        if (page is BGARefreshLayout.BGARefreshLayoutDelegate) {
            page.onBGARefreshLayoutBeginRefreshing(null)
        }
    }

    /**
     * classifys are every channel there is and classifyList the user's own.
     */
    private fun getChannels() {
        val user = UserSessionUtils.getCurrentUser(activity)
        val request = TopicListRequest(activity)
        request.userId = user.userId
        request.token = user.token
        ApiService.topicList(request).applySchedulers()
            .subscribe(object : DialogObserver<ClassifyInfoList>(activity, this@DynamicFragment) {
                override fun onSuccess(response: BaseResponse<ClassifyInfoList>) {
                    if (response.isSuccess) {
                        // A null list in the reply leaves the previous list in place rather than
                        // emptying it.
                        if (response.appdata.classifyList != null) {
                            mineChannels = ArrayList(response.appdata.classifyList)
                        }
                        if (response.appdata.classifys != null) {
                            allChannels = ArrayList(response.appdata.classifys)
                        }
                        // getItemPosition returns POSITION_NONE, so this rebuilds every page and
                        // tab title from the new mineChannels.
                        pagerAdapter.notifyDataSetChanged()
                    } else {
                        showToast(response.msg)
                    }
                }
            })
    }

    private fun saveChannels(joinedIds: String) {
        val user = UserSessionUtils.getCurrentUser(activity)
        val request = SaveCategoryRequest(activity)
        request.userId = user.userId
        request.token = user.token
        // The ids string from the dialog is sent exactly as received.
        request.classifyIdList = joinedIds
        ApiService.saveCategory(request).applySchedulers()
            .subscribe(object : DialogObserver<Any>(activity, this@DynamicFragment) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    if (response.isSuccess) {
                        // Fetching again after the save makes the tabs follow the server's stored
                        // list, not the dialog's local copy.
                        getChannels()
                    } else {
                        showToast(response.msg)
                    }
                }
            })
    }

    private fun updatePlayerBar() {
        val player = HomeActivity.player
        // The bar shows only when it has not been closed, a player exists and that player has a
        // current song. Otherwise it is hidden.
        if (!UserDataCache.getInstance(activity as Context).playBarClose && player != null && player.getCurrentSong() != null) {
            player_bar.visibility = View.VISIBLE
            setPlayState(player.isPlaying)
            showVoice(player.getCurrentPlayList().titleMain, player.getCurrentSong().titleShort, player.getCurrentPlayList().pictureUrl)
        } else {
            player_bar.visibility = View.GONE
        }
    }

    private fun setPlayState(playing: Boolean) {
        // The close button shows only while playback is paused, and it is hidden while playing.
        if (playing) {
            iv_close.visibility = View.GONE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_pause)
        } else {
            iv_close.visibility = View.VISIBLE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    private fun showVoice(title: String, desc: String, pictureUrl: String) {
        tv_voice_title.text = title
        tv_voice_desc.text = desc
        iv_voice_img.setImageURI(pictureUrl)
    }

    /**
     * The feeds post "up" while the list moves on (bar out of the way) and "down" when it moves
     * back; they post only while the bar is not closed.
     */
    @Subscribe
    fun onDynamicScroll(event: DynamicScrollEvent) {
        // Without a player, scroll events leave the bar as it is.
        if (HomeActivity.player == null) {
            return
        }
        // Any other scrollType leaves the visibility unchanged.
        if ("up" == event.scrollType) {
            player_bar.visibility = View.GONE
        } else if ("down" == event.scrollType) {
            player_bar.visibility = View.VISIBLE
        }
    }

    @Subscribe
    fun onPlayerBarVisable(event: PlayerBottomBarEvent) {
        // Status 0 shows the bar with the event's play list and song. Status 2 also stores
        // playBarClose. Any other status only hides the bar, so the next onResume can show it
        // again.
        if (event.status == 0) {
            player_bar.visibility = View.VISIBLE
            showVoice(event.playList.titleMain, event.curSong.titleShort, event.playList.pictureUrl)
        } else if (event.status == 2) {
            UserDataCache.getInstance(activity as Context).playBarClose = true
            player_bar.visibility = View.GONE
        } else {
            player_bar.visibility = View.GONE
        }
    }

    @Subscribe
    fun onPlayerSateEvent(event: PlayerStateEvent) {
        setPlayState(event.isplay)
    }

    /**
     * Pages are built again whenever the channel list changes, so a page always matches its title.
     */
    inner class DynamicPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * The page the pager last made primary, which onSelected refreshes.
         */
        var current: Fragment? = null

        override fun getItem(position: Int): Fragment {
            // Positions 0 to 2 are fixed pages, and each later position maps to a user channel.
            // For example, position 4 gives mineChannels[1].
            return when (position) {
                0 -> DynamicContentFragment.newInstance("")
                1 -> DynamicVedioFragment.newInstance()
                2 -> DynamicFMFragment.newInstance()
                else -> DynamicContentFragment.newInstance(mineChannels[position - 3].classifyId)
            }
        }

        override fun getCount(): Int {
            // For example, 5 user channels give 8 pages.
            return 3 + mineChannels.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "推荐"
                1 -> "视频"
                2 -> "FM"
                else -> mineChannels[position - 3].classifyName
            }
        }

        override fun getItemPosition(obj: Any): Int {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so no page
            // stays bound to a channel that has moved.
            return PagerAdapter.POSITION_NONE
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            // Records the page on show so that onSelected can reach it.
            current = obj as Fragment
        }
    }

    companion object {
        fun newInstance(): DynamicFragment {
            return DynamicFragment()
        }
    }
}
