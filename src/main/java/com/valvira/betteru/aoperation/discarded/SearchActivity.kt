/*
 * Runs a keyword search screen. Pressing the keyboard's search key checks the typed text, sends
 * one search request and passes the keyword to the adapter. The response either refills the list
 * or switches the adapter to its empty-state image and text. onResume and onPause report the page
 * to the analytics SDK as a start/end pair under the same page name.
 */
package com.valvira.betteru.aoperation.discarded

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.SearchAdapter
import com.valvira.betteru.model.domain.SearchContentList
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.SearchReqeust
import com.valvira.betteru.net.model.response.BaseResponse
import com.umeng.analytics.MobclickAgent

class SearchActivity : BaseActivity() {
    /**
     * Created in onCreate before any listener is set, so both the editor listener and the network
     * callback can use it without a null check.
     */
    private lateinit var mAdapter: SearchAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview_search).layoutManager = layoutManager
        mAdapter = SearchAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerview_search).adapter = mAdapter
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {

            // Returns true only for the IME search action, which consumes the event. Any other
            // action returns false and keeps the default editor behaviour.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // 判断是否是“SEARCH”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val mSearch = findViewById<EditText>(R.id.et_search).text.toString()// 输入框中输入的内容
                    if ("" == mSearch) {
                        showToast("请输入搜索内容！")
                    } else if (mSearch.replace(" ", "").length == 0) {
                        showToast("请输入搜索内容！")
                    } else {
                        searchContent(mSearch)
                        // The adapter gets the keyword right after the request is sent, before any
                        // response arrives.
                        mAdapter.setKeyWords(mSearch)
                    }
                    return true
                }
                return false
            }
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { view -> finish() }
    }

    /**
     * 搜索内容
     *
     * @param keyWords 搜索关键字
     */
    private fun searchContent(keyWords: String) {
        val request = SearchReqeust(this)
        request.keyWords = keyWords
        // Asks for page 1 with a page size of 2, and this screen never asks for another page.
        request.type = "1"
        request.page = 1
        request.pageSize = 2
        val observable = ApiService.searchContent(request)
        observable.applySchedulers().subscribe(object : DialogObserver<SearchContentList>(this) {
            override fun onSuccess(response: BaseResponse<SearchContentList>) {
                if (response.isSuccess) {
                    // Clearing first makes a new search replace the earlier results. On a failed
                    // response the old list stays and only the server message is shown.
                    mAdapter.clear()
                    // An empty topicTypes list shows the empty-state view instead of rows.
                    if (response.appdata.topicTypes.size > 0) {
                        mAdapter.addAll(response.appdata.topicTypes)
                    } else {
                        mAdapter.setEmptyText("暂无您搜索的内容")
                        mAdapter.setEmptyImageRes(R.drawable.bg_content_empty)
                        mAdapter.setShowEmpty(true)
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The page name must match the onPageEnd call in onPause so the analytics SDK pairs them.
        MobclickAgent.onPageStart("搜索页面")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("搜索页面")
        MobclickAgent.onPause(this)

    }

}
