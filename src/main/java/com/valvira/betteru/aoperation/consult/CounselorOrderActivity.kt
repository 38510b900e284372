/*
 * Shows the counselor's orders in three swipeable tabs (all, awaiting confirmation, awaiting
 * consultation), each a CounselorOrderFragment built with its own filter string. initTab styles
 * tl_tab and binds it to vp_content. initContent then fills the label and fragment lists and sets
 * the adapter that reads them. onResume and onPause report the page start and end to Umeng
 * analytics under the same page name.
 */
package com.valvira.betteru.aoperation.consult

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.view.ViewGroup

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.fragment.CounselorOrderFragment
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_service_order.*

/**
 * 我的订单
 */
class CounselorOrderActivity : BaseActivity(){

    private var tabIndicators: MutableList<String>? = null
    private var tabFragments: MutableList<Fragment>? = null
    private var contentAdapter: ContentPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_order)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("我的订单")
        // initTab binds the tabs before the pager has an adapter. TabLayout's setupWithViewPager
        // listens for adapter changes, so the tabs appear once initContent sets one.
        initTab()
        initContent()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("我的订单")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("我的订单")
        MobclickAgent.onPause(this)
    }

    private fun initContent() {
        tabIndicators = mutableListOf()
        tabIndicators!!.add("全部")
        tabIndicators!!.add("待确认")
        tabIndicators!!.add("待咨询")

        // Each fragment must line up with the label at the same index. Both lists must stay the
        // same length, because getCount reads the labels while getItem reads the fragments.
        tabFragments = mutableListOf()
        tabFragments!!.add(CounselorOrderFragment.newInstance(""))
        tabFragments!!.add(CounselorOrderFragment.newInstance("2"))
        tabFragments!!.add(CounselorOrderFragment.newInstance("3"))
        val fragmentManager : FragmentManager = supportFragmentManager
        contentAdapter = ContentPagerAdapter(fragmentManager)
        vp_content.adapter = contentAdapter
    }

    private fun initTab() {
        tl_tab.setTabTextColors(ContextCompat.getColor(this, R.color.black),
            ContextCompat.getColor(this, R.color.common_color)
        )
        tl_tab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.common_color))
        tl_tab.setupWithViewPager(vp_content)
    }

    // The adapter reads the activity's lists through !!, so it must only be attached after
    // initContent has filled them.
    inner class ContentPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm){
        override fun getItem(position: Int): Fragment {
            return tabFragments!![position]
        }

        override fun getCount(): Int {
            return tabIndicators!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabIndicators!![position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Pages are kept alive; nothing is destroyed here.
        }
    }
}
