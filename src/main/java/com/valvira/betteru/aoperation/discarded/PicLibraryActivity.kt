/*
 * Shows the picture library in a three-column grid, loaded by one request at creation. Tapping a
 * picture returns its pictureUrl to the caller as the "picUrl" extra with RESULT_OK and closes the
 * screen. The close button finishes without setting a result, and page-view analytics are recorded
 * on resume and pause.
 */
package com.valvira.betteru.aoperation.discarded

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.PicLibraryAdapter
import com.valvira.betteru.model.domain.PicLibraryInfoList
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.PicLibraryRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.android.synthetic.main.activity_pic_library.*

class PicLibraryActivity : BaseActivity() {

    private lateinit var mAdapter: PicLibraryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pic_library)
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        recyclerview_list.layoutManager = GridLayoutManager(this, 3)

        mAdapter = PicLibraryAdapter(this)
        recyclerview_list.adapter = mAdapter

        //第一次绑定时自动刷新列表
        getPicStorage()

        // The click is reported to the analytics helper before finishing; since no result is set
        // here, the caller receives RESULT_CANCELED.
        iv_close.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                finish()
            }
        })

        mAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
                // adapterPosition is -1 when the holder is no longer bound to an adapter position,
                // for example during a data change; such taps are ignored instead of reading a
                // wrong item.
                val position = viewHolder.adapterPosition
                if (position != -1) {
                    val info = mAdapter.getItem(position)
                    val intent = Intent()
                    intent.putExtra("picUrl", info.pictureUrl)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        com.umeng.analytics.MobclickAgent.onPageStart("BB图库")
        com.umeng.analytics.MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        com.umeng.analytics.MobclickAgent.onPageEnd("BB图库")
        com.umeng.analytics.MobclickAgent.onPause(this)
    }

    private fun getPicStorage() {
        // There is no paging: the whole library arrives in one response, and an empty list leaves
        // the grid empty.
        val request = ApiService.picLibrary(PicLibraryRequest(this))
        request.applySchedulers().subscribe(object : DialogObserver<PicLibraryInfoList>(this) {
            override fun onSuccess(response: BaseResponse<PicLibraryInfoList>) {
                if (response.isSuccess) {
                    if (response.appdata.pictureList.size > 0) {
                        mAdapter.addAll(response.appdata.pictureList)
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }
}
