package com.valvira.betteru.custom.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.custom.format.AppUtils;

/**
 * Layout fixes for the screens that draw under a transparent status bar.
 */
public class ViewUtils {

    /**
     * Moves the content of a full-screen page below the status bar.
     */
    public static void applyStatusBarPadding(View view, Activity activity) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + AppUtils.getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Moves a view that sits at the top of a full-screen page below the status bar.
     */
    public static void attach(TextView view, Activity activity) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += AppUtils.getStatusBarHeight(activity);
            view.setLayoutParams(params);
        }
    }

    public static void applyStyle(TextView view, Activity activity) {
        attach(view, activity);
    }

    /**
     * 调整选项大小: a page padded below the status bar loses that height, so each option row of a
     * fixed height shrinks in the same proportion and the options still fit on the screen. The
     * layout's own height is kept on the view, so a row bound again is not shrunk twice.
     */
    public static void adjustForStatusBar(View itemLayout, Activity activity) {
        ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        if (params == null || screenHeight <= 0) {
            return;
        }
        Object height = itemLayout.getTag(R.id.tag_layout_height);
        if (height == null) {
            height = params.height;
            itemLayout.setTag(R.id.tag_layout_height, height);
        }
        if ((Integer) height > 0) {
            params.height = (Integer) height * (screenHeight - AppUtils.getStatusBarHeight(activity)) / screenHeight;
            itemLayout.setLayoutParams(params);
        }
    }

    public static void adjustItemLayout(View itemLayout, Activity activity) {
        adjustForStatusBar(itemLayout, activity);
    }
}
