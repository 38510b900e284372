/*
 * Runs a timed intro animation, then hands off to SurveyStatusActivity. animShowView schedules
 * RxJava timers at 5000, 8000 and 10000 ms that fade the description out, fade in and spin the
 * circle text, and reveal the next button. Animation listeners chain further steps, such as the
 * door appearing once the description fade ends. Tapping next plays the door-opening frames and
 * starts a 4000 ms timer that opens the status screen and finishes this one. Each timer's
 * Disposable is handed to addDisposable from BaseActivity.
 */
package com.valvira.betteru.aoperation.discarded

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SurveyAnimActivity : BaseActivity() {
    /**
     * Frame animation of the door opening; it is built only when the next button is tapped.
     */
    private lateinit var openAnimation: AnimationDrawable
    /**
     * Frame animation of the door appearing; it is built only after the description fade-out ends.
     */
    private lateinit var showAnimation: AnimationDrawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Translucent status bar flags exist from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setContentView(R.layout.activity_survey_anim)
        initDoorView()
        // Starts the intro timeline; all of its delays count from here.
        animShowView()
        findViewById<ImageView>(R.id.iv_next).setOnClickListener(object : View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                // Disabling the button keeps repeated taps from starting more door animations and
                // more navigation timers.
                findViewById<ImageView>(R.id.iv_next).isEnabled = false
                val animation = AlphaAnimation(1f, 0f).apply {
                    duration = 3000
                    fillAfter = true
                }
                findViewById<ImageView>(R.id.iv_next).startAnimation(animation)
                findViewById<ImageView>(R.id.iv_next).visibility = View.GONE
                // Posting to the door view builds and starts the frame animation from that view's
                // message queue.
                findViewById<ImageView>(R.id.iv_door).post(object : Runnable{
                    override fun run() {
                        openAnimation = AnimationDrawable()
                        // 75 frames (door_143 to door_217) at 30 ms each run about 2250 ms.
                        // door_143 is also the last frame of the show sequence, so the door
                        // continues from where it stopped.
                        for(i in 143..217){
                            val identifier = resources.getIdentifier("door_$i", "drawable", packageName)
                            openAnimation.addFrame(resources.getDrawable(identifier),30)
                        }
                        // One-shot playback leaves the door on its final frame.
                        openAnimation.isOneShot = true
                        findViewById<ImageView>(R.id.iv_door).setImageDrawable(openAnimation)
                        openAnimation.start()
                    }
                })
                // 4000 ms is longer than both the 2250 ms door animation and the 3000 ms button
                // fade.
                Observable.timer(4000,TimeUnit.MILLISECONDS).subscribe(object : Observer<Any> {
                    override fun onNext(t: Any) {
                        openStatus(t as Long)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onError(e: Throwable) {

                    }

                    private fun openStatus(time:Long){
                        // The emitted value is not used. finish removes this screen from the back
                        // stack, and overridePendingTransition swaps the default transition for
                        // the fade pair.
                        val intent = Intent(this@SurveyAnimActivity, SurveyStatusActivity::class.java)
                        startActivity(intent)
                        finish()
                        overridePendingTransition(R.anim.fade_alpha_in,R.anim.fade_alpha_out)
                    }
                })
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initDoorView(){

    }

    /**
     * Builds the intro timeline from fixed delays measured from onCreate. Each timer emits once,
     * after which its callback runs the next step.
     */
    private fun animShowView(){
        val fadeOutAnimation = AlphaAnimation(1f,0f)
        val scaleAnimation = AlphaAnimation(0f,1f)
        val animation = AlphaAnimation(0f,1f)
        // One 2000 ms fade-in instance drives both the circle line and the description, so they
        // appear together.
        scaleAnimation.duration = 2000
        findViewById<ImageView>(R.id.iv_circle_line).startAnimation(scaleAnimation)
        findViewById<ImageView>(R.id.iv_desc).startAnimation(scaleAnimation)
        findViewById<ImageView>(R.id.iv_circle_line).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_desc).visibility = View.VISIBLE
        // The circle line starts spinning at once, under its fade-in.
        startRotateAnim(findViewById(R.id.iv_circle_line))
        Observable.timer(5000,TimeUnit.MILLISECONDS).subscribe(object : Observer<Any>{
            override fun onNext(t: Any) {
                // Observable.timer emits on RxJava's computation scheduler, so view changes are
                // moved to the main thread.
                runOnUiThread { fadeDesc(t as Long) }
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(e: Throwable) {
            }

            private fun fadeDesc(time:Long){
                fadeOutAnimation.duration = 1000

                findViewById<ImageView>(R.id.iv_desc).startAnimation(fadeOutAnimation)
                findViewById<ImageView>(R.id.iv_desc).visibility = View.GONE
            }
        })
        // The listener is attached after the subscription but about 5 s before this fade can
        // start, so it is in place in time.
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            // The door is revealed only after the description fade-out completes, at about 6000
            // ms.
            override fun onAnimationEnd(animation: Animation?) {
                Log.i("TTTT","^^^^^door_show^^^^^")
                findViewById<ImageView>(R.id.iv_desc).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_door).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_door).post(object : Runnable{
                    override fun run() {
                        Log.i("TTTT","&&&&&&&&&&&&&&&&")
                        showAnimation = AnimationDrawable()
                        // 42 frames (door_102 to door_143) at 100 ms each take 4200 ms, ending
                        // near 10200 ms.
                        for(i in 102..143){
                            val identifier = resources.getIdentifier("door_$i", "drawable", packageName)
                            showAnimation.addFrame(resources.getDrawable(identifier),100)
                        }
                        showAnimation.isOneShot = true
                        findViewById<ImageView>(R.id.iv_door).setImageDrawable(showAnimation)
                        showAnimation.start()
                        Log.i("TTTT","&&&&&&&&&&&&&&&&")
                    }
                })
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        // At 8000 ms the circle text fades in over 2000 ms and keeps its final alpha.
        Observable.timer(8000,TimeUnit.MILLISECONDS).subscribe(object : Observer<Any>{
            override fun onNext(t: Any) {
                runOnUiThread { showText(t as Long) }
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(e: Throwable) {
            }

            private fun showText(time:Long){
                animation.duration = 2000
                animation.fillAfter = true
                findViewById<ImageView>(R.id.iv_circle_text).startAnimation(animation)
                findViewById<ImageView>(R.id.iv_circle_text).visibility = View.VISIBLE
            }

        })
        // When the circle text has faded in, its continuous rotation begins.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                startRotateAnim(findViewById(R.id.iv_circle_text))
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        // At 10000 ms the next button fades in over 3000 ms, which is what makes it visible to
        // tap.
        Observable.timer(10000,TimeUnit.MILLISECONDS).subscribe(object : Observer<Any>{
            override fun onNext(t: Any) {
                runOnUiThread { showNext(t as Long) }
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(e: Throwable) {
            }

            private fun showNext(time:Long){
                val animation = AlphaAnimation(0f, 1f).apply {
                    duration = 3000
                    fillAfter = true
                }
                findViewById<ImageView>(R.id.iv_next).startAnimation(animation)
                findViewById<ImageView>(R.id.iv_next).visibility = View.VISIBLE
            }
        })
    }

    /**
     * Spins the view about its own centre, one full turn every 20 s, without end.
     */
    private fun startRotateAnim(view: View) {
        val rotateAnim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnim.duration = 20000
        rotateAnim.repeatCount = -1//重复动画
        rotateAnim.setFillAfter(true)
        view.startAnimation(rotateAnim)
    }
}
