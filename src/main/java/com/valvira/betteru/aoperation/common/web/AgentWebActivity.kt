/*
 * Loads the address passed in the URL extra into a web view that AgentWeb builds inside
 * layout_web, with its default progress indicator. onCreate creates mAgentWeb and starts loading.
 * The pause, resume and destroy callbacks hand each event to the AgentWeb's lifecycle before the
 * activity's own handler, so mAgentWeb has to be set in onCreate before any of them run.
 */
package com.valvira.betteru.aoperation.common.web

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout

import com.just.agentweb.AgentWeb
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import kotlinx.android.synthetic.main.activity_agentweb.*

/**
 * 有进度条的web
 */
class AgentWebActivity:BaseActivity(){

    private lateinit var mAgentWeb: AgentWeb
    private var url: String = ""

    companion object {
        val TITLE: String = "TITLE"

        val URL: String = "URL"

        val TRANS_TITLE: String = "TRANS_TITLE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        setContentView(R.layout.activity_agentweb)

        url = intent.getStringExtra(URL)
        intent.getStringExtra(TRANS_TITLE)

        // Passing -1 for both sizes means MATCH_PARENT, so the web view fills layout_web.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(layout_web as ViewGroup, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url)

    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }


}
