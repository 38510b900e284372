/*
 * Shows the user's consultation orders as four swipeable tabs, each backed by a UserOrderFragment
 * built with its own status argument. onCreate calls initTab first, which styles the TabLayout and
 * links it to the ViewPager. initContent then fills the title list and the fragment list and
 * attaches the adapter. The inner adapter reads both lists by the same position, so the two lists
 * must stay the same length and in matching order. onResume and onPause report page start and page
 * end to MobclickAgent under the same page name.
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
import com.valvira.betteru.aoperation.fragment.UserOrderFragment
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_service_order.*

class UserOrderActivity : BaseActivity() {


    private var tabIndicators: MutableList<String>? = null
    private var tabFragments: MutableList<Fragment>? = null
    private var contentAdapter: ContentPagerAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_order)

        setTransparentStatusBar()
        initBackButton()
        setTitleText("我的咨询订单")

        initTab()
        initContent()

    }

    override fun onResume() {
        super.onResume()
        // The name given here must match the one passed to onPageEnd in onPause, or the page visit
        // is not paired up.
        MobclickAgent.onPageStart("我的咨询订单")
        MobclickAgent.onResume(this@UserOrderActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("我的咨询订单")
        MobclickAgent.onPause(this@UserOrderActivity)
    }

    private fun initContent() {
        tabIndicators = mutableListOf()
        tabIndicators!!.add("全部")
        tabIndicators!!.add("待付款")
        tabIndicators!!.add("待确认")
        tabIndicators!!.add("待咨询")


        tabFragments = mutableListOf()
        // Fragment i pairs with title i, so the empty-string argument belongs to the first tab,
        // "0" to the second, and so on. Adding a tab means adding to both lists at the same index.
        tabFragments!!.add(UserOrderFragment.newInstance(""))
        tabFragments!!.add(UserOrderFragment.newInstance("0"))
        tabFragments!!.add(UserOrderFragment.newInstance("2"))
        tabFragments!!.add(UserOrderFragment.newInstance("3"))


        contentAdapter = ContentPagerAdapter(supportFragmentManager)
        vp_content.adapter = contentAdapter
    }

    private fun initTab() {
        tl_tab.setTabTextColors(ContextCompat.getColor(this, R.color.black), ContextCompat.getColor(this, R.color.common_color))
        tl_tab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.common_color))
        // The tab strip takes its tabs and titles from the pager's adapter through getPageTitle,
        // so each title shown comes from tabIndicators.
        tl_tab.setupWithViewPager(vp_content)
    }

    inner class ContentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {
            return tabFragments!![position]
        }

        override fun getCount(): Int {
            // The page count comes from the title list, not the fragment list. If the title list
            // were longer, getItem would throw for the extra positions.
            return tabIndicators!!.size
        }


        override fun getPageTitle(position: Int): CharSequence? {
            return tabIndicators!![position]
        }


        // Pages are kept alive: the fragment is not removed when it leaves the screen
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

        }
    }
}
