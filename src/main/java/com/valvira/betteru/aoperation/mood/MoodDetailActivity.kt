package com.valvira.betteru.aoperation.mood

import android.os.Bundle
import android.view.View
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.format.AppUtils
import kotlinx.android.synthetic.main.activity_mood_detail.*

/**
 * One mood shown large: its picture (the shared element "mood_img" of the lists), its date, text
 * and tag. A tap anywhere closes it.
 */
class MoodDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_detail)
        setTransparentStatusBar()

        iv_mood_img.setImageURI(intent.getStringExtra("pictureUrl"))
        tv_mood_time.text = AppUtils.formatChineseDate(intent.getLongExtra("dtCreate", 0))
        tv_mood_content.text = intent.getStringExtra("content")
        val tag = intent.getStringExtra("moodTag")
        tv_mood_tag.text = tag
        tv_mood_tag.visibility = if (AppUtils.isNullOrEmpty(tag)) View.GONE else View.VISIBLE

        layout_mood_detail.setOnClickListener { supportFinishAfterTransition() }
        iv_mood_img.setOnClickListener { supportFinishAfterTransition() }
    }
}
