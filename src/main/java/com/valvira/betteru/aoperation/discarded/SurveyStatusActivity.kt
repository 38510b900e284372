/*
 * Hosts two onboarding fragments and switches between them. The first one is chosen from the
 * current user's nickNameUpd value. Later, SurveyStatusEvent posts on EventBus swap pages: page 0
 * shows login information and page 1 shows the survey questions. The subscription is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.valvira.betteru.aoperation.discarded

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.fragment.LoginInformationFragment
import com.valvira.betteru.aoperation.fragment.SurveyQuestionFragment
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.event.SurveyStatusEvent
import org.greenrobot.eventbus.Subscribe

class SurveyStatusActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_main)
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        EventBusUtils.registerIfNeeded(this)
        // On recreation the fragment manager restores the existing fragments, so adding another
        // one here would stack a duplicate.
        if (savedInstanceState != null) return
        // A nickNameUpd value above zero skips the login-information step and goes straight to the
        // survey.
        if(UserSessionUtils.getCurrentUser(this).nickNameUpd>0){
            showSurveyQuestion()
        }else{
            showLoginInformation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
    }

    private fun showLoginInformation(){
        supportFragmentManager.beginTransaction()
            .addToBackStack(null)
            .add(com.liuxia8.xinlicourse.R.id.layout_content, LoginInformationFragment.newInstance()).commitAllowingStateLoss()
    }

    private fun showSurveyQuestion(){
        supportFragmentManager.beginTransaction()
            .addToBackStack(null)
            .add(com.liuxia8.xinlicourse.R.id.layout_content, SurveyQuestionFragment.newInstance()).commitAllowingStateLoss()
    }

    /**
     * Back presses are swallowed, so neither the fragment back stack nor the activity responds to
     * them.
     */
    override fun onBackPressed() {

    }

    @Subscribe
    fun pageEvent(event: SurveyStatusEvent){
        if(event.page==0){
            showLoginInformation()
        }else if(event.page==1){
            showSurveyQuestion()
        }
    }
}
