/*
 * Renders each service order with a status label and one action button, then routes a button tap,
 * by status, to payment, commenting, rebooking, chat, a reminder request or a confirm request. Row
 * taps open a user or counselor detail screen chosen by userType. The two network actions go
 * through ApiService with a DialogObserver built on the context cast to BaseActivity, so the
 * adapter must be created with a BaseActivity. Confirming stores the tapped holder in
 * pendingHolder before the request is sent, and the success callback relabels that holder and sets
 * the item's status to "3" in place.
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
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.common.web.PayWebActivity;
import com.valvira.betteru.aoperation.consult.CounselorIntroActivity;
import com.valvira.betteru.aoperation.consult.CounselorOrderDetailActivity;
import com.valvira.betteru.aoperation.consult.OrderCommentActivity;
import com.valvira.betteru.aoperation.consult.OrderFeebackActivity;
import com.valvira.betteru.aoperation.consult.UserOrderDetailActivity;
import com.valvira.betteru.aoperation.consult.chat.ChatNormalActivity;
import com.valvira.betteru.model.domain.ServiceOrderInfo;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.callback.DialogObserver;
import com.valvira.betteru.net.model.request.RemindServantRequest;
import com.valvira.betteru.net.model.request.ServiceUpdateRequest;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

/**
 * Lists service orders. userType "0" is the user view and any other value is the counselor view.
 * The label branches in bindItemViewHolder and the action branches in the click handler test the same
 * status and userType values, so a change to one must be made in the other too.
 */
public class ServiceOrderAdapter extends BaseListAdapter<ServiceOrderInfo> {

    private Context context;
    /**
     * Only compared with "0", so null or any other value selects the counselor view.
     */
    private String userType = "";
    private OnItemClickListener clickListener;
    /**
     * Written only by a counselor's confirm tap and read in updateServiceStatus's success
     * callback, so it holds the holder of the most recent such tap.
     */
    private OrderViewHolder pendingHolder;

    public ServiceOrderAdapter(Context context, String userType) {
        super(context);
        this.context = context;
        this.userType = userType;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_counsel_order, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OrderViewHolder orderViewHolder = (OrderViewHolder)holder;


        // Read once here for the labels; each click handler calls getItem(position) again when
        // tapped, using the position captured at this bind.
        final ServiceOrderInfo temp = getItem(position);
        //title
        orderViewHolder.titleView.setText(temp.serviceTitle);


        //status
        if ("0".equals(temp.status)) {
            //待付款
            orderViewHolder.statusView.setText("待付款");
            // The label does not depend on userType, and the click branch for status "0" opens
            // payment in both views.
            orderViewHolder.actionButton.setText("去支付");

        } else if ("1".equals(temp.status)) {
            //已完成,待评价
            if ("0".equals(userType)) {
                //用户视角
                if (!"1".equals(temp.isCommented)) {
                    //已评价
                    orderViewHolder.statusView.setText("已完成");
                    //再次预约
                    orderViewHolder.actionButton.setText("再次预约");
                } else {
                    //待评价
                    orderViewHolder.statusView.setText("待评价");
                    //去评价
                    orderViewHolder.actionButton.setText("去评价");
                }
            } else {
                //咨询师视角
                orderViewHolder.statusView.setText("已完成");
                //私聊
                orderViewHolder.actionButton.setText("私聊");
            }

        } else if ("2".equals(temp.status)) {
            //待确认
            orderViewHolder.statusView.setText("待确认");
            // The user view sends a reminder request, and the counselor view confirms the order,
            // which moves it to status "3".
            if ("0".equals(userType)) {
                //提醒咨询
                orderViewHolder.actionButton.setText("提醒咨询师");
            } else {
                //点击确认
                orderViewHolder.actionButton.setText("去确认");
            }

        } else if ("3".equals(temp.status)) {
            //待咨询
            orderViewHolder.statusView.setText("待咨询");
            // Both views get the same label, but the click branch chats with authorId in the user
            // view and with userId in the counselor view.
            if ("0".equals(userType)) {
                //私聊
                orderViewHolder.actionButton.setText("私聊");
            } else {
                //私聊
                orderViewHolder.actionButton.setText("私聊");
            }
        } else if ("9".equals(temp.status)) {
            //已关闭
            orderViewHolder.statusView.setText("已关闭");
            if ("0".equals(userType)) {
                //再次预约
                orderViewHolder.actionButton.setText("再次预约");

            } else {
                orderViewHolder.actionButton.setText("私聊");
            }
        } else {
            // A status outside 0, 1, 2, 3 and 9 lands here; the click handler has no branch for
            // it, so a tap only records the analytics event.
            orderViewHolder.statusView.setText("未知状态");
            orderViewHolder.actionButton.setText("去干啥");
        }

        //icon
        orderViewHolder.avatarView.setImageURI(temp.iconUrl);

        //name
        if ("0".equals(userType)) {
            // The name shown here is the same field that the matching chat branch gives the peer
            // as nickname, so the row and the chat show the same name.
            orderViewHolder.nameView.setText(temp.userName);
        } else {
            orderViewHolder.nameView.setText(temp.nickname);
        }

        //order time
        orderViewHolder.timeView.setText("预约时间：" + temp.dtStart);

        //order amount
        orderViewHolder.amountView.setText("订单金额：¥" + temp.orderAmt);

        //refund, on the user's paid orders (to confirm, to consult)
        orderViewHolder.feedbackView.setVisibility("0".equals(userType) && ("2".equals(temp.status) || "3".equals(temp.status)) ? View.VISIBLE : View.GONE);
        // The listener is attached again on every bind; the order's serviceId is sent under the
        // key "orderId".
        orderViewHolder.feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                //申请退款
                Intent intent = new Intent(context, OrderFeebackActivity.class);
                intent.putExtra("orderId", getItem(position).serviceId);
                context.startActivity(intent);
            }
        });

        //item click listener
        orderViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Fetched at tap time so the detail screen gets the serviceId of the item now at
                // this position.
                ServiceOrderInfo serviceOrderInfo = getItem(position);
                if ("0".equals(userType)) {
                    //预约详情
                    Intent intent = new Intent(context, UserOrderDetailActivity.class);
                    intent.putExtra("serviceId", serviceOrderInfo.serviceId);
                    context.startActivity(intent);
                } else {
                    //预约详情
                    Intent intent = new Intent(context, CounselorOrderDetailActivity.class);
                    intent.putExtra("serviceId", serviceOrderInfo.serviceId);
                    context.startActivity(intent);
                }
            }
        });


        //指定view的点击事件
        orderViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                ServiceOrderInfo serviceOrderInfo = getItem(position);
                // Tracking runs before the branches, for every status including unknown ones, and
                // records the raw status string as the value.
                trackEvent(serviceOrderInfo.status, userType);
                if ("0".equals(serviceOrderInfo.status)) {
                    //付款
                    UserInfo userInfo = UserSessionUtils.getCurrentUser(context);
                    Intent intent = new Intent(context, PayWebActivity.class);
                    // The token is added as one more query parameter joined with '&', so payUrl is
                    // expected to already carry a query string.
                    intent.putExtra("URL", serviceOrderInfo.payUrl + "&token=" + userInfo.token);
                    intent.putExtra("type", "service");
                    context.startActivity(intent);

                } else if ("1".equals(serviceOrderInfo.status)) {
                    //已完成,待评价
                    if ("0".equals(userType)) {
                        //用户视角
                        if ("1".equals(serviceOrderInfo.isCommented)) {
                            //去评价
                            Intent intent = new Intent(context, OrderCommentActivity.class);
                            // Reached when isCommented is "1", the case bindItemViewHolder labels 去评价.
                            // The order's serviceId is passed under the key "orderId".
                            intent.putExtra("orderId", serviceOrderInfo.serviceId);
                            intent.putExtra("type", "0");
                            context.startActivity(intent);

                        } else {
                            //再次预约咨询师
                            Intent intent = new Intent(context, CounselorIntroActivity.class);
                            // Rebooking opens the counselor's intro page by authorId instead of
                            // reusing this order.
                            intent.putExtra("authorId", serviceOrderInfo.authorId);
                            context.startActivity(intent);
                        }
                    } else {
                        //咨询师视角
                        //私聊
                        UserInfo userInfo = UserSessionUtils.getCurrentUser(context);
                        // The session user's id is compared with the order's userId, so a
                        // counselor whose own id matches gets a toast and no chat screen.
                        if (!userInfo.userId.equals(serviceOrderInfo.userId)) {
                            Intent intent = new Intent(context, ChatNormalActivity.class);
                            intent.putExtra("userId", serviceOrderInfo.userId);
                            context.startActivity(intent);
                            // The peer is registered with EaseUserUtils together with avatar and
                            // nickname from the order, so the chat screen can show them.
                            EaseUser easeUser = new EaseUser(serviceOrderInfo.userId);
                            easeUser.setAvatar(serviceOrderInfo.iconUrl);
                            easeUser.setNickname(serviceOrderInfo.nickname);
                            easeUser.setInitialLetter(serviceOrderInfo.nickname);
                            EaseUserUtils.addUser(easeUser);
                        } else {
                            AppUtils.showToast(context, R.string.Cant_chat_with_yourself);
                        }
                    }

                } else if ("2".equals(serviceOrderInfo.status)) {
                    //待确认
                    if ("0".equals(userType)) {
                        //提醒咨询师
                        remindServant(serviceOrderInfo.serviceId);
                    } else {
                        //点击确认
                        //将待确认变成待咨询
                        pendingHolder = orderViewHolder;
                        // The string "3" is the status this order moves to, the value
                        // bindItemViewHolder labels 待咨询.
                        updateServiceStatus("3", serviceOrderInfo.serviceId, serviceOrderInfo);
                    }
                } else if ("3".equals(serviceOrderInfo.status)) {
                    //待咨询
                    if ("0".equals(userType)) {
                        //私聊
                        UserInfo userInfo = UserSessionUtils.getCurrentUser(context);
                        // In the user view the chat peer is the counselor, so authorId is used
                        // both for the self check and for the chat target.
                        if (!userInfo.userId.equals(serviceOrderInfo.authorId)) {
                            Intent intent = new Intent(context, ChatNormalActivity.class);
                            intent.putExtra("userId", serviceOrderInfo.authorId);

                            context.startActivity(intent);
                            EaseUser easeUser = new EaseUser(serviceOrderInfo.authorId);
                            easeUser.setAvatar(serviceOrderInfo.iconUrl);
                            // userName is the field shown as the row name in the user view, so it
                            // is reused as the chat peer's nickname.
                            easeUser.setNickname(serviceOrderInfo.userName);
                            easeUser.setInitialLetter(serviceOrderInfo.userName);
                            EaseUserUtils.addUser(easeUser);
                        } else {
                            AppUtils.showToast(context, R.string.Cant_chat_with_yourself);
                        }
                    } else {
                        //同理
                        //私聊
                        UserInfo userInfo = UserSessionUtils.getCurrentUser(context);
                        if (!userInfo.userId.equals(serviceOrderInfo.userId)) {
                            Intent intent = new Intent(context, ChatNormalActivity.class);
                            intent.putExtra("userId", serviceOrderInfo.userId);
                            context.startActivity(intent);
                            EaseUser easeUser = new EaseUser(serviceOrderInfo.userId);
                            easeUser.setAvatar(serviceOrderInfo.iconUrl);
                            easeUser.setNickname(serviceOrderInfo.nickname);
                            easeUser.setInitialLetter(serviceOrderInfo.nickname);
                            EaseUserUtils.addUser(easeUser);
                        } else {
                            AppUtils.showToast(context, R.string.Cant_chat_with_yourself);
                        }
                    }

                } else if ("9".equals(serviceOrderInfo.status)) {
                    //已关闭
                    if ("0".equals(userType)) {
                        //跳转到详情页再次预约
                        Intent intent = new Intent(context, CounselorIntroActivity.class);
                        // Same rebooking path as a finished order in the user view: the
                        // counselor's intro page opened by authorId.
                        intent.putExtra("authorId", serviceOrderInfo.authorId);
                        context.startActivity(intent);

                    } else {
                        //私聊
                        UserInfo userInfo = UserSessionUtils.getCurrentUser(context);
                        // Same counselor chat path as for statuses "1" and "3": chat with the
                        // order's userId unless it is the session user's own id.
                        if (!userInfo.userId.equals(serviceOrderInfo.userId)) {
                            Intent intent = new Intent(context, ChatNormalActivity.class);
                            intent.putExtra("userId", serviceOrderInfo.userId);
                            context.startActivity(intent);
                            EaseUser easeUser = new EaseUser(serviceOrderInfo.userId);
                            easeUser.setAvatar(serviceOrderInfo.iconUrl);
                            easeUser.setNickname(serviceOrderInfo.nickname);
                            easeUser.setInitialLetter(serviceOrderInfo.nickname);
                            EaseUserUtils.addUser(easeUser);
                        } else {
                            AppUtils.showToast(context, R.string.Cant_chat_with_yourself);
                        }
                    }


                }

            }
        });



    }

    /**
     * Builds one property map per tap; the two branches differ only in clk_name and eltext, and
     * value is the status passed in by the caller.
     */
    private void trackEvent(String value, String usertype) {

        //订单按钮点击事件
        if ("0".equals(usertype)) {
            HashMap<String, Object> baiduanalyticValue = new HashMap<>();
            baiduanalyticValue.put("clk_name", "service_order_clk_user_tab");
            baiduanalyticValue.put("page_name", "page_service_order");
            baiduanalyticValue.put("title_name", "我的服务订单");
            baiduanalyticValue.put("eltext", "用户订单列表选项");
            baiduanalyticValue.put("value", value);

            // Both branches send the same event name, so the views are told apart only by the
            // properties.
            AnalyticsUtils.trackEvent(context, "service_order_event", baiduanalyticValue);
        } else {
            HashMap<String, Object> baiduanalyticValue = new HashMap<>();
            baiduanalyticValue.put("clk_name", "service_order_clk_counselor_tab");
            baiduanalyticValue.put("page_name", "page_service_order");
            baiduanalyticValue.put("title_name", "我的服务订单");
            baiduanalyticValue.put("eltext", "咨询师订单列表选项");
            baiduanalyticValue.put("value", value);

            AnalyticsUtils.trackEvent(context, "service_order_event", baiduanalyticValue);
        }

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    //修改订单状态
    private void updateServiceStatus(final String status, final String serviceId, final ServiceOrderInfo serviceOrderInfo) {

        // The session user fills authorId because only the counselor view reaches this method.
        UserInfo userInfo = UserSessionUtils.getCurrentUser(context);

        ServiceUpdateRequest request = new ServiceUpdateRequest(context);
        request.serviceId = serviceId;
        request.status = status;
        request.authorId = userInfo.userId;
        request.token = userInfo.token;

        // The DialogObserver is built on the context cast to BaseActivity, so this path needs the
        // adapter's context to be one.
        ApiService.updateServiceInfo(request).applySchedulers()
                .subscribe(new DialogObserver((BaseActivity)context) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // The server's isSuccess decides the outcome; a response that arrives but
                        // reports failure shows its msg and leaves the row unchanged.
                        if (baseResponse.isSuccess()) {
                            AppUtils.showToast(context, "订单确认成功");
                            // These labels match what bindItemViewHolder sets for status 3.
                            pendingHolder.statusView.setText("待咨询");
                            pendingHolder.actionButton.setText("私聊");
                            // The model is changed too, so a later rebind of this item produces
                            // the same confirmed labels instead of returning to 待确认.
                            serviceOrderInfo.status = "3";

                        } else {
                            // The server's message is shown as it is.
                            AppUtils.showToast(context, baseResponse.msg);
                        }
                    }
                });

    }

    //提醒咨询
    private void remindServant(String serviceId) {

        UserInfo userInfo = UserSessionUtils.getCurrentUser(context);

        // The session user's id fills both authorId and userId, and the token comes from the same
        // session.
        RemindServantRequest request = new RemindServantRequest(context);
        request.authorId = userInfo.userId;
        request.userId = userInfo.userId;
        request.token = userInfo.token;
        request.serviceId = serviceId;

        ApiService.remindServant(request).applySchedulers()
                .subscribe(new DialogObserver((BaseActivity)context) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (baseResponse.isSuccess()) {
                            // Only a toast follows success; no row or model field changes.
                            AppUtils.showToast(context, "提醒成功，请耐心等待！");
                        } else {
                            AppUtils.showToast(context, baseResponse.msg);
                        }
                    }
                });


    }

    /**
     * Holds the row's views, looked up once when the holder is created so every bind reuses them.
     */
    private static class OrderViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        TextView titleView;
        TextView statusView;
        TextView nameView;
        TextView timeView;
        TextView amountView;
        TextView feedbackView;
        TextView actionButton;
        LinearLayout itemLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView)itemView.findViewById(com.liuxia8.xinlicourse.R.id.iv_order_head);
            titleView = (TextView)itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            statusView = (TextView)itemView.findViewById(R.id.tv_status);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            timeView = (TextView)itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_order_time);
            amountView = (TextView)itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_order_amt);
            feedbackView = (TextView)itemView.findViewById(R.id.tv_feeback);
            actionButton = (TextView)itemView.findViewById(R.id.tv_status_go);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.layout_item);
        }
    }
}
