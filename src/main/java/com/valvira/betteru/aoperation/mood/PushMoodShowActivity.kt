/*
 * Shows the image at the "pictureUrl" intent extra full screen, and closes when it is tapped.
 * Glide loads it as a bitmap, skipping the memory cache.
 */
package com.valvira.betteru.aoperation.mood

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.format.AppUtils
import kotlinx.android.synthetic.main.activity_mood_push.*

class PushMoodShowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_push)
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        var pictureUrl = intent.getStringExtra("pictureUrl")
        // The override sizes the decoded bitmap to the screen's width and height instead of the
        // view's measured size.
        var shownormal = RequestOptions().skipMemoryCache(true).override(AppUtils.getScreenWidth(this),AppUtils.getScreenHeight(this))
        Glide.with(this).asBitmap().load(pictureUrl).apply(shownormal).into(iv_mood)
        iv_mood.setOnClickListener {
            finish()
        }
    }
}
