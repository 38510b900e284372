/*
 * Binds each ExerciseInfo row to a cover, a title, a time line and an action button whose label
 * and behaviour follow the mode string fixed at construction. Tapping the action either opens the
 * report page at once or first asks the server whether the test is still on sale. If the status is
 * "0", it opens the test or pay web page with the current user's token appended. The cancel button
 * confirms through a dialog, sends an order cancel request and removes the row on success. Both
 * network calls cast the adapter's context to BaseActivity for their DialogObserver.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.common.web.PayWebActivity;
import com.valvira.betteru.aoperation.content.test.TestWebActivity;
import com.valvira.betteru.custom.dialog.AnimatedAlertDialog;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.ExerciseInfo;
import com.valvira.betteru.model.domain.JudgeGoodsStatus;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.callback.DialogObserver;
import com.valvira.betteru.net.model.request.JudgeGoodsRequest;
import com.valvira.betteru.net.model.request.OrderCancelRequest;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * List of the user's tests in three modes. "0" takes the test, "1" views the report, and "2" pays;
 * only "2" shows the order cancel button.
 */
public class MyTestAdapter extends BaseListAdapter<ExerciseInfo> {

    private OnItemClickListener clickListener;
    private Context context;
    /**
     * Every check compares a constant against mode, so a null mode from the constructor matches no
     * branch instead of throwing.
     */
    private String mode = "";

    public MyTestAdapter(Context context, String mode) {
        super(context);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but attachToRoot false, so the row gets the RecyclerView's
        // layout params and the RecyclerView attaches it itself.
        return new ExerciseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mytest_list, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ExerciseViewHolder holder = (ExerciseViewHolder) viewHolder;
        final ExerciseInfo info = getItem(position);
        // The style suffix is joined with "?", so pictureUrl is expected to carry no query of its
        // own; a null pictureUrl becomes the text "null" followed by the suffix.
        holder.coverImage.setImageURI(info.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        holder.titleView.setText(info.titleMain);

        // A mode other than "0", "1" or "2" sets none of these views, so a recycled row keeps its
        // texts and cancel visibility from the earlier bind.
        if("0".equals(mode)){
            holder.actionView.setText("去测试");
            holder.timeView.setText(info.titleSub);
            holder.cancelView.setVisibility(View.GONE);
        }else if("1".equals(mode)){
            holder.actionView.setText("查看报告");
            holder.timeView.setText("完成时间："+info.dtFinsh);
            holder.cancelView.setVisibility(View.GONE);
        }else if("2".equals(mode)){
            holder.actionView.setText("去支付");
            holder.timeView.setText("下单时间："+info.dtOrder);
            holder.cancelView.setVisibility(View.VISIBLE);
        }

        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Reads the item again at click time through the position captured at bind, rather
                // than through the bound info.
                ExerciseInfo exerciseInfo = getItem(position);
                // Modes "0" and "2" first check that the test is still on sale; mode "1" opens the
                // report directly.
                if("0".equals(mode)){
                    checkGoodsStatus(exerciseInfo.topicId, exerciseInfo);
                }else if("1".equals(mode)){
                    //查看报告
                    Intent intent = new Intent(context, TestWebActivity.class);
                    // The report page gets only the URL extra, with no token and no title.
                    intent.putExtra("URL", exerciseInfo.reportUrl);
                    context.startActivity(intent);
                }else if("2".equals(mode)){
                    checkGoodsStatus(exerciseInfo.topicId, exerciseInfo);
                }

            }
        });

        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The cancel button is visible only in mode "2", so only that mode reaches this.
                final ExerciseInfo exerciseInfo = getItem(position);
                // Confirm is drawn in grey and cancel in the common colour. Only the confirm
                // listener sends the request, and both listeners dismiss the dialog first.
                new AnimatedAlertDialog(context).setTitleText("提示")
                        .setContentText("您确定要取消订单吗？")
                        .setConfirmColor(R.color.text_grey)
                        .setCancelColor(R.color.common_color)
                        .setConfirmListener(new AnimatedAlertDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(AnimatedAlertDialog dialog) {
                                dialog.dismiss();
                                // Passes the captured position so the success callback in
                                // cancelOrder knows which row to remove.
                                cancelOrder(exerciseInfo.orderId, position);
                            }
                        })
                        .setCancelListener(new AnimatedAlertDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(AnimatedAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 检查商品是否下架
     */
    private void checkGoodsStatus(String goodsId, final ExerciseInfo info){
        // Only goodsId is set on the request, and it is filled from the exercise's topicId.
        JudgeGoodsRequest request = new JudgeGoodsRequest(context);
        request.goodsId = goodsId;

        // The cast requires the context to be a BaseActivity. A failed response shows nothing.
        ApiService.goodsInfo(request).applySchedulers().subscribe(new DialogObserver<JudgeGoodsStatus>((BaseActivity)context) {
            @Override
            public void onSuccess(BaseResponse<JudgeGoodsStatus> response) {
                if(response.isSuccess()){
                    // Status "0" means still on sale; any other value shows the mode's offline
                    // toast.
                    if("0".equals(response.appdata.status)){
                        // The adapter's mode is passed along, so openExercisePage branches on the
                        // same value the click did.
                        openExercisePage(mode, info);
                    }else{
                        //提示商品下架了
                        showOfflineToast(mode);
                    }
                }
            }
        });
    }

    /**
     * Only modes "0" and "2" reach this, so the cannot-pay message belongs to mode "2".
     */
    private void showOfflineToast(String mode){
        if("0".equals(mode)){
            AppUtils.showToast(context, "这个测试已经下架了呢");
        }else{
            AppUtils.showToast(context, "这个测试已经下架了暂时无法支付了呢");
        }
    }

    /**
     * Only modes "0" and "2" reach this, so the else branch is the pay mode.
     */
    private void openExercisePage(String mode,ExerciseInfo info){
        if("0".equals(mode)){
            // A signed-in user is assumed here, because userInfo.token is read with no null check.
            UserInfo userInfo = UserSessionUtils.getCurrentUser(context);
            Intent intent = new Intent(context, TestWebActivity.class);
            // Here the query starts with "?": payUrl P, topicId 12 and token abc give
            // "P?topicId=12&token=abc". The pay branch appends with "&" and expects P to already
            // hold a query.
            intent.putExtra("URL", info.payUrl +"?topicId="+ info.topicId+"&token="+userInfo.token);
            // The test page also gets the title, while the pay branch below gets topicId as a
            // separate extra instead.
            intent.putExtra("TITLE", info.titleMain);
            context.startActivity(intent);
        }else{
            UserInfo userInfo = UserSessionUtils.getCurrentUser(context);
            Intent intent = new Intent(context, PayWebActivity.class);
            intent.putExtra("URL", info.payUrl+"&token="+userInfo.token);
            // topicId goes as its own extra because the pay URL built above holds only the token.
            intent.putExtra("topicId", info.topicId);
            context.startActivity(intent);
        }

    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderId, final int position){
        // userId and token come from the current session, so cancelling needs a signed-in user.
        UserInfo info = UserSessionUtils.getCurrentUser(context);
        OrderCancelRequest request = new OrderCancelRequest(context);
        request.orderId = orderId;
        request.userId = info.userId;
        request.token = info.token;
        // This DialogObserver is untyped, and only isSuccess and msg are read from its response.
        ApiService.orderCancel(request).applySchedulers().subscribe(new DialogObserver((BaseActivity)context) {
            @Override
            public void onSuccess(BaseResponse response) {

                if (response.isSuccess()) {
                    AppUtils.showToast(context, "取消订单成功！");
                    // Runs only on a success response, removing the row bound when the cancel
                    // button was set up.
                    removeAt(position);
                } else {
                    // On failure the server's msg is shown and the row stays in the list.
                    AppUtils.showToast(context,  response.msg);
                }
            }
        });
    }
    /**
     * Holds the five row views, looked up once per inflated layout so each bind only sets values.
     */
    private static class ExerciseViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverImage;
        TextView titleView;
        TextView timeView;
        TextView actionView;
        TextView cancelView;

        public ExerciseViewHolder(View view) {
            super(view);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            // The title and cancel ids come from com.liuxia8.xinlicourse.R rather than the app's
            // R, so the inflated layout must hold views with those ids.
            titleView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            timeView = (TextView) view.findViewById(R.id.tv_test_time);
            actionView = (TextView) view.findViewById(R.id.tv_report);
            cancelView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_cancel);
        }
    }
}
