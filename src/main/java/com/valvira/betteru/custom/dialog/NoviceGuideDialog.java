/*
 * Full-screen guide overlay that shows one of two images, chosen by mode. Mode 1 shows the share
 * image, hides the close button and can be closed by back, an outside touch or a tap anywhere on
 * the background. Mode 2 shows the mood image, is not cancelable and closes only through the close
 * button. Any other mode leaves the cancel settings and image visibility as the theme and layout
 * define them.
 */
package com.valvira.betteru.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvira.betteru.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NoviceGuideDialog extends Dialog {
    private ImageView shareView,moodView;
    private int mode = 1;

    public NoviceGuideDialog(Context context, int mode, boolean canceled) {
        super(context, R.style.Dialog_Fullscreen);
        this.mode = mode;
        // Window features have to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_novice_guide, null, false);

        RelativeLayout bgLayout = (RelativeLayout) view.findViewById(R.id.layout_background);
        ImageView cancelView = (ImageView) view.findViewById(com.liuxia8.xinlicourse.R.id.iv_close);
        moodView = (ImageView) view.findViewById(com.liuxia8.xinlicourse.R.id.iv_mood);
        shareView = (ImageView) view.findViewById(R.id.iv_content_share);

        if (this.mode ==1){
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            cancelView.setVisibility(View.GONE);
            // Both images are hidden first so that exactly one is visible in modes 1 and 2.
            hideImages();
            shareView.setVisibility(View.VISIBLE);
            bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    dismiss();
                }
            });
        } else if (this.mode ==2){
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            cancelView.setVisibility(View.VISIBLE);
            hideImages();
            moodView.setVisibility(View.VISIBLE);
        }

        setContentView(view);

        // Attached in every mode, but mode 1 hides the button, so it only does anything where the
        // button is shown.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dismiss();
            }
        });
    }

    private void hideImages(){
        moodView.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
    }
}
