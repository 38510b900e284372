package com.valvira.betteru.aoperation.content.course

import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import kotlinx.android.synthetic.main.activity_course_book.*

/**
 * 课程讲义: the handout page of one chapter, under its chapter title and course name. The author's
 * name leads to the author page.
 */
class CourseBookActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_book)
        setTransparentStatusBar()
        initBackButton()
        setTitleText(intent.getStringExtra(titleKey))

        val authorId = intent.getStringExtra("authorId")
        tv_course_name.text = intent.getStringExtra("course_name")
        tv_author.text = "作者主页"
        tv_author.setOnClickListener {
            val authorIntent = Intent(this, CourseAuthorActivity::class.java)
            authorIntent.putExtra("authorId", authorId)
            startActivity(authorIntent)
        }

        web_book.settings.javaScriptEnabled = true
        web_book.settings.defaultTextEncodingName = "UTF-8"
        web_book.webViewClient = WebViewClient()
        web_book.loadUrl(intent.getStringExtra(handoutKey))
    }

    override fun onDestroy() {
        super.onDestroy()
        web_book.destroy()
    }

    companion object {
        /** The handout URL and the chapter title; the same keys as the web pages' URL and TITLE. */
        val handoutKey = "URL"
        val titleKey = "TITLE"
    }
}
