/*
 * Shows the user's saved items as five swipeable tabs, each page a ColloctFragment built from a
 * two-digit type code. onCreate links the TabLayout to vp_content in initTab, then initContent
 * fills the title and fragment lists and attaches the pager adapter. The adapter reads both lists
 * by position, so a title and its fragment are paired only by sharing an index.
 */
package com.valvira.betteru.aoperation.content

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.fragment.ColloctFragment
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_collect_main.*

/**
 * 我的收藏
 */

class MyCollectActivity : BaseActivity() {
    // Stays null until initContent runs, and the adapter dereferences it with !!, so it must be
    // filled before the pager asks for pages.
    private var tabIndicators: MutableList<String>? = null
    private var tabFragments: MutableList<Fragment>? = null
    private var contentAdapter: ContentPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_main)
        setTransparentStatusBar()

        initBackButton()
        setTitleText("我的收藏")
        initTab()
        initContent()
    }


    override fun onResume() {
        super.onResume()
        // The page name passed here must match the one passed to onPageEnd in onPause so the two
        // calls are paired.
        MobclickAgent.onPageStart("我的收藏")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("我的收藏")
        MobclickAgent.onPause(this)
    }

    /**
     * 初始化内容页面
     */
    private fun initContent() {
        tabIndicators = mutableListOf("课程", "文章", "FM", "视频", "测试")
        // Must have the same length and order as tabIndicators: getCount uses the title list's
        // size, but getItem indexes this list.
        tabFragments = mutableListOf(ColloctFragment.getInstance("05"),//课程
                ColloctFragment.getInstance("01"),//文章
                ColloctFragment.getInstance("03"),//FM
                ColloctFragment.getInstance("08"),//视频
                ColloctFragment.getInstance("04"))//测试

        // FragmentPagerAdapter keeps the created pages attached, so all five fragments built above
        // are reused rather than recreated on swipe.
        contentAdapter = ContentPagerAdapter(supportFragmentManager)
        vp_content.adapter = contentAdapter
    }

    /**
     * 初始化tab
     */
    private fun initTab() {
        //设置TabLayout文字颜色 设置TabLayout上示器颜色
        tl_tab.setTabTextColors(ContextCompat.getColor(this, R.color.black), ContextCompat.getColor(this, R.color.common_color))
        tl_tab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.common_color))
        tl_tab.setupWithViewPager(vp_content)
    }

    // Inner so it can read the activity's tabFragments and tabIndicators directly.
    inner class ContentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return tabFragments!![position]
        }

        override fun getCount(): Int {
            return tabIndicators!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabIndicators!![position]
        }
    }
}
