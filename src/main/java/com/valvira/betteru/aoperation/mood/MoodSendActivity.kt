/*
 * Collects the mood text and its optional extras on one screen, then posts them all in one
 * request. The picture, tag and topic live in fields. onCreate and onActivityResult fill them, and
 * sendMood reads them at send time, so the last choice of each is what gets sent. A device picture
 * is uploaded first, and only the returned image URL is kept. A library picture's URL is kept
 * directly. After a successful send, events are posted and the screen closes.
 */
package com.valvira.betteru.aoperation.mood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.discarded.PicLibraryActivity
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.UploadBackInfo
import com.valvira.betteru.model.event.CorrelationBackEvent
import com.valvira.betteru.model.event.MoodAddEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.SendMoodRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_mood_send.*
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 发心情: text, an optional picture (uploaded, or picked from the picture library), an optional
 * tag and who may see it. Started with a topic (topicId, img, titleMain, author) the mood is linked
 * to that topic, and the topic's page counts one more share.
 */
class MoodSendActivity : BaseActivity() {
    /**
     * Taken from the launching intent. When it is non-null, the topic card is shown, the id goes
     * into the request, and a CorrelationBackEvent is posted on success.
     */
    private var topicId: String? = null
    /**
     * The URL shown in iv_mood_pic and sent as picturePath. It stays null until a library pick or
     * a successful upload, and each later pick replaces it.
     */
    private var picturePath: String? = null
    /**
     * The tag text returned by MoodTagActivity, or null if no tag was chosen.
     */
    private var relationTag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_send)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("发心情")

        // Only whether topicId is present decides if the topic card shows. img, titleMain and
        // author are read only in that case.
        topicId = intent.getStringExtra("topicId")
        if (topicId != null) {
            layout_topic.visibility = View.VISIBLE
            iv_topic_img.setImageURI(intent.getStringExtra("img"))
            tv_topic_title.text = intent.getStringExtra("titleMain")
            tv_topic_author.text = intent.getStringExtra("author")
        }

        tv_tag.setOnClickListener {
            startActivityForResult(Intent(this, MoodTagActivity::class.java), REQUEST_TAG)
        }
        tv_pic_library.setOnClickListener {
            startActivityForResult(Intent(this, PicLibraryActivity::class.java), REQUEST_LIBRARY)
        }
        tv_upload_pic.setOnClickListener {
            // Allows one image and asks for compression. The result returns to onActivityResult
            // under PictureConfig.CHOOSE_REQUEST.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
        tv_send.setOnClickListener {
            // The text is trimmed before the empty check, so input of only spaces is refused, and
            // the trimmed text is what gets sent.
            val content = et_content.text.toString().trim()
            if ("" == content) {
                showToast("说点什么再发布吧~")
            } else {
                sendMood(content)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data leaves the current picture and tag unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            REQUEST_TAG -> {
                relationTag = data.getStringExtra("tag")
                tv_tag.text = relationTag
            }
            // A library picture is shown and stored as is, with no upload.
            REQUEST_LIBRARY -> showPicture(data.getStringExtra("picUrl"))
            PictureConfig.CHOOSE_REQUEST -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList.size > 0) {
                    val media = selectList[0]
                    // The compressed file is uploaded when compression produced one; otherwise the
                    // original path is used.
                    uploadPic(if (media.isCompressed) media.compressPath else media.path)
                }
            }
        }
    }

    private fun showPicture(url: String) {
        picturePath = url
        iv_mood_pic.visibility = View.VISIBLE
        iv_mood_pic.setImageURI(url)
    }

    private fun uploadPic(filePath: String) {
        // The loading view opened here is closed in onResponseBegin or in onFailure.
        showLoading()
        val file = File(filePath)
        val requestBody = RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file)
        // The whole file goes as a single multipart part named "file", under its own file name.
        val partBody = MultipartBody.Part.createFormData("file", file.name, requestBody)
        ApiService.uploadMultipart(partBody).applySchedulers().subscribe(object : DialogObserver<UploadBackInfo>(this) {
            override fun onResponseBegin() {
                super.onResponseBegin()
                dismissLoading()
            }

            override fun onSuccess(response: BaseResponse<UploadBackInfo>) {
                // Only a successful response replaces the stored URL. On failure the previous
                // picture stays and the server message is shown.
                if (response.isSuccess) {
                    showPicture(response.appdata.imageUrl)
                } else {
                    showToast(response.msg)
                }
            }

            override fun onFailure(e: Throwable) {
                dismissLoading()
                showToastRes(NetworkUtils.getErrorHintRes(e))
            }
        })
    }

    private fun sendMood(content: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = SendMoodRequest(this)
        request.userId = user.userId
        request.token = user.token
        request.content = content
        request.picturePath = picturePath
        // A checked private box sends access "3"; otherwise "1" is sent.
        request.access = if (cb_private.isChecked) "3" else "1"
        request.relationTag = relationTag
        request.topicId = topicId
        ApiService.sendMood(request).applySchedulers().subscribe(object : DialogObserver<Any>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    showToast("发布成功！")
                    // A MoodAddEvent is posted on every successful send. Both events are posted
                    // before finish closes the screen.
                    EventBusUtils.postEvent(MoodAddEvent())
                    if (topicId != null) {
                        EventBusUtils.postEvent(CorrelationBackEvent())
                    }
                    finish()
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    companion object {
        /**
         * These request codes share one dispatch with PictureConfig.CHOOSE_REQUEST, so the three
         * must stay distinct.
         */
        private const val REQUEST_TAG = 1
        private const val REQUEST_LIBRARY = 2
    }
}
