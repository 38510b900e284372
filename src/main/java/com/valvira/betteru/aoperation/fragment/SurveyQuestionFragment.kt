/*
 * Runs a paged survey screen. It checks the network, loads the survey with type "02", and builds
 * one ViewPager page per question, except that the first page covers both question 0 (gender) and
 * question 1 (age). Each choice is written into answerList, whose entries line up one-to-one with
 * questionList by index. On the last page a submit button sends the whole answerList. A successful
 * submit marks the user's survey as done and opens the returned result URL in a web page. Failed
 * loads or submits show dialogs that let the user retry.
 */
package com.valvira.betteru.aoperation.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.aoperation.common.HomeActivity
import com.valvira.betteru.aoperation.common.web.WebActivity
import com.valvira.betteru.config.AppPreferences
import com.valvira.betteru.custom.adapter.AgeOptionAdapter
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.QuestionOptionAdapter
import com.valvira.betteru.custom.dialog.AnimatedAlertDialog
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.format.ClickFilter
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.custom.view.ImageViewerDialog
import com.valvira.betteru.custom.view.ViewPagerSlide
import com.valvira.betteru.custom.view.ViewUtils
import com.valvira.betteru.model.domain.AnswerInfo
import com.valvira.betteru.model.domain.QuestionInfo
import com.valvira.betteru.model.domain.SurveyAnswer
import com.valvira.betteru.model.domain.SurveyInfo
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.SurveyQueryRequest
import com.valvira.betteru.net.model.request.SurveySubmitRequest
import com.valvira.betteru.net.model.response.BaseResponse

/**
 * 问卷调查的界面
 */
class SurveyQuestionFragment : BaseFragment() {
    /**
     * Set by a successful survey query. The pager adapter reads it by index, so it must be
     * non-null before the adapter is attached.
     */
    private var questionList: List<QuestionInfo>? = null
    /**
     * Has one entry per question, in the same order as questionList. A page's click handlers fill
     * in optionId at the matching index, and the list is sent whole on submit.
     */
    private var answerList: MutableList<AnswerInfo> = ArrayList()
    /**
     * Empty until a gender image is tapped. The next-step button checks that this is non-empty
     * before leaving the first page.
     */
    private var gender = ""
    /**
     * Holds the tapped age option's text. Only its emptiness is checked, and the answer itself
     * goes into answerList[1].
     */
    private var age = ""

    /**
     * Comes from the server response. A value of "1" shows the close button, which lets the user
     * skip the survey.
     */
    private var skipFlag = ""

    companion object {
        /**
         * Takes no arguments, so the fragment carries no bundle state and loads everything itself
         * in onActivityCreated.
         */
        fun newInstance(): SurveyQuestionFragment {
            return SurveyQuestionFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_survey, container, false)
    }

    /**
     * The fragment's view exists by this point, so the click listeners below can safely find it
     * with view!!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading starts only after the network check passes, and offline it starts only once the
        // user confirms the retry dialog.
        checkNetWork()
        // Closing opens the home screen, finishes this activity, and stores the fact that the user
        // skipped the survey.
        view!!.findViewById<View>(R.id.tv_close).setOnClickListener {
            startActivity(Intent(activity, HomeActivity::class.java))
            activity!!.finish()
            AppPreferences.getInstance(activity).saveSurveySkip(true) // 当前用户是跳过了调查
        }
        // An empty listener makes the root clickable, so taps on it are consumed here and do not
        // reach anything underneath.
        view!!.findViewById<View>(R.id.layout_all).setOnClickListener { }
    }

    /**
     * 检测当前网络是否正常
     */
    private fun checkNetWork() {
        // When offline, this shows a dialog and stops. Confirming dismisses the dialog and runs
        // the check again, so it repeats until the network is up or the user cancels.
        if (!AppUtils.isNetworkAvailable(activity)) {
            AnimatedAlertDialog(activity)
                .setTitleText("当前网络异常")
                .setContentText("请检查你的设备是否正常联网哦")
                .setConfirmText("刷新")
                .setCancelText("取消")
                .setConfirmColor(R.color.common_color)
                .setCancelColor(R.color.text_black)
                .setConfirmListener({ dialog ->
                    dialog.dismiss()
                    checkNetWork()
                })
                .setCancelListener({ dialog -> dialog.dismiss() })
                .show()
            return
        }
        getQuestionData()
    }

    /**
     * 获取问卷调查数据
     */
    private fun getQuestionData() {
        // The loading indicator is hidden in onResponseBegin, and again in onError.
        showLoading()
        val request = SurveyQueryRequest(activity)
        // The query asks for survey type "02", and this is the only survey this screen loads.
        request.surveyType = "02"
        val request1 = ApiService.surveyQuery(request)
        request1.observable
            .subscribe(object : DialogObserver<SurveyInfo>(activity, this) {
                override fun onResponseBegin() {
                    super.onResponseBegin()
                    dismissLoading()
                }

                override fun onSuccess(model: BaseResponse<SurveyInfo>) {
                    if (model.isSuccess) {
                        // Only "1" shows the close button, and any other value, including an empty
                        // one, hides it.
                        skipFlag = model.appdata.skipFlag
                        if ("1" == skipFlag) {
                            view!!.findViewById<TextView>(R.id.tv_close).visibility = View.VISIBLE
                        } else {
                            view!!.findViewById<TextView>(R.id.tv_close).visibility = View.GONE
                        }
                        questionList = model.appdata.questionList
                        // Swiping is turned off, so pages change only when the code sets
                        // currentItem after a valid choice or a back tap.
                        view!!.findViewById<ViewPagerSlide>(R.id.view_pager).setSlide(false)
                        // The adapter is attached before answerList is filled. No page can record
                        // an answer until this synchronous loop has finished.
                        view!!.findViewById<ViewPagerSlide>(R.id.view_pager).setAdapter(SurveyQuestionAdapter())
                        // Each entry is prefilled with its question's survey, question and
                        // category IDs. The tap handlers later add only optionId.
                        for (question in model.appdata.questionList) {
                            val answerInfo = AnswerInfo()
                            answerInfo.surveyId = question.surveyId
                            answerInfo.questionId = question.questionId
                            answerInfo.itemCategory = question.itemCategory
                            answerList.add(answerInfo)
                        }
                    } else {
                        // A response that arrives but is not marked successful gets the same retry
                        // dialog as a network error.
                        showNetHint("当前服务异常，请刷新页面重试哦")
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoading()
                    showNetHint("当前服务异常，请刷新页面重试哦")
                }
            })
    }

    /**
     * 服务异常的时候，添加刷新的提示
     */
    private fun showNetHint(message: String) {
        // Confirming reloads the survey by calling getQuestionData directly, without the network
        // check; cancelling only closes the dialog.
        AnimatedAlertDialog(activity)
            .setTitleText("提示")
            .setContentText(message)
            .setConfirmText("刷新")
            .setCancelText("取消")
            .setConfirmColor(R.color.common_color)
            .setCancelColor(R.color.text_black)
            .setConfirmListener({ dialog ->
                getQuestionData()
                dialog.dismiss()
            })
            .setCancelListener({ dialog -> dialog.dismiss() })
            .show()
    }

    /**
     * 提交本次答案
     */
    private fun submitAnswer() {
        showLoading()
        // The same user object is updated and saved when the submit succeeds, and its token is
        // added to the result URL.
        val user = UserSessionUtils.getCurrentUser(activity)
        val request = SurveySubmitRequest(activity)
        request.userId = user.userId
        request.token = user.token
        // The whole list is sent, including entries whose optionId was never set.
        request.answersList = answerList
        val request1 = ApiService.surveySubmit(request)
        request1.observable
            .subscribe(object : DialogObserver<SurveyAnswer>(activity, this) {
                override fun onResponseBegin() {
                    super.onResponseBegin()
                    dismissLoading()
                }

                override fun onSuccess(model: BaseResponse<SurveyAnswer>) {
                    if (model.isSuccess) {
                        // The user is marked as having finished the survey and saved, so other
                        // screens can read the new state.
                        user.isSurveyComplete = "1"
                        UserSessionUtils.updateUser(this@SurveyQuestionFragment.activity, user)
                        val intent = Intent(this@SurveyQuestionFragment.activity, WebActivity::class.java)
                        // The result URL is the server's skipUrl with the user's token appended.
                        // For example, a skipUrl ending in "token=" and a token "abc" give a URL
                        // ending in "token=abc".
                        intent.putExtra("URL", model.appdata.skipUrl + user.token)
                        intent.putExtra("TRANS_TITLE", "survey")
                        startActivity(intent)
                        // The survey activity is finished, so going back from the result page does
                        // not return to the answered survey.
                        this@SurveyQuestionFragment.activity!!.finish()
                    } else {
                        // A rejected submit and a network error both lead to the same choice
                        // between going home and retrying.
                        answerHintShow()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoading()
                    answerHintShow()
                }
            })
    }

    /**
     * 提交失败的时候，提示用户刷新或进入首页查看
     */
    private fun answerHintShow() {
        // The confirm button goes to the home screen, and the cancel button, labelled refresh,
        // sends the same answerList again.
        AnimatedAlertDialog(activity)
            .setTitleText("当前服务异常，请刷新重试")
            .setContentText("也可以进入首页，在我的＞心灵档案内查看结果")
            .setConfirmText("进入首页")
            .setCancelText("刷新")
            .setConfirmColor(R.color.common_color)
            .setCancelColor(R.color.text_black)
            .setConfirmListener({ dialog ->
                dialog.dismiss()
                startActivity(Intent(activity, HomeActivity::class.java))
                activity!!.finish()
            })
            .setCancelListener({ dialog->
                submitAnswer()
                dialog.dismiss()
            })
            .show()
    }

    /**
     * 问卷调查的适配器
     */
    private inner class SurveyQuestionAdapter : PagerAdapter() {
        /**
         * Maps pager pages to questions: page 0 shows questions 0 and 1, and any later page p
         * shows question p+1.
         */
        override fun getCount(): Int {
            // Page 0 covers two questions, so there is one page fewer than questions. For example,
            // 10 questions give 9 pages, and page 8 shows question 9.
            return questionList!!.size - 1
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_survey_question, container, false)
            // Adds status-bar padding to each page's root so the content sits below the status
            // bar.
            ViewUtils.applyStatusBarPadding(view.findViewById<FrameLayout>(com.liuxia8.xinlicourse.R.id.layout_all), activity)
            val layoutUserInfo = view.findViewById<LinearLayout>(com.liuxia8.xinlicourse.R.id.layout_user_info) // 用户信息填写布局
            val layoutQuestion = view.findViewById<LinearLayout>(com.liuxia8.xinlicourse.R.id.layout_question)// 问题的布局
            val ivMan = view.findViewById<ImageView>(R.id.iv_boy) // 男
            val ivGirl = view.findViewById<ImageView>(R.id.iv_girl) // 女
            val recyclerViewAge = view.findViewById<RecyclerView>(R.id.recyclerview_age) // 年龄列表
            val tv_hello = view.findViewById<TextView>(com.liuxia8.xinlicourse.R.id.tv_hello) // 提示语
            val btnNext = view.findViewById<TextView>(com.liuxia8.xinlicourse.R.id.btn_next) // 下一步
            val tvTitleText = view.findViewById<TextView>(R.id.tv_line_text) //  测试说明
            val tvQuestionText = view.findViewById<TextView>(R.id.tv_question_text) // 问题
            val btnLast = view.findViewById<TextView>(R.id.btn_last) // 上一题
            val btnResult = view.findViewById<TextView>(R.id.btn_result) // 提交答案
            val ivQuestion = view.findViewById<ImageView>(R.id.iv_question_img) // 问题图片
            val recyclerViewOption = view.findViewById<RecyclerView>(R.id.recyclerview_option) // 问题下面的题目
            // Page 0 is the profile page. It shows the gender and age inputs and hides the
            // question layout.
            if (position == 0) {
                layoutUserInfo.visibility = View.VISIBLE
                layoutQuestion.visibility = View.GONE
                val user = UserSessionUtils.getCurrentUser(activity)
                tv_hello.text = "HI " + user.nickName
                val questionInfo = questionList!![0]
                // The description shown at the top comes from question 0.
                tvTitleText.text = questionInfo.description
                recyclerViewAge.layoutManager = GridLayoutManager(activity, 3)
                val adapter = AgeOptionAdapter(
                    activity
                )
                recyclerViewAge.adapter = adapter
                // The age choices are question 1's options, shown in a three-column grid.
                adapter.addAll(questionList!![1].optionList)
                adapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
                    override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
                        // This position is the tapped row in the age list, not the pager page. A
                        // value of -1 means the row is no longer bound, and such a tap is ignored.
                        val position = viewHolder.adapterPosition
                        if (position != -1) {
                            val item = adapter.getItem(position)
                            age = item.optionContent
                            // The age answer goes into index 1 because question 1 is the age
                            // question.
                            answerList[1].optionId = item.optionId
                        }
                    }
                })
                ivMan.setOnClickListener { // 男生的点击事件
                    ivMan.setImageResource(R.drawable.ic_sex_man_select)
                    ivGirl.setImageResource(R.drawable.ic_sex_girl_normal)
                    gender = "男"
                    // Tapping male records question 0's first option, and tapping female records
                    // its second option, so question 0 needs at least two options.
                    answerList[0].optionId = questionList!![0].optionList[0].optionId
                }
                ivGirl.setOnClickListener { // 女生的点击事件
                    ivMan.setImageResource(R.drawable.ic_sex_man_normal)
                    ivGirl.setImageResource(R.drawable.ic_sex_girl_select)
                    gender = "女"
                    answerList[0].optionId = questionList!![0].optionList[1].optionId
                }
                btnNext.setOnClickListener{ // 年龄选择和性别选择完成后点击下一步的点击事件
                    // Both checks rely on the empty-string defaults, so each field must be chosen
                    // at least once before the user can go on.
                    if ("" == gender) {
                        AppUtils.showToast(activity, "请选择性别哦~")
                        return@setOnClickListener
                    }
                    if ("" == age) {
                        AppUtils.showToast(activity, "请选择年龄哦~")
                        return@setOnClickListener
                    }
                    // The close button is hidden once the user moves past the profile page, so
                    // skipping is only possible from page 0.
                    this@SurveyQuestionFragment.view!!.findViewById<View>(R.id.tv_close).visibility = View.GONE
                    // On page 0 this moves to page 1, which shows question 2.
                    this@SurveyQuestionFragment.view!!.findViewById<ViewPagerSlide>(R.id.view_pager).currentItem = position + 1
                }
            } else {
                layoutUserInfo.visibility = View.GONE
                layoutQuestion.visibility = View.VISIBLE
                // Every page from 1 to getCount()-1 meets this condition, so each question page
                // gets its content set up.
                if (position <= questionList!!.size - 2) {
                    val layoutManager: RecyclerView.LayoutManager
                    val adapter: QuestionOptionAdapter
                    // Question pages are offset by one. For example, page 1 shows question 2 and
                    // page 3 shows question 4.
                    val question = questionList!![position + 1]
                    tvTitleText.text = question.description
                    tvQuestionText.text = question.itemName
                    // Only urlType "01" shows the question image. Any other value hides the image
                    // view.
                    if ("01" == question.urlType) {
                        ivQuestion.visibility = View.VISIBLE
                        // The load is tied to this fragment through Glide.with, so the request
                        // follows the fragment's lifecycle.
                        Glide.with(this@SurveyQuestionFragment).load(question.url).into(ivQuestion)
                        ivQuestion.setOnClickListener {
                            // The viewer is opened with a single-item list starting at index 0, so
                            // it shows just this question's image.
                            val urls: MutableList<String> = ArrayList()
                            urls.add(question.url)
                            val viewer = ImageViewerDialog(activity)
                            viewer.showUrls(urls, 0)
                            viewer.show()
                        }
                    } else {
                        ivQuestion.visibility = View.GONE
                    }

                    // When a question has no options, no list is set up, so on that page only the
                    // back button works.
                    if(question.optionList.size > 0){
                        // The first option's optionType decides the layout for the whole question:
                        // "01" gives a single-column list, and anything else gives a two-column
                        // grid.
                        if ("01" == question.optionList[0].optionType) {
                            // 显示列表样式
                            layoutManager = LinearLayoutManager(activity)
                            recyclerViewOption.layoutManager = layoutManager
                            adapter = QuestionOptionAdapter(activity)
                            recyclerViewOption.adapter = adapter
                            adapter.addAll(question.optionList)
                            adapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
                                override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
                                    // When offline, a tap records nothing and does not move to the
                                    // next page.
                                    if (!AppUtils.isNetworkAvailable(activity)) {
                                        AppUtils.showToast(activity, "当前网络异常，请检查你的设备是否正常联网哦")
                                        return
                                    }
                                    val adapterPosition = viewHolder.adapterPosition
                                    if (adapterPosition != -1) {
                                        val item = adapter.getItem(adapterPosition)
                                        // The answer is stored at position+1 so that it matches
                                        // the question this page shows.
                                        answerList[position + 1].optionId = item.optionId
                                        if (position <= questionList!!.size - 1) {
                                            // After a valid choice, the pager moves straight to
                                            // the next page. This is the only way forward on
                                            // question pages.
                                            this@SurveyQuestionFragment.view!!.findViewById<ViewPagerSlide>(R.id.view_pager)
                                                .currentItem =
                                                position + 1
                                        }
                                    }
                                    // The last page is size-2. For example, with 10 questions it
                                    // is page 8. There, the submit button appears only after a
                                    // choice has been tapped.
                                    if (position == questionList!!.size - 2) {
                                        btnResult.visibility = View.VISIBLE
                                        btnResult.setOnClickListener {
                                            // Repeated fast taps on the submit button are filtered
                                            // out, so one tap does not send two submit requests.
                                            if (ClickFilter.isFastClick(R.id.btn_result)) {
                                                return@setOnClickListener
                                            }
                                            if (AppUtils.isNetworkAvailable(activity)) {
                                                submitAnswer()
                                            } else {
                                                AppUtils.showToast(activity, "当前网络异常，请检查你的设备是否正常联网哦")
                                            }
                                        }
                                    } else {
                                        btnResult.visibility = View.GONE
                                    }
                                }
                            })

                        } else {
                            // 显示宫格样式
                            layoutManager = GridLayoutManager(activity, 2)
                            // This branch works the same way as the list branch and differs only
                            // in using a two-column grid.
                            recyclerViewOption.layoutManager = layoutManager
                            adapter = QuestionOptionAdapter(activity)
                            recyclerViewOption.adapter = adapter
                            adapter.addAll(question.optionList)
                            adapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
                                override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
                                    if (!AppUtils.isNetworkAvailable(activity)) {
                                        AppUtils.showToast(activity, "当前网络异常，请检查你的设备是否正常联网哦")
                                        return
                                    }
                                    val adapterPosition = viewHolder.adapterPosition
                                    if (adapterPosition != -1) {
                                        val item = adapter.getItem(adapterPosition)
                                        // Like the list branch, this writes the choice for
                                        // question position+1.
                                        answerList[position + 1].optionId = item.optionId
                                        if (position <= questionList!!.size - 1) {
                                            this@SurveyQuestionFragment.view!!.findViewById<ViewPagerSlide>(R.id.view_pager)
                                                .currentItem =
                                                position + 1
                                        }
                                    }
                                    // The submit button appears the same way as in the list
                                    // branch, only on page size-2 and only after a tap.
                                    if (position == questionList!!.size - 2) {
                                        btnResult.visibility = View.VISIBLE
                                        btnResult.setOnClickListener {
                                            if (ClickFilter.isFastClick(R.id.btn_result)) {
                                                return@setOnClickListener
                                            }
                                            if (AppUtils.isNetworkAvailable(activity)) {
                                                submitAnswer()
                                            } else {
                                                AppUtils.showToast(activity, "当前网络异常，请检查你的设备是否正常联网哦")
                                            }
                                        }

                                    } else {
                                        btnResult.visibility = View.GONE
                                    }
                                }
                            })
                        }
                    }

                    // The back button goes to the previous page, and on page 1 it returns to the
                    // profile page. Earlier answers stay in answerList.
                    btnLast.setOnClickListener {
                        this@SurveyQuestionFragment.view!!.findViewById<ViewPagerSlide>(R.id.view_pager).currentItem =
                            position - 1
                    }
                }
            }
            // The inflated page is both added to the container and returned as the key object,
            // which is what isViewFromObject's identity check expects.
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key is the page view itself, so removing it takes the page out of the pager.
            container.removeView(`object` as View)
        }
    }

    /**
     * This only calls the base class and adds no cleanup of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
