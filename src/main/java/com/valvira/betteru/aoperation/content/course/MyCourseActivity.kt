/*
 * Shows a two-page swipeable screen of MyCourseFragment lists under a shared tab strip, one page
 * with argument "1" and one with "0". onCreate sets up the title bar, links tl_tab to vp_content,
 * and then fills two parallel lists that the inner adapter reads by index. Each page change, by
 * swipe or by tab tap, sends one analytics event for that page. onResume and onPause bracket the
 * page's timing for the umeng agent.
 */
package com.valvira.betteru.aoperation.content.course

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.fragment.MyCourseFragment
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_collect_main.*

class MyCourseActivity : BaseActivity() {

    // Tab titles; entry i labels page i, and the list's size is the page count the adapter
    // reports.
    private var tabIndicators: MutableList<String>? = null
    // Page fragments, kept parallel to tabIndicators; if this list is shorter, getItem throws
    // IndexOutOfBoundsException for the missing positions.
    private var tabFragments: MutableList<Fragment>? = null
    private var contentAdapter: ContentPagerAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_main)

        setTransparentStatusBar()

        initBackButton()

        setTitleText("我的课程")

        // initTab runs before initContent, so tl_tab is bound to a ViewPager that has no adapter
        // yet; the tab labels come from the adapter's getPageTitle once initContent attaches it.
        initTab()

        initContent()
    }

    override fun onResume() {
        super.onResume()
        // The same page name goes to onPageStart here and to onPageEnd in onPause, so the agent
        // can pair them into one visit.
        MobclickAgent.onPageStart("我的课程")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("我的课程")
        MobclickAgent.onPause(this)
    }

    private fun initContent() {
        tabIndicators = ArrayList()
        // The order of insertion fixes the tab order: position 0 is the course list and position 1
        // is the unpaid list, which matches the branches in onPageSelected.
        tabIndicators!!.add("我的课程")
        tabIndicators!!.add("待支付")

        tabFragments = ArrayList()
        tabFragments!!.add(MyCourseFragment.newInstance("1")) //type 1已交钱的 0待支付
        tabFragments!!.add(MyCourseFragment.newInstance("0"))


        contentAdapter = ContentPagerAdapter(supportFragmentManager)
        vp_content.adapter = contentAdapter
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Runs only for the newly selected page: position 0 sends mycourse_clk_buy, position 1
            // sends mycourse_clk_nopay, and any other position sends nothing. Both maps share
            // page_name and title_name and differ only in clk_name and eltext.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    val map: MutableMap<String, Any> = HashMap()
                    map["clk_name"] = "mycourse_clk_buy"
                    map["page_name"] = "page_mycourse"
                    map["title_name"] = "我的课程"
                    map["eltext"] = "点击我的课程"
                    AnalyticsUtils.trackEvent(this@MyCourseActivity, "mycourse_event", map)
                }else if (position ==1 ){
                    val map: MutableMap<String, Any> = HashMap()
                    map["clk_name"] = "mycourse_clk_nopay"
                    map["page_name"] = "page_mycourse"
                    map["title_name"] = "我的课程"
                    map["eltext"] = "点击待付款"
                    AnalyticsUtils.trackEvent(this@MyCourseActivity, "mycourse_event", map)
                }
            }

        })
    }

    private fun initTab() {
        tl_tab.setTabTextColors(ContextCompat.getColor(this, R.color.black), ContextCompat.getColor(this, R.color.common_color))
        tl_tab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.common_color))
        tl_tab.setupWithViewPager(vp_content)
    }


    // Declared inner so it can read the activity's lists. Every method dereferences them with !!,
    // so the pager must not query this adapter before initContent has filled both lists.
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
