/*
 * Collects a nickname and an avatar during registration. Tapping the head image opens a
 * single-image gallery picker with square crop and compression. The chosen file is uploaded as a
 * multipart part, and the returned URL is kept in iconUrl and shown in iv_head. Tapping next
 * checks both values, then sends them with the stored user's id and token. On success it writes
 * them back to the saved user, clears the picker cache, opens HomeActivity and finishes the host
 * activity. iconUrl is the shared state linking the two steps: saving cannot start until an upload
 * has filled it.
 */
package com.valvira.betteru.aoperation.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.aoperation.common.HomeActivity
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.UploadBackInfo
import com.valvira.betteru.model.domain.UserInfo
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.UserInfoUpdateRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import kotlinx.android.synthetic.main.fragment_login_info.*
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class LoginInformationFragment : BaseFragment() {
    private var isSubShow = false
    private var descText = ""
    /**
     * 表单数据
     */
    private var nickname = ""
    /**
     * Stays empty until an upload reports success, and the next button refuses to save while it is
     * empty. A later successful upload simply overwrites it.
     */
    private var iconUrl = ""

    /**
     * 图片选择
     */
    private var selectList: List<LocalMedia> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends the screen-view event once per fragment creation, before any view exists.
        AnalyticsUtils.trackScreen(activity, "上传头像昵称", "com.valvira.betteru.fragment.LoginInformationFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_info, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are attached here because the synthetic accessors such as tv_next and iv_head
        // need the inflated view from onCreateView.
        tv_next.setOnClickListener{
            // Only the space character is stripped. Input of "  " therefore counts as empty, "a b"
            // is sent as "ab", and tabs or other whitespace are kept.
            nickname = et_nickname.text.toString().replace(" ","")
            // Checks run in order, nickname before avatar, so each tap shows at most one toast.
            if ("" == nickname){
                AppUtils.showToast(activity, "昵称不能为空哦~")
            }else if( "" == iconUrl){
                AppUtils.showToast(activity, "请您设置头像哦~")
            }else{
                updateHeadAndNickname(nickname, iconUrl)
                //神策埋点数据
                var map = HashMap<String, Any>()
                map["clk_name"] = "regist_clk_info"
                map["page_name"] = "page_regist"
                map["title_name"] = "注册"
                map["eltext"] = "头像、昵称保存"
                AnalyticsUtils.trackEvent(activity, "regist_event", map)
            }
        }

        iv_head.setOnClickListener{
            openRadio()
            //神策埋点数据
            var map = HashMap<String, Any>()
            map["clk_name"] = "regist_clk_upload"
            map["page_name"] = "page_regist"
            map["title_name"] = "注册"
            map["eltext"] = "点击上传头像"
            AnalyticsUtils.trackEvent(activity, "regist_event", map)
        }
    }

    private fun openRadio() {
        // The result returns through onActivityResult with CHOOSE_REQUEST. Single selection mode
        // means one image. The 1:1 locked crop and compression settings decide which path is
        // uploaded.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)// 主题样式设置
                .maxSelectNum(9)
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(1, 1)// 裁剪比例
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .cropCompressQuality(60)// 裁剪压缩质量
                .minimumCompressSize(200)// 小于200kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An upload happens only for RESULT_OK with non-null data and CHOOSE_REQUEST. A cancelled
        // pick or any other request code does nothing and leaves iconUrl unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> if (data != null) {
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST -> {
                        // 图片、视频、音频选择结果回调
                        selectList = PictureSelector.obtainMultipleResult(data)
                        // 例如 LocalMedia 里面返回三种path
                        // 1.media.getPath(); 为原图path
                        // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                        // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                        // 如果压缩了，以取压缩路径为准
                        if (selectList!!.size > 0) {
                            // Only the first item is used. Its compressed copy is preferred when
                            // isCompressed is true; otherwise its path is uploaded.
                            if (selectList!![0].isCompressed) {
                                val compressPath: String = selectList!![0].compressPath
                                //压缩后上传
                                uploadPic(compressPath)
                            } else {
                                val path: String = selectList!![0].path
                                //原图上传
                                uploadPic(path)
                            }
                        }
                    }
                }
            }
        }
    }

    /*
    上传图片
     */
    private fun uploadPic(filePath: String) {
        // The file is not read here; OkHttp streams it when it writes the request body.
        val file = File(filePath)
        //      创建 RequestBody，设置用途为上传文件，同时将刚刚的 file 转化为二进制流的形式
        val requestBody: RequestBody = RequestBody.create(
            okhttp3.MediaType.parse("multipart/form-data"),
            file
        )
        //      包装成Part，设置请求参数名，文件名，以及包装好的requestBody
        val partBody = MultipartBody.Part.createFormData(
            "file",
            file.name,
            requestBody
        )
        val observable =
            ApiService.uploadMultipart(
                partBody
            )
        observable
            .applySchedulers()
            .subscribe(object : DialogObserver<UploadBackInfo>(activity, this@LoginInformationFragment) {
                override fun onResponseBegin() {
                    super.onResponseBegin()
                    // Hides the loading dialog as soon as a response starts, before onSuccess or
                    // onFailure runs.
                    dismissLoading()
                }

                override fun onSuccess(response: BaseResponse<UploadBackInfo>) {
                    if (response.isSuccess){
                        // The URL from appdata becomes iconUrl, and Glide shows it in iv_head
                        // bound to this fragment's lifecycle. A failed response leaves the
                        // previous iconUrl in place.
                        iconUrl = response.appdata.imageUrl
                        Glide.with(this@LoginInformationFragment)
                            .load(iconUrl)
                            .into(iv_head)
                    }else{
                        showToast(response.msg)
                    }
                }

                override fun onFailure(e: Throwable) {
                    dismissLoading()
                    // The throwable is mapped to a string resource by NetworkUtils, so the toast
                    // text depends on the error type.
                    showToastRes(
                        NetworkUtils.getErrorHintRes(
                            e
                        )
                    )
                }
            })
    }

    /**
     * The parameter iconUrl shadows the field, so this method uses the value passed by the click
     * handler. The request is built from the session user's userId and token plus the new values.
     */
    private fun updateHeadAndNickname(nickName: String, iconUrl: String) {
        showLoading()
        val userInfo: UserInfo =
            UserSessionUtils.getCurrentUser(activity)
        val request =
            UserInfoUpdateRequest(
                activity
            )
        request.userId = userInfo.userId
        request.token = userInfo.token
        request.nickName = nickName
        // The click handler already rejects an empty iconUrl, so in that path the field is always
        // set.
        if("" != iconUrl){
            request.iconUrl = iconUrl
        }
        val observable =
            ApiService.updateUserInfo(
                request
            )
        observable
            .applySchedulers()
            .subscribe(object : DialogObserver<Any>(activity, this@LoginInformationFragment) {
                override fun onResponseBegin() {
                    super.onResponseBegin()
                    dismissLoading()
                }

                // Updates the same userInfo object read before the call, sets nickNameUpd to 1,
                // and persists it with updateUser. A failed response only shows its msg and leaves
                // the stored user unchanged.
                override fun onSuccess(response: BaseResponse<Any>) {
                    if (response.isSuccess()) {
                        userInfo.iconUrl = iconUrl
                        userInfo.nickName = nickName
                        userInfo.nickNameUpd = 1
                        UserSessionUtils.updateUser(activity, userInfo)
                        // Runs only after the user is saved. HomeActivity is then started and the
                        // host activity finished, so Back does not return to this form.
                        deleteDir()
                        startActivity(Intent(activity, HomeActivity::class.java))
                        activity!!.finish()
                    }else {
                        showToast(response.msg)
                    }
                }
            })
    }

    /**
     * 删除图片截图缓存路径
     */
    fun deleteDir() {
        // Clears the picker's cache directory of cropped or compressed copies. By this point the
        // upload has already read the file.
        PictureFileUtils.deleteCacheDirFile(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Builds a fresh instance with no arguments; all state starts empty.
         */
        fun newInstance(): LoginInformationFragment {
            return LoginInformationFragment()
        }
    }
}
