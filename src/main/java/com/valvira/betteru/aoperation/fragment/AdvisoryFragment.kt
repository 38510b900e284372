/*
 * Pages through servantMatch results ten at a time into a ServantAdapter list. The three filter
 * strings, the page index and the loading flag are shared by the load-more listener, the match
 * dialog callback and getServantData. A new filter choice resets the page to 1, so onSuccess
 * clears the list before adding rows. A failed page steps the index back, so the next load-more
 * asks for the same page again. Match options are fetched once, then read from UserDataCache.
 */
package com.valvira.betteru.aoperation.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.aoperation.consult.CounselorIntroActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.ServantAdapter
import com.valvira.betteru.custom.dialog.ServiceMatchDialog
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.ServantInfoList
import com.valvira.betteru.model.domain.ServiceMatch
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.BaseRequest
import com.valvira.betteru.net.model.request.ServantRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.fragment_advisory.*

/**
 * 心语：咨询师匹配。列出咨询师，按匹配弹窗里选的擅长领域、服务方式和性别筛选，点一位进入其主页。
 */
class AdvisoryFragment : BaseFragment() {
    companion object {
        fun newInstance(): AdvisoryFragment {
            return AdvisoryFragment()
        }
    }

    private var servantAdapter: ServantAdapter? = null
    // Built on the first show and reused after that, so it keeps the ServiceMatch it was created
    // with, even if the cache changes later.
    private var matchDialog: ServiceMatchDialog? = null
    // True from the moment a request is sent until onResponseBegin. While it is true, load-more
    // requests are dropped, so no page number is skipped.
    private var isLoading = false
    // One-based page number, sent as request.page.
    private var mPageIndex = 1

    // The last choice from the match dialog; empty strings match every counselor.
    private var skilled = ""
    private var serviceType = ""
    private var gender = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_advisory, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerview_list.layoutManager = LinearLayoutManager(activity)
        servantAdapter = ServantAdapter(activity!!)
        recyclerview_list.adapter = servantAdapter
        servantAdapter!!.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                if (!isLoading) {
                    mPageIndex++
                    getServantData()
                }
            }
        })
        servantAdapter!!.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(holder: RecyclerView.ViewHolder) {
                val intent = Intent(activity, CounselorIntroActivity::class.java)
                // The row is looked up by its adapter position at tap time, and its authorId is
                // passed to the counselor page.
                intent.putExtra("authorId", servantAdapter!!.getItem(holder.adapterPosition).authorId)
                startActivity(intent)
            }
        })
        tv_match.setOnClickListener {
            // The match options are fetched once and then read from the cache.
            val matchData = UserDataCache.getInstance(activity).serviceMatch
            if (matchData != null) {
                showMatchDialog(matchData)
            } else {
                getMatchData()
            }
        }
        getServantData()
    }

    private fun showMatchDialog(matchData: ServiceMatch) {
        if (matchDialog == null) {
            matchDialog = ServiceMatchDialog(activity, matchData, ServiceMatchDialog.MatchListener { tagsValue, serviceTypeValue, genderValue ->
                skilled = tagsValue
                serviceType = serviceTypeValue
                gender = genderValue
                matchDialog!!.dismiss()
                // Going back to page 1 makes onSuccess clear the old rows, so the filtered results
                // replace the list instead of being appended to it.
                mPageIndex = 1
                getServantData()
            })
        }
        matchDialog!!.show()
    }

    private fun getMatchData() {
        ApiService.serviceMatch(BaseRequest(activity)).applySchedulers().subscribe(object : DialogObserver<ServiceMatch>(activity, this) {
            override fun onSuccess(response: BaseResponse<ServiceMatch>) {
                if (response.isSuccess) {
                    // Caching the reply lets the next tap on tv_match open the dialog with no
                    // request.
                    UserDataCache.getInstance(activity).putServiceMtach(response.appdata)
                    showMatchDialog(response.appdata)
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    private fun getServantData() {
        // Set before the call, so a load-more fired while this request runs is ignored.
        isLoading = true
        val request = ServantRequest(activity)
        request.skilled = skilled
        request.serviceType = serviceType
        request.gender = gender
        request.page = mPageIndex
        // A full page of 10 turns load-more on in onSuccess.
        request.pageSize = 10
        ApiService.servantMatch(request).applySchedulers().subscribe(object : DialogObserver<ServantInfoList>(activity, this) {

            override fun onResponseBegin() {
                super.onResponseBegin()
                // The flag is cleared here, not in onSuccess or onFailure.
                isLoading = false
            }

            override fun onSuccess(response: BaseResponse<ServantInfoList>) {
                if (response.isSuccess) {
                    val list = response.appdata.servantList
                    // On page 1 the list is rebuilt. If page 1 comes back empty, the empty view is
                    // shown with its text and picture.
                    if (mPageIndex == 1) {
                        servantAdapter!!.clear()
                        if (list.size == 0) {
                            servantAdapter!!.setEmptyText("暂时没有匹配的咨询师")
                            servantAdapter!!.setEmptyImageRes(R.drawable.bg_content_empty)
                            servantAdapter!!.setShowEmpty(true)
                        }
                    }
                    // A page of 10 rows keeps load-more on, and 7 rows turn it off. If the last
                    // page holds exactly 10, one more request returns 0 rows and turns it off.
                    servantAdapter!!.setShowLoadMore(list.size == 10)
                    servantAdapter!!.addAll(list)
                } else {
                    // The page is stepped back so that the next load-more asks for the same page.
                    // Page 1 is never decremented.
                    if (mPageIndex > 1) mPageIndex--
                    showToast(response.msg)
                }
            }

            override fun onFailure(e: Throwable) {
                // A network failure steps the page back the same way, but shows no toast here.
                if (mPageIndex > 1) {
                    mPageIndex--
                }
            }
        })
    }
}
