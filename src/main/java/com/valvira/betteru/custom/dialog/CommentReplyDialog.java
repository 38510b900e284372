/*
 * Builds a bottom-anchored sheet for a comment with delete, optional reply and cancel actions. The
 * constructor inflates the layout, moves the window to the bottom edge, then wires the clicks.
 * Delete and reply are forwarded to the ReplyActionListener together with this dialog. The cancel
 * button and the v_empty view only dismiss. Delete and reply never dismiss on their own, so the
 * listener decides when the sheet closes.
 */
package com.valvira.betteru.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @Description: 评论回复弹窗
 */
public class CommentReplyDialog extends Dialog {

    private Context context;
    private ReplyActionListener listener;

    public CommentReplyDialog(Context context, boolean status, ReplyActionListener listener) {
        super(context, R.style.BottomListDialog);
        this.context = context;
        this.listener = listener;

        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_comment_reply, null, false);

        TextView deleteView = layout.findViewById(R.id.tv_delete);
        TextView replyView = layout.findViewById(com.liuxia8.xinlicourse.R.id.tv_reply);
        // The reply entry is made visible only when status is true; when false it keeps the
        // visibility the layout gives it.
        if (status){
            replyView.setVisibility(View.VISIBLE);
        }

        layout.setMinimumWidth(10000);
        // Window attributes are applied through onWindowAttributesChanged before setContentView,
        // with bottom gravity anchoring the sheet to the lower edge.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        this.onWindowAttributesChanged(params);

        this.setContentView(layout);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // A null listener is allowed; the delete and reply taps are then tracked but
                // otherwise ignored.
                if (listener != null){
                    listener.onDeleteClick(CommentReplyDialog.this);
                }
            }
        });

        replyView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (listener != null){
                    listener.onReplyClick(CommentReplyDialog.this);
                }
            }
        });

        // Taps on the v_empty view close the dialog exactly as the cancel button does, without
        // calling the listener.
        layout.findViewById(R.id.v_empty).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dismiss();
            }
        });

        layout.findViewById(com.liuxia8.xinlicourse.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dismiss();
            }
        });
    }

    /**
     * 删除、回复点击回调
     */
    public interface ReplyActionListener {
        /**
         * Callbacks receive the dialog itself so the caller can dismiss it after acting on the
         * comment.
         */
        void onDeleteClick(CommentReplyDialog dialog);

        void onReplyClick(CommentReplyDialog dialog);
    }
}
