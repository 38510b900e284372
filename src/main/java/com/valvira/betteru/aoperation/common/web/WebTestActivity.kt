/*
 * Test screen that reads an address from et_url and, when btn_jump is tapped, opens
 * AgentWebActivity with it.
 */
package com.valvira.betteru.aoperation.common.web

import android.content.Intent
import android.os.Bundle

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_test.*

/**
 * 测试用
 */
class WebTestActivity:BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_test)

        btn_jump.setOnClickListener {
            val url : String = et_url.text.toString()
            Intent(this, AgentWebActivity::class.java).apply {
                // These literal keys match AgentWebActivity.URL and TRANS_TITLE; renaming those
                // constants would not change these strings.
                putExtra("URL", url)
                putExtra("TRANS_TITLE", "robot")
                startActivity(this)
            }
        }


    }

}
