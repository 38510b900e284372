/*
 * Lets a counselor edit weekly service time slots. On create it loads the slots from the server
 * and shows each weekday's slots in its own three-column grid. It also keeps a flat copy of every
 * slot in checkTimeList, plus a map from a weekday-plus-interval key to that slot's index there.
 * ServiceTimeSetEvent posts on the event bus flip a slot's status between "1" and "0" in the copy,
 * found through the map. Saving filters the status "1" slots into serviceTimeList and sends them,
 * closing the screen on success; leaving through the back icon asks for confirmation first.
 */
package com.valvira.betteru.aoperation.consult

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.ServiceTimeAdapter2
import com.valvira.betteru.custom.dialog.CommonHintDialog
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.model.domain.ServiceTime
import com.valvira.betteru.model.domain.ServiceTimeInfoList
import com.valvira.betteru.model.domain.ServiceTimeList
import com.valvira.betteru.model.event.ServiceTimeSetEvent
import com.valvira.betteru.net.ApiCall
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.ServiceTimeRequest
import com.valvira.betteru.net.model.request.ServiceTimeSetRequest
import com.valvira.betteru.net.model.response.BaseResponse

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray

import kotlinx.android.synthetic.main.activity_service_time_settings.*

import org.greenrobot.eventbus.Subscribe

import java.util.ArrayList
import java.util.HashMap

//服务时间设置
class  CounselorTimeSettingsActivity :BaseActivity(), View.OnClickListener {

    /**
     * Flat copies of every loaded slot in load order: weekday by weekday, then slot order within
     * the day. Index i here is the value stored for that slot in hashTimePosition, and
     * onTimeSetEvent edits status in place. It stays empty until the load succeeds.
     */
    private var checkTimeList: MutableList<ServiceTime> = ArrayList()

    /**
     * Rebuilt on each save by filterCheckServiceTime from the status "1" entries of checkTimeList;
     * this is the list that gets sent.
     */
    private var serviceTimeList: MutableList<ServiceTime> = ArrayList()

    /**
     * Last index handed out in checkTimeList; it starts at -1 so the increment before each put in
     * getTimeData gives the first slot index 0.
     */
    private var curPosition = -1

    /**
     * Maps weeks concatenated with timeInterval to that slot's index in checkTimeList.
     */
    private lateinit var hashTimePosition: HashMap<String, Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_time_settings)
        // Paired with the unregister in onDestroy, so events reach this screen only between the
        // two calls.
        EventBusUtils.registerIfNeeded(this)
        setTransparentStatusBar()
        setTitleText("服务时间设置")
        iv_title_back.visibility = View.VISIBLE
        tv_title_des.visibility = View.VISIBLE
        tv_title_des.text = "保存"

        // Must exist before getTimeData's callback fills it and before onTimeSetEvent reads it.
        hashTimePosition = HashMap()

        setListener()
        getTimeData()

        iv_title_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {

                // The labels cross the listeners. The confirm button reads "取消" and only dismisses
                // through DismissHintListener, while the cancel button reads "确定退出" and closes the
                // screen.
                CommonHintDialog(this@CounselorTimeSettingsActivity)
                    .setContentText("确定退出时间设置吗？")
                    .setConfirmColor(R.color.common_color)
                    .setConfirmText("取消")
                    .setCancelColor(R.color.text_black)
                    .setCancelText("确定退出")
                    .setConfirmListener(DismissHintListener())
                    .setCancelListener(object : CommonHintDialog.OnCommonHintClickListener{
                        override fun onClick(dialog: CommonHintDialog) {
                            dialog.dismiss()
                            finish()
                        }
                    })

                    .show()
            }
        })
        tv_title_des.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // checkTimeList is empty until the slot list has loaded, so saving before then
                // only shows the toast. Once loaded, the request is sent even when no slot has
                // status "1", carrying an empty list.
                if(checkTimeList.size > 0) {
                    filterCheckServiceTime()
                    updateServiceTime()
                } else {
                    AppUtils.showToast(this@CounselorTimeSettingsActivity, "您还没有选择时间哦~")
                }

                // The save click is tracked whether or not a request was sent.
                var properties = HashMap<String, Any>()
                properties["clk_name"] ="counselor_settings_clk_save"
                properties["page_name"] ="page_counselor_settings"
                properties["title_name"] ="服务时间设置"
                properties["eltext"] ="保存设置"
                AnalyticsUtils.trackEvent(this@CounselorTimeSettingsActivity, "counselor_settings_event", properties)

            }
        })
    }

    //注销事件
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
    }


    //根据事件更新时间段的选中状态
    @Subscribe
    fun onTimeSetEvent(event: ServiceTimeSetEvent) {
        // Event types other than "add" and "delete" are ignored.
        if("add" == event.type) {
            // The key is built the same way as in getTimeData. The !! throws if the event names a
            // slot that was never loaded, for example one arriving before the load finished.
            var position: Int  = hashTimePosition.get(event.timeInfo.weeks+event.timeInfo.timeInterval)!!

            // Only the copy in checkTimeList changes here; this method does not touch the
            // adapters' own items.
            checkTimeList[position].status = "1"

            var properties = HashMap<String, Any>()
            properties["clk_name"] ="counselor_settings_clk_add"
            properties["page_name"] ="page_counselor_settings"
            properties["title_name"] ="服务时间设置"
            properties["eltext"] ="添加时间段"
            AnalyticsUtils.trackEvent(this, "counselor_settings_event", properties)

        } else if("delete" == event.type) {
            var position: Int  = hashTimePosition.get(event.timeInfo.weeks+event.timeInfo.timeInterval)!!
            checkTimeList[position].status = "0"

            var properties = HashMap<String, Any>()
            properties["clk_name"] ="counselor_settings_clk_minus"
            properties["page_name"] ="page_counselor_settings"
            properties["title_name"] ="服务时间设置"
            properties["eltext"] ="减少时间段"
            AnalyticsUtils.trackEvent(this, "counselor_settings_event", properties)
        }

    }

    //设置周列表
    private fun initView(list: MutableList<ServiceTimeList>) {

        // Indexes 0 to 6 go to the Monday through Sunday grids in order. Entries past index 6 are
        // not shown, yet getTimeData still copies their slots into checkTimeList. Each grid gets a
        // fresh adapter and three columns.
        for(i in 0 until list.size) {

            if(i == 0) {
                var layoutManager = GridLayoutManager(this, 3)
                recyclerView_mon.layoutManager = layoutManager
                var adapter = ServiceTimeAdapter2(this)
                recyclerView_mon.adapter = adapter
                adapter.addAll(list[i].timeList);
            } else if(i == 1) {
                var layoutManager = GridLayoutManager(this, 3)
                recyclerView_tue.layoutManager = layoutManager
                var adapter = ServiceTimeAdapter2(this)
                recyclerView_tue.adapter = adapter
                adapter.addAll(list[i].timeList);
            } else if(i == 2) {
                var layoutManager = GridLayoutManager(this, 3)
                recyclerView_wed.layoutManager = layoutManager
                var adapter = ServiceTimeAdapter2(this)
                recyclerView_wed.adapter = adapter
                adapter.addAll(list[i].timeList);
            } else if(i == 3) {
                var layoutManager = GridLayoutManager(this, 3)
                recyclerView_thu.layoutManager = layoutManager
                var adapter = ServiceTimeAdapter2(this)
                recyclerView_thu.adapter = adapter
                adapter.addAll(list[i].timeList);
            } else if(i == 4) {
                var layoutManager = GridLayoutManager(this, 3)
                recyclerView_fri.layoutManager = layoutManager
                var adapter = ServiceTimeAdapter2(this)
                recyclerView_fri.adapter = adapter
                adapter.addAll(list[i].timeList);
            } else if(i == 5) {
                var layoutManager = GridLayoutManager(this, 3)
                recyclerView_sat.layoutManager = layoutManager
                var adapter = ServiceTimeAdapter2(this)
                recyclerView_sat.adapter = adapter
                adapter.addAll(list[i].timeList);
            } else if(i == 6) {
                var layoutManager = GridLayoutManager(this, 3)
                recyclerView_sun.layoutManager = layoutManager
                var adapter = ServiceTimeAdapter2(this)
                recyclerView_sun.adapter = adapter
                adapter.addAll(list[i].timeList);
            }
        }

    }


    private fun setListener() {


    }

    override fun onClick(view: View) {
        when(view.id) {

        }
    }

    private fun getTimeData() {
        // The current user's id and token identify whose slots are fetched.
        var sessionInfo = UserSessionUtils.getCurrentUser(this)
        var authorId = sessionInfo.userId
        var token = sessionInfo.token

        var serviceTimeRequest = ServiceTimeRequest(this)
        serviceTimeRequest.authorId = authorId
        serviceTimeRequest.token = token
        var observable: ApiCall<BaseResponse<ServiceTimeInfoList>> = ApiService.serviceTimeList(serviceTimeRequest)
        observable.applySchedulers().subscribe(object : DialogObserver<ServiceTimeInfoList>(this) {
            override fun onSuccess(response: BaseResponse<ServiceTimeInfoList>) {
                if(response.isSuccess()) {
                    var list: MutableList<ServiceTimeList> = response.appdata.serviceTimeList

                    // The grids are built before the flat copy, and both read the same list, so
                    // grid items and checkTimeList entries follow one order.
                    initView(list)

                    for(i in 0 until list.size) {

                        // For example, Monday with three slots and Tuesday with two get indexes 0,
                        // 1, 2 and 3, 4 in checkTimeList and hashTimePosition. If two slots share
                        // a key, the later index replaces the earlier one in the map. Only
                        // timeInterval, weeks and status are copied into each new ServiceTime.
                        for(item in list[i].timeList) {
                            var serviceTime = ServiceTime()
                            serviceTime.timeInterval = item.timeInterval
                            serviceTime.weeks = item.weeks
                            serviceTime.status = item.status
                            checkTimeList.add(serviceTime)
                            curPosition++
                            hashTimePosition.put(item.weeks+item.timeInterval, curPosition)
                        }
                    }
                }
            }
        })
    }

    //筛选选中的时间
    private fun filterCheckServiceTime() {
        // Clearing first keeps repeated saves from sending a slot twice.
        serviceTimeList.clear()
        for(serviceTime in checkTimeList) {
            if("1" == serviceTime.status) {
                serviceTimeList.add(serviceTime)
            }
        }
    }

    private fun updateServiceTime() {
        var sessionInfo = UserSessionUtils.getCurrentUser(this)
        var authorId = sessionInfo.userId
        var token = sessionInfo.token

        var serviceTimeSetRequest = ServiceTimeSetRequest(this)
        serviceTimeSetRequest.authorId = authorId
        serviceTimeSetRequest.token = token
        // The round trip through a JSON string turns the ServiceTime objects into a fastjson
        // JSONArray of their serialized fields.
        serviceTimeSetRequest.serviceTimeList = JSON.parseArray(JSON.toJSONString(serviceTimeList))
        // This save request carries the same session id and token as the load.
        var observable: ApiCall<BaseResponse<Any>> = ApiService.setServiceTime(serviceTimeSetRequest)
        observable.applySchedulers().subscribe(object : DialogObserver<Any>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                // On a response that is not a success, the screen stays open and the selections
                // are kept.
                if(response.isSuccess()) {
                    AppUtils.showToast(this@CounselorTimeSettingsActivity, "保存成功！")
                    finish()
                }
            }
        })
    }
}
