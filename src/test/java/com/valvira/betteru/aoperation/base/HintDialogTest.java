/*
 * Checks that the back arrow of the counsellor's time settings screen shows a hint dialog before
 * leaving. The dialog's confirm button only dismisses the dialog and keeps the screen. Its cancel
 * button carries the leave label and finishes the screen.
 */
package com.valvira.betteru.aoperation.base;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.consult.CounselorTimeSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Leaving the counsellor's time settings asks first: "取消" stays, "确定退出" leaves. */
@RunWith(RobolectricTestRunner.class)
public class HintDialogTest {

    @Test
    public void leavingTimeSettingsAsksFirst() {
        TestServer.start();
        Activity settings = Robolectric.buildActivity(CounselorTimeSettingsActivity.class).setup().get();
        assertEquals("服务时间设置", ((TextView) settings.findViewById(R.id.tv_title_title)).getText().toString());

        settings.findViewById(R.id.iv_title_back).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("确定退出时间设置吗？", ((TextView) hint.findViewById(R.id.content_text)).getText().toString());
        hint.findViewById(R.id.btn_confirm).performClick();
        // The dialog is closed, yet the screen must still be running.
        assertFalse(hint.isShowing());
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.iv_title_back).performClick();
        // Each back click shows a new dialog, so the latest shown dialog is fetched again before
        // the label is read.
        hint = ShadowDialog.getLatestDialog();
        assertEquals("确定退出", ((TextView) hint.findViewById(R.id.btn_cancel)).getText().toString());
        hint.findViewById(R.id.btn_cancel).performClick();
        // Cancel, labelled "确定退出", is the button that leaves.
        assertTrue(settings.isFinishing());
    }
}
