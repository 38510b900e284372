/*
 * Shows a message with confirm and cancel buttons in the alert_dialog style, with the title view
 * hidden. Callers chain the setters before showing it. onCreate copies the stored text, colours
 * and listeners into the dialog_main_alert views, and onClick sends each button tap to its stored
 * listener. The fields are read only in onCreate, which runs when the dialog is first shown, so
 * setter calls made after that do not change what is on screen.
 */
package com.valvira.betteru.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvira.betteru.R;

/**
 * A hint with a message and two buttons. Setters return this for chaining; colours are colour
 * resource ids. A button without a listener only closes the dialog.
 */
public class CommonHintDialog extends Dialog implements View.OnClickListener {

    /**
     * Callback for one button; it receives the dialog so it can close the dialog itself.
     */
    public interface OnCommonHintClickListener {
        void onClick(CommonHintDialog dialog);
    }

    private String contentText;
    private String confirmText;
    private String cancelText;
    /**
     * Zero means no colour was set, and the button keeps the colour from the layout.
     */
    private int confirmColor;
    private int cancelColor;
    private OnCommonHintClickListener confirmListener;
    private OnCommonHintClickListener cancelListener;

    public CommonHintDialog(Context context) {
        super(context, R.style.alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_alert);
        findViewById(R.id.title_text).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.content_text)).setText(contentText);
        TextView confirmView = findViewById(R.id.btn_confirm);
        TextView cancelView = findViewById(R.id.btn_cancel);
        // A null text leaves the label that the layout already gives the button.
        if (confirmText != null) {
            confirmView.setText(confirmText);
        }
        if (cancelText != null) {
            cancelView.setText(cancelText);
        }
        if (confirmColor != 0) {
            confirmView.setTextColor(getContext().getResources().getColor(confirmColor));
        }
        if (cancelColor != 0) {
            cancelView.setTextColor(getContext().getResources().getColor(cancelColor));
        }
        // Both buttons share this dialog as their click listener and are told apart by id in
        // onClick.
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than btn_confirm is treated as the cancel button.
        OnCommonHintClickListener listener = v.getId() == R.id.btn_confirm ? confirmListener : cancelListener;
        // When a listener is set the dialog is not dismissed here, so the listener must call
        // dismiss if the dialog should close.
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public CommonHintDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public CommonHintDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonHintDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonHintDialog setConfirmColor(int confirmColor) {
        this.confirmColor = confirmColor;
        return this;
    }

    public CommonHintDialog setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public CommonHintDialog setConfirmListener(OnCommonHintClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public CommonHintDialog setCancelListener(OnCommonHintClickListener listener) {
        this.cancelListener = listener;
        return this;
    }
}
