/*
 * A confirmation dialog that shows the given text with cancel and confirm buttons. It is built
 * like UpgradeDialog but has no forced mode, so cancel is always visible and dismisses the dialog.
 * The confirm action comes from setUpdateClickListener, and the dialog does not dismiss itself on
 * that click.
 */
package com.valvira.betteru.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WebViewDownloadDialog extends Dialog {

    private Button updateButton;

    public WebViewDownloadDialog(Context context, String content) {
        super(context, R.style.BaseDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.dialog_webview_download, null, false);
        TextView contentView = frameLayout.findViewById(com.liuxia8.xinlicourse.R.id.tv_content);
        Button cancelButton = frameLayout.findViewById(R.id.btn_cancel);
        View split = frameLayout.findViewById(R.id.v_split);
        updateButton = frameLayout.findViewById(R.id.btn_update);

        contentView.setText(content);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                dismiss();
            }
        });
        // A minimum width far beyond any screen pushes the content to the widest the window
        // allows.
        frameLayout.setMinimumWidth(10000);
        // Back and outside touches are disabled, so only the cancel button or caller code can
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(frameLayout);
    }

    /**
     * This replaces any earlier listener; until one is set, the confirm button does nothing.
     */
    public void setUpdateClickListener(View.OnClickListener clickListener) {
        updateButton.setOnClickListener(clickListener);
    }

}
