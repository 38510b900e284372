/*
 * Shows three swipeable MyTestFragment pages under one tab strip, built with the type arguments
 * "0", "1" and "2". The flow matches the course screen: onCreate binds tl_tab to vp_content, and
 * initContent then fills the parallel title and fragment lists, attaches the adapter and registers
 * a page listener. That listener reports one analytics event per selected page. The onResume and
 * onPause overrides pair page-start and page-end calls to the umeng agent under the same page
 * name.
 */
package com.valvira.betteru.aoperation.content.test

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.fragment.MyTestFragment
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_collect_main.*

class MyTestActivity : BaseActivity() {

    // Labels for the three tabs; the size of this list decides how many pages the pager shows.
    private var tabIndicators: MutableList<String>? = null
    // Fragments in the same order as tabIndicators; the entry at index i is shown under the title
    // at index i.
    private var tabFragments: MutableList<Fragment>? = null
    private var contentAdapter: ContentPagerAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_main)

        setTransparentStatusBar()

        initBackButton()

        setTitleText("我的测试")

        // The tab strip is linked before the adapter exists; its titles are filled later from
        // getPageTitle when initContent sets vp_content.adapter.
        initTab()

        initContent()

    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause; the name strings must stay identical for the two calls
        // to match up.
        MobclickAgent.onPageStart("我的测试")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("我的测试")
        MobclickAgent.onPause(this)
    }

    private fun initContent() {
        tabIndicators = ArrayList()
        // Position to type: 0 is unfinished with "0", 1 is finished with "1", and 2 is awaiting
        // payment with "2". Adding a tab means adding a title here, a fragment below and, if it
        // should be tracked, a branch in onPageSelected.
        tabIndicators!!.add("未完成")
        tabIndicators!!.add("已完成")
        tabIndicators!!.add("待支付")

        tabFragments = ArrayList()
        tabFragments!!.add(MyTestFragment.newInstance("0"))
        tabFragments!!.add(MyTestFragment.newInstance("1"))
        tabFragments!!.add(MyTestFragment.newInstance("2"))


        contentAdapter = ContentPagerAdapter(supportFragmentManager)
        vp_content.adapter = contentAdapter
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Maps the selected position to a clk_name: for example, swiping to page 1 sends
            // mytest_clk_finish under the mytest_event event. A position outside 0 to 2 matches no
            // branch and sends nothing.
            override fun onPageSelected(position: Int) {
                if (position ==0 ){
                    val map: MutableMap<String, Any> = HashMap()
                    map["clk_name"] = "mytest_clk_unfinished"
                    map["page_name"] = "page_mytest"
                    map["title_name"] = "我的测试"
                    map["eltext"] = "点击未完成"
                    AnalyticsUtils.trackEvent(this@MyTestActivity, "mytest_event", map)
                }else if (position == 1){
                    val map: MutableMap<String, Any> = HashMap()
                    map["clk_name"] = "mytest_clk_finish"
                    map["page_name"] = "page_mytest"
                    map["title_name"] = "我的测试"
                    map["eltext"] = "点击已完成"
                    AnalyticsUtils.trackEvent(this@MyTestActivity, "mytest_event", map)
                }else if (position == 2){
                    val map: MutableMap<String, Any> = HashMap()
                    map["clk_name"] = "mytest_clk_nopay"
                    map["page_name"] = "page_mytest"
                    map["title_name"] = "我的测试"
                    map["eltext"] = "点击待付款"
                    AnalyticsUtils.trackEvent(this@MyTestActivity, "mytest_event", map)
                }
            }

        })
    }

    private fun initTab() {
        tl_tab.setTabTextColors(ContextCompat.getColor(this, R.color.black), ContextCompat.getColor(this, R.color.common_color))
        tl_tab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.common_color))
        tl_tab.setupWithViewPager(vp_content)
    }


    // Serves pages straight from the activity's lists. getCount uses tabIndicators but getItem
    // uses tabFragments, so the two lists must stay the same length, or a page index can run past
    // the end of tabFragments.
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
