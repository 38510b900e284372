/*
 * Shared click handler for the player bar's play button. It posts a PlayStatusEvent with status 2
 * while HomeActivity.player is playing and status 1 otherwise, and does nothing when no player is
 * set.
 */
package com.valvira.betteru.aoperation.fragment

import android.view.View
import com.valvira.betteru.aoperation.common.HomeActivity
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.model.event.PlayStatusEvent

object PlayToggleListener : View.OnClickListener{
    override fun onClick(v: View) {

        if(HomeActivity.player != null){
            if (HomeActivity.player!!.isPlaying) {

                val event = PlayStatusEvent()
                event.status = 2

                EventBusUtils.postEvent(event)

            }else{
                val event = PlayStatusEvent()
                event.status = 1

                EventBusUtils.postEvent(event)

            }
        }
    }

}
