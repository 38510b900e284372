/*
 * Shows the user's courses in one of two modes fixed at construction: mode "1" lists courses to
 * continue studying, and any other mode lists unpaid orders with pay and cancel actions. Each
 * bound row gets three click handlers that capture its bind-time position and read the item back
 * through getItem. Paying first asks the server whether the course is still on sale, and only then
 * opens the payment page with the session token. Cancelling asks for confirmation, calls the
 * cancel endpoint, and on success removes the row with a full refresh. Both network calls cast the
 * context to BaseActivity, so the adapter must be built with such an activity.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.common.web.PayWebActivity;
import com.valvira.betteru.aoperation.content.course.CourseDetialActivity;
import com.valvira.betteru.aoperation.content.course.CourseDetialShowActivity;
import com.valvira.betteru.custom.dialog.AnimatedAlertDialog;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.CourseDetailInfo;
import com.valvira.betteru.model.domain.JudgeGoodsStatus;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.callback.DialogObserver;
import com.valvira.betteru.net.model.request.JudgeGoodsRequest;
import com.valvira.betteru.net.model.request.OrderCancelRequest;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyCourseAdapter extends BaseListAdapter<CourseDetailInfo> {

    /**
     * Set through the override below, in place of the base class field, so the base whole-row
     * click handler finds no listener of its own.
     */
    private OnItemClickListener clickListener;
    private Context context;
    /**
     * Compared with "1" on each bind and click; null behaves like the non-"1" mode because equals
     * is called on the literal.
     */
    private String mode = "";

    public  MyCourseAdapter(Context context, String mode){
        super(context);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_mine, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CourseViewHolder holder = (CourseViewHolder) viewHolder;
        final CourseDetailInfo info = getItem(position);
        // A fixed thumbnail-style query is appended to the picture URL before it is handed to the
        // image view.
        holder.coverImage.setImageURI(info.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        holder.titleView.setText(info.titleMain);
        holder.subtitleView.setText(info.titleSub);
        // Both branches set the cancel button's visibility, so a recycled row bound in mode "1"
        // hides a button left visible by an earlier bind.
        if("1".equals(mode)){
            holder.statusView.setText("继续学习");
            holder.cancelView.setVisibility(View.GONE);
        }else{
            holder.statusView.setText("去支付");
            holder.cancelView.setVisibility(View.VISIBLE);
        }

        // The row opens the study screen in mode "1" and the course detail screen otherwise,
        // passing topicId. The position is the one captured at bind, and the base add methods
        // rebind shifted rows so that it stays current.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Intent intent;
                CourseDetailInfo courseInfo = getItem(position);
                if("1".equals(mode)){
                    intent =  new Intent(context, CourseDetialShowActivity.class);
                }else{
                    intent =  new Intent(context, CourseDetialActivity.class);
                }
                intent.putExtra("topicId", courseInfo.topicId);
                context.startActivity(intent);

            }
        });

        // In mode "1" the status button acts like the row. Otherwise it starts the on-sale check
        // rather than opening payment directly.
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                CourseDetailInfo courseInfo = getItem(position);
                if("1".equals(mode)){
                    Intent intent =  new Intent(context, CourseDetialShowActivity.class);
                    intent.putExtra("topicId", courseInfo.topicId);
                    context.startActivity(intent);
                }else{
                    //判断课程商品是否下架
                    checkGoodsStatus(courseInfo.topicId, courseInfo);
                }
            }
        });

        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                final CourseDetailInfo info = getItem(position);
                // The item is read before the dialog opens, so confirming cancels that order and
                // then removes the bind-time position.
                new AnimatedAlertDialog(context).setTitleText("提示")
                        .setContentText("您确定要取消订单吗？")
                        .setConfirmColor(R.color.text_grey)
                        .setCancelColor(R.color.common_color)
                        .setConfirmListener(new AnimatedAlertDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(AnimatedAlertDialog dialog) {
                                dialog.dismiss();
                                cancelOrder(info.orderId, position);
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
    private void checkGoodsStatus(String goodsId, final CourseDetailInfo info){
        // The dialog observer needs an activity, so the constructor's context must be a
        // BaseActivity or the cast throws ClassCastException.
        JudgeGoodsRequest request = new JudgeGoodsRequest(context);
        request.goodsId = goodsId;

        ApiService.goodsInfo(request).applySchedulers().subscribe(new DialogObserver<JudgeGoodsStatus>((BaseActivity)context) {
            @Override
            public void onSuccess(BaseResponse<JudgeGoodsStatus> response) {
                // Only status "0" leads to payment, and any other status shows a toast. A response
                // that is not successful does nothing here.
                if(response.isSuccess()){
                    if("0".equals(response.appdata.status)){
                        openPayPage(info);
                    }else{
                        AppUtils.showToast(context, "这个课程已经下架了暂时无法支付了呢");
                    }
                }
            }
        });
    }

    private void openPayPage(CourseDetailInfo info){
        UserInfo userInfo = UserSessionUtils.getCurrentUser(context);
        Intent intent = new Intent(context, PayWebActivity.class);
        // The token is joined with "&", which relies on payUrl already carrying a query string.
        intent.putExtra("URL", info.payUrl+"&token="+userInfo.token);
        intent.putExtra("topicId", info.topicId);
        context.startActivity(intent);
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderId, final int position){
        // The user id and token come from the stored session and go with the order id in the
        // cancel request.
        UserInfo info = UserSessionUtils.getCurrentUser(context);
        OrderCancelRequest request = new OrderCancelRequest(context);
        request.orderId = orderId;
        request.userId = info.userId;
        request.token = info.token;
        ApiService.orderCancel(request).applySchedulers().subscribe(new DialogObserver((BaseActivity)context) {
            @Override
            public void onSuccess(BaseResponse response) {

                // On success, the row at the bind-time position is removed and the whole list
                // redrawn. On failure, the server message is shown and the list is left as it is.
                if (response.isSuccess()) {
                    AppUtils.showToast(context, "取消订单成功！");
                    removeAt(position);
                } else {
                    AppUtils.showToast(context,  response.msg);
                }
            }
        });
    }
    /**
     * Finds the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    private static class CourseViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverImage;
        TextView titleView;
        TextView subtitleView;
        TextView keywordsView;
        TextView statusView;
        TextView cancelView;
        LinearLayout itemLayout;
        public CourseViewHolder(View view) {
            super(view);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            titleView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            subtitleView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title_des);
            keywordsView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_keywords);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            cancelView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_cancel);
            itemLayout = (LinearLayout)view.findViewById(R.id.layout_item);
        }
    }
}
