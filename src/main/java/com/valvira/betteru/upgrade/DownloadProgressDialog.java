/*
 * A dialog showing download progress as a percent and as kilobyte sizes, plus an install button.
 * setInstallClickListener recolours the button and wires it up.
 */
package com.valvira.betteru.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvira.betteru.R;

public class DownloadProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView sizeText;
    private TextView percentText;
    private Button installButton;
    private Context context;

    public DownloadProgressDialog(Context context, boolean isAutoCancel) {
        super(context, R.style.BaseDialog);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.dialog_upgrade_progress, null, false);
        progressBar = frameLayout.findViewById(R.id.progress);
        sizeText = frameLayout.findViewById(R.id.tv_size);
        percentText = frameLayout.findViewById(R.id.tv_progress);
        installButton = frameLayout.findViewById(R.id.btn_install);

        // The bar runs from 0 to 100, so setProgress feeds it a percent rather than raw sizes.
        progressBar.setMax(100);
        // A minimum width far beyond any screen pushes the content to the widest the window
        // allows.
        frameLayout.setMinimumWidth(10000);
        // When isAutoCancel is true, back and outside touches close the dialog; when it is false,
        // neither does.
        if (isAutoCancel) {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } else {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
        setContentView(frameLayout);
    }

    public void setProgress(long progress, long max) {
        // A zero max returns early to avoid dividing by zero, and the previous display stays.
        if (max == 0) {
            return;
        }
        // 100 * progress is computed as a long before dividing, so 250 of 1000 gives 25 rather
        // than 0.
        int percent = (int) (100 * progress / max);
        progressBar.setProgress(percent);
        percentText.setText(percent + "%");
        sizeText.setText(progress + "k/" + max + "k");
    }

    public void setInstallClickListener(View.OnClickListener clickListener) {
        installButton.setTextColor(context.getResources().getColor(R.color.common_color));
        installButton.setOnClickListener(clickListener);
    }

}
