/*
 * Loads the counselor's schedule, queried with the current time, as one tab per day and fills a
 * three-column grid with the selected day's slots. Tapping a booked slot records its serviceId and
 * opens a ServiceTimeDialog built on the same schedule. The slot picked there is sent as that
 * booking's new start and end. On success the schedule loads again, which rebuilds the tabs and
 * passes the new data to the dialog. curPosition carries the day being viewed across these
 * reloads.
 */
package com.valvira.betteru.aoperation.consult

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.ServiceTimeAdapter
import com.valvira.betteru.custom.dialog.ServiceTimeDialog
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.SubscribeTime
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.ServantScheduleRequest
import com.valvira.betteru.net.model.request.SubscribeTimeList
import com.valvira.betteru.net.model.request.UpdateServiceTimeRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_my_schedule.*

/**
 * 我的日程：咨询师的预约时间表，一天一个标签。点一个已被预约的时段，可以在弹窗里把这次预约改到一个空闲时段。
 */
class MyScheduleActivity : BaseActivity() {

    // Index i matches tab i, since the tabs are built from this list in order.
    private var scheduleList: List<SubscribeTime> = ArrayList()
    private lateinit var timeAdapter: ServiceTimeAdapter
    private var timeDialog: ServiceTimeDialog? = null
    // Index of the selected tab, which lets getSchedule select the same day again after a reload.
    private var curPosition = 0
    // The booking whose time is being changed.
    private var changeServiceId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_schedule)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("我的日程")

        recyclerview_list.layoutManager = GridLayoutManager(this, 3)
        timeAdapter = ServiceTimeAdapter(this)
        recyclerview_list.adapter = timeAdapter
        // ServiceTimeAdapter forwards taps on booked slots only.
        timeAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(holder: RecyclerView.ViewHolder) {
                changeServiceId = timeAdapter.getItem(holder.adapterPosition).serviceId
                showTimeDialog()
            }
        })
        tl_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // scheduleList is replaced before the tabs are rebuilt, so each position seen here
                // exists in the new list; during a reload the first addTab fires this with 0 and
                // overwrites curPosition.
                curPosition = tab.position
                timeAdapter.clear()
                timeAdapter.addAll(scheduleList[curPosition].times)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        getSchedule()
    }

    private fun getSchedule() {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = ServantScheduleRequest(this)
        request.authorId = user.userId
        request.token = user.token
        request.queryTime = System.currentTimeMillis().toString()
        ApiService.servantSchedule(request).applySchedulers().subscribe(object : DialogObserver<SubscribeTimeList>(this@MyScheduleActivity) {
            override fun onSuccess(response: BaseResponse<SubscribeTimeList>) {
                if (response.isSuccess) {
                    scheduleList = response.appdata.servantScheduleList
                    // Rebuilding the tabs selects the first one; the day shown before is then
                    // selected again.
                    val position = curPosition
                    tl_tab.removeAllTabs()
                    // Cleared because an empty schedule adds no tabs, so nothing would refill the
                    // grid and the earlier day's slots would remain.
                    timeAdapter.clear()
                    for (day in scheduleList) {
                        tl_tab.addTab(tl_tab.newTab().setText(day.dateTime))
                    }
                    // For example, if the fourth day (3) was shown and the new list has three
                    // days, the first day stays selected.
                    if (position < scheduleList.size) {
                        tl_tab.getTabAt(position)!!.select()
                    }
                    // The dialog was built with an earlier load's list, so it is given the new
                    // one.
                    if (timeDialog != null) {
                        timeDialog!!.setTimes(scheduleList)
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    private fun showTimeDialog() {
        // Created once with the schedule of that moment and reused; later loads reach it through
        // setTimes.
        if (timeDialog == null) {
            timeDialog = ServiceTimeDialog(this, scheduleList, ServiceTimeDialog.TimeSelectListener { startTime, endTime, _ ->
                updateServiceTime(startTime, endTime)
            })
        }
        timeDialog!!.show()
    }

    private fun updateServiceTime(startTime: String, endTime: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = UpdateServiceTimeRequest(this)
        request.authorId = user.userId
        request.token = user.token
        // The booking tapped last; it is set before the dialog opens, so each submit moves that
        // booking.
        request.serviceId = changeServiceId
        request.dtStart = startTime
        request.dtEnd = endTime
        ApiService.updateServiceTime(request).applySchedulers().subscribe(object : DialogObserver<Any>(this@MyScheduleActivity) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    showToast("修改成功！")
                    // The dialog is dismissed only on success, so after a failure it stays open
                    // for another pick.
                    timeDialog!!.dismiss()
                    getSchedule()
                } else {
                    showToast(response.msg)
                }
            }
        })
    }
}
