/*
 * Shows a bottom-anchored comment dialog that opens the soft keyboard when shown and passes
 * non-blank text to a SendListener. The hint and listener come in through the two-argument
 * constructor. onCreateDialog builds the window, wires the send button and attaches show and
 * dismiss listeners. Sending clears the field and dismisses the dialog, and dismissal hides the
 * keyboard after a short delay. The other lifecycle overrides only forward events to the analytics
 * helper.
 */
package com.valvira.betteru.custom.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.betteru.R;
import com.valvira.betteru.custom.format.AppUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 评论输入对话框
 *
 */
public class ArticleCommentDailog extends DialogFragment {

    private EditText commentInput;
    private Dialog dialog;

    private int maxLength = 300;
    private String draftText = null;
    private String hintText;

    /**
     * Kept so the framework can re-create the fragment; an instance built this way has no hint and
     * a null sendListener, so sending then only clears the field and dismisses.
     */
    public ArticleCommentDailog() {
    }

    /**
     * Values passed here live only in fields, not in the arguments Bundle, so they are lost if the
     * fragment is re-created through the no-argument constructor; the lint check for this is
     * suppressed.
     */
    @SuppressLint("ValidFragment")
    public ArticleCommentDailog(String hintText, SendListener sendListener) {
        super();
        this.hintText = hintText;
        this.sendListener = sendListener;
    }

    /**
     * Callback for a comment that passed the blank checks; onSend receives the text exactly as
     * typed, including leading and trailing spaces.
     */
    public interface SendListener {
        void onSend(String content);
    }

    /**发送评论按钮监听事件*/
    public SendListener sendListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The BottomListDialog style supplies the window look, while the code below forces bottom
        // gravity, full width and a 50% dim.
        dialog = new Dialog(getActivity(), R.style.BottomListDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Changes the host activity's window, not the dialog's: pan mode shifts content instead of
        // resizing the layout when the keyboard opens, and nothing here sets it back when the
        // dialog closes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view = View.inflate(getActivity(), R.layout.dialog_comment_content, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1.0f; //透明度
        params.dimAmount = 0.5f; //黑暗度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // dimAmount only takes effect once FLAG_DIM_BEHIND is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        commentInput = (EditText) view.findViewById(R.id.et_comment_content);
        commentInput.setHint(hintText);
        TextView tvCommentSend = (TextView) view.findViewById(R.id.tv_comment_send);
        tvCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Two checks: an empty field, then a field made only of ASCII spaces; "   " passes
                // the first and fails the second. Only the space character is removed, so text
                // made only of tabs or newlines is sent.
                if(TextUtils.isEmpty(commentInput.getText().toString())) {
                    AppUtils.showToast(getActivity(),"说点什么再发送吧~",Toast.LENGTH_LONG);
                } else if(commentInput.getText().toString().replace(" ", "").length() == 0){
                    AppUtils.showToast(getActivity(),"说点什么再发送吧~",Toast.LENGTH_LONG);
                } else {
                    // With a null listener the field still clears and the dialog still closes, so
                    // the text is dropped.
                    if (sendListener != null) {
                        sendListener.onSend(commentInput.getText().toString());
                    }
                    // Clearing before dismiss means a later show of this same instance starts with
                    // an empty field.
                    commentInput.setText("");
                    dismiss();
                }
            }
        });
        // Created on the thread running onCreateDialog, the main thread, so the delayed
        // hideKeyboard call runs on the UI thread.
        final Handler handler = new Handler();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public InputMethodManager inputMethodManager;

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The 200 ms delay lets the dialog window go away first, so getCurrentFocus then
                // reads the activity's focused view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                    }
                }, 200);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Focus and keyboard are requested only once the window is shown, because before
                // that the EditText has no window to take input.
                showKeyboard(commentInput);
            }
        });
        return dialog;
    }

    /**
     * 关闭软键盘
     */
    public void hideKeyboard() {
        // If the fragment is detached (getActivity is null) or no view has focus, the
        // NullPointerException is caught and the keyboard is left as it is.
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {

        }
    }

    /**
     * 打开软键盘
     */
    public void showKeyboard(EditText editText) {
        // 显示软键盘
        editText.setFocusable(true);
        // Lets the field take focus from code, not only from touch, before focus is requested.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        // toggleSoftInput flips the current keyboard state rather than forcing it open; any
        // exception, such as one from a null activity, is ignored.
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }

    }

    /**
     * This override and the three below call super first, then report the lifecycle change to the
     * analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
