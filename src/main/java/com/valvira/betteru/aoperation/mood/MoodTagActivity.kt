/*
 * Lets the user pick a mood tag, either from the list loaded when the screen opens or by
 * searching. On create it loads the list with an empty query, and the keyboard's search key loads
 * matches for the typed text. Each successful load replaces the adapter's contents. For a
 * non-empty query, a tag made from the query wrapped in '#' goes to the top and the input is
 * cleared. Tapping a row returns its tagName to the caller under the extra "tag" with RESULT_OK
 * and closes the screen.
 */
package com.valvira.betteru.aoperation.mood

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.content.Intent
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.MoodTagAdapter
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.model.domain.MoodTag
import com.valvira.betteru.model.domain.MoodTagList
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.MoodTagRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_mood_tag.*

/**
 * 心情标签
 *
 */

class MoodTagActivity : BaseActivity() {

    //我的标签
    private var mineTags: List<String> = ArrayList()
    //搜索标签
    private lateinit var searchAdapter: MoodTagAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_tag)
        // The translucent status flag exists only from API 19, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val layoutManager = LinearLayoutManager(this)
        recyclerview_list.layoutManager = layoutManager
        // searchAdapter is lateinit, and it is assigned here before the listeners and the first
        // load use it.
        searchAdapter = MoodTagAdapter(this)
        recyclerview_list.adapter = searchAdapter

        //搜索输入框的搜索事件
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //判断
                    val tag = et_search.text.toString()
                    if (AppUtils.isNullOrEmpty(tag)) {
                        showToast("请输入标签内容哦~")
                    } else if (tag.replace(" ", "").length == 0) {
                        showToast("请输入标签内容哦~")
                    } else {
                        loadMoodTags(tag)
                    }
                    // Returning true consumes the search action. Any other action returns false
                    // and gets the editor's default handling.
                    return true
                }
                return false
            }

        })
        // The first load passes "", so onSuccess adds no '#'-wrapped entry and leaves the input
        // alone.
        loadMoodTags("")
        iv_close.setOnClickListener {
            finish()
        }
        //搜索结果的点击
        searchAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
                val position = viewHolder.adapterPosition
                // adapterPosition is -1 when the holder is no longer bound to an item, for example
                // during a refresh, so the click is ignored.
                if (position == -1) return
                val moodTag = searchAdapter.getItem(position)
                val intent = Intent()
                intent.putExtra("tag", moodTag.tagName)
                // The caller reads the chosen tag name from the "tag" extra of this result.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

    }

    //加载标签
    private fun loadMoodTags(tag: String) {
        val tagRequest = MoodTagRequest(this)
        tagRequest.tagName = tag
        ApiService.moodTags(tagRequest).applySchedulers()
            .subscribe(object : DialogObserver<MoodTagList>(this) {

                override fun onSuccess(result: BaseResponse<MoodTagList>) {
                    if (result.isSuccess) {
                        // Clearing first makes each response replace the list instead of appending
                        // to it.
                        searchAdapter.clear()
                        val tagNameList = result.appdata.tagNameList
                        // The captured query parameter decides this, not the current text of the
                        // input.
                        if ("" != tag) {
                            //代表是搜索标签
                            tagNameList.add(0, MoodTag("#" + tag + "#"));
                            // The input is cleared only after a successful search response, so a
                            // failed search keeps the typed text.
                            et_search.setText("")
                        }
                        searchAdapter.addAll(tagNameList)
                    } else {
                        // On failure the current list stays as it was and only the server message
                        // is shown.
                        showToast(result.msg)
                    }
                }

            })
    }

    override fun onResume() {
        super.onResume();
        // The page name matches the one passed to onPageEnd in onPause, so start and end are
        // paired.
        MobclickAgent.onPageStart("心情标签")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("心情标签")
        MobclickAgent.onPause(this)
    }
}
