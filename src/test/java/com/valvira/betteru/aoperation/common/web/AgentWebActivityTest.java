/*
 * A single Robolectric test that goes from the URL entry screen to the bot web screen.
 * WebTestActivity's jump button starts AgentWebActivity with the typed URL and a "robot" title
 * extra. The started intent is then fed into a new AgentWebActivity to check that its WebView
 * loads exactly that URL. findWebView searches the web layout for the WebView rather than looking
 * it up by a view id.
 */
package com.valvira.betteru.aoperation.common.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.valvira.betteru.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bot page (the robot web screen is AgentWebActivity) loads the URL it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class AgentWebActivityTest {

    @Test
    public void jumpOpensTheBotPageWithItsUrl() {
        // setup() runs the activity from create through resume, so its views exist before the
        // clicks.
        WebTestActivity test = Robolectric.buildActivity(WebTestActivity.class).setup().get();
        ((EditText) test.findViewById(R.id.et_url)).setText("http://127.0.0.1:1/bot/index.html?token=t1");
        test.findViewById(R.id.btn_jump).performClick();
        Intent opened = shadowOf(test).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("robot", opened.getStringExtra("TRANS_TITLE"));

        // The intent started by the jump is used unchanged, so the URL reaches the bot screen only
        // through its extras.
        AgentWebActivity bot = Robolectric.buildActivity(AgentWebActivity.class, opened).setup().get();
        WebView web = findWebView(bot.findViewById(R.id.layout_web));
        assertEquals("http://127.0.0.1:1/bot/index.html?token=t1", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search of the view tree: returns the view itself if it is a WebView, otherwise
     * the first match among its children in order, or null when there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
