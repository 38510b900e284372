/*
 * Builds a bottom sheet where the user picks one of two payment channels, then submits an order
 * for one item and opens the payment page it returns. Tapping a channel row stores that row's
 * channel code in payChannel and highlights both the row and the pay button. The pay button calls
 * submitOrder only once a code is stored. submitOrder fills an OrderConfirmRequest from the
 * current user session and the constructor's values and shows the activity's loading indicator,
 * which is hidden again when the response begins. The empty area and the close icon both just
 * dismiss the sheet.
 */
package com.valvira.betteru.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.common.web.PayWebActivity;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.OrderBackInfo;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.callback.DialogObserver;
import com.valvira.betteru.net.model.request.OrderConfirmRequest;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @Description: 测试支付弹窗
 */
public class TestPayDialog extends Dialog implements View.OnClickListener {

    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private TextView payButton;

    /**
     * Host screen used for the loading indicator, toasts, the user session and starting the
     * payment page.
     */
    private BaseActivity activity;
    /**
     * Stays empty until a channel is chosen, and the pay button checks for that.
     */
    private String payChannel ="";
    private String orderAmt;
    private String goodsName;
    private String goodsId;
    /**
     * Passed through unchanged into the request's slipperyPrice field.
     */
    private String slipperyPrice;

    /**
     * Bottom sheet that picks a payment channel, submits an order for a single item and then opens
     * the returned payment page.
     */
    public TestPayDialog(BaseActivity activity, String orderAmt, String goodsName, String goodsId, String slipperyPrice) {
        super(activity, R.style.BottomListDialog);
        this.activity = activity;
        this.orderAmt = orderAmt;
        this.goodsName = goodsName;
        this.goodsId = goodsId;
        this.slipperyPrice = slipperyPrice;

        // Inflated without a parent, so the window settings below control where the content is
        // placed.
        LinearLayout layout = (LinearLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_test_pay, null, false);
        // These three views use the R class of another package, while v_empty uses this app's R.
        alipayLayout = layout.findViewById(com.liuxia8.xinlicourse.R.id.layout_alipay);
        wechatLayout = layout.findViewById(com.liuxia8.xinlicourse.R.id.layout_wechat);
        payButton = layout.findViewById(com.liuxia8.xinlicourse.R.id.btn_pay);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);

        layout.setMinimumWidth(10000);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        // Bottom gravity anchors the dialog window to the lower edge of the screen.
        params.gravity = Gravity.BOTTOM;
        this.onWindowAttributesChanged(params);

        this.setContentView(layout);

        // Tapping v_empty closes the sheet in the same way as the close icon, and no order is
        // sent.
        layout.findViewById(R.id.v_empty).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dismiss();
            }
        });

        layout.findViewById(com.liuxia8.xinlicourse.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dismiss();
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Each click on the three registered views is recorded for analytics before it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case com.liuxia8.xinlicourse.R.id.layout_alipay:
                // Clears both highlights first so only the tapped channel is marked.
                resetPaySelection();
                alipayLayout.setBackgroundResource(R.drawable.bg_pay_select);
                // The pay button gets its active background when any channel is picked, and
                // resetPaySelection leaves it unchanged.
                payButton.setBackgroundResource(R.drawable.btn_color_shade_20);
                // This code is sent as paymentChnl in the request; the other row stores "02".
                payChannel = "01";
                break;
            case com.liuxia8.xinlicourse.R.id.layout_wechat:
                resetPaySelection();
                wechatLayout.setBackgroundResource(R.drawable.bg_pay_select);
                payButton.setBackgroundResource(R.drawable.btn_color_shade_20);
                payChannel = "02";
                break;
            case com.liuxia8.xinlicourse.R.id.btn_pay:
                // Payment is refused with a toast until a channel is chosen.
                if ("".equals(payChannel)){
                    AppUtils.showToast(activity,"请选择支付方式");
                }else{
                    submitOrder();
                }
                break;
        }
    }

    /**
     * Restores the unselected background on both channels.
     */
    private void resetPaySelection() {
        alipayLayout.setBackgroundResource(R.drawable.shape_line_grey);
        wechatLayout.setBackgroundResource(R.drawable.shape_line_grey);
    }

    private void submitOrder() {
        //orderConfirm
        activity.showLoading();
        // The session user is read on each submit, so userId and token are the ones current at the
        // time of the tap.
        UserInfo userInfo = UserSessionUtils.getCurrentUser((Context) activity);
        OrderConfirmRequest request = new OrderConfirmRequest(activity);
        request.userId = userInfo.userId;
        request.token = userInfo.token;
        request.paymentChnl =payChannel;
        request.orderAmt = orderAmt;
        // The paid amount is always the order amount, so no discount is applied here.
        request.payAmt = orderAmt;
        request.goodsName = goodsName;
        request.goodsId = goodsId;
        // orderType and busiType are fixed codes, and goodsNum is fixed at one because the sheet
        // sells a single item.
        request.orderType = "01";
        request.busiType = "01";
        request.goodsNum = "1"; // 商品数量
        request.slipperyPrice = slipperyPrice;
        request.orderInfo = "";

        ApiService.orderConfirm(request).applySchedulers().subscribe(new DialogObserver<OrderBackInfo>(activity) {
            @Override
            public void onResponseBegin() {
                super.onResponseBegin();
                TestPayDialog.this.activity.dismissLoading();
            }

            @Override
            public void onSuccess(BaseResponse<OrderBackInfo> response) {
                // On success the dialog closes after launching the payment page. On a failure code
                // it stays open and shows the server message.
                if (response.isSuccess()){
                    // 打开支付页面
                    Intent intent = new Intent(TestPayDialog.this.activity, PayWebActivity.class);
                    // The order URL from the response is passed to PayWebActivity under the "URL"
                    // key.
                    intent.putExtra("URL",response.appdata.orderUrl);
                    TestPayDialog.this.activity.startActivity(intent);
                    TestPayDialog.this.dismiss();
                }else {
                    AppUtils.showToast(context,response.msg);
                }
            }
        });
    }

    public interface PayCallback {

    }
}
