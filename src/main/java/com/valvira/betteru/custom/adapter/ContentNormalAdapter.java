/*
 * Lists topics as rows with a cover, title, subtitle and optional price, and sends a tap to a
 * detail screen chosen by the topic's type. The tap handler passes a LoginAction to
 * LoginGate.requireLogin, so navigation and analytics happen only when that action's perform runs.
 * Inside perform, types "01", "08" and "03" open the article, video and voice screens and record
 * an analytics event. Type "04" opens the test screen, "05" goes through
 * LoginGate.openCourseDetail, and any other type does nothing. Because of the casts, the adapter's
 * context must be an Activity, and a BaseActivity for type "05".
 */
package com.valvira.betteru.custom.adapter;

import android.app.Activity;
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
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.action.LoginAction;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestDetailActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.model.domain.TopicBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class ContentNormalAdapter extends BaseListAdapter<TopicBean> {

    private Context context;

    private OnItemClickListener listener;

    public ContentNormalAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TopicNormalViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_content_normal, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicNormalViewHolder viewHolder = (TopicNormalViewHolder) holder;
        final TopicBean bean = getItem(position);
        // Asks for the small thumbnail style by appending an image-processing query to the picture
        // URL.
        viewHolder.cover.setImageURI(bean.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        viewHolder.title.setText(bean.titleMain);
        viewHolder.author.setText(bean.titleSub);
        // The price shows only when payFlag is "1", so a price of 9.9 reads "¥ 9.9"; otherwise it
        // is hidden so a recycled row does not keep an earlier price.
        if ("1".equals(bean.payFlag)) {
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setText("¥ " + bean.price);
        } else {
            viewHolder.price.setVisibility(View.GONE);
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The cast throws ClassCastException if the adapter was built with a Context that
                // is not an Activity.
                LoginGate.requireLogin((Activity) context, new LoginAction() {
                    @Override
                    public void perform() {
                        // The topic shown in this row is used when the action runs.
                        TopicBean topic = bean;
                        // The literal comes first, so a null topicType falls through every branch
                        // without throwing.
                        if ("01".equals(topic.topicType)) {
                            Intent intent = new Intent(context, ArticleDetailActivity.class);
                            intent.putExtra("topicId", topic.topicId);
                            context.startActivity(intent);

                            /**
                             * 神策埋点数据
                             */
                            HashMap<String,Object> eventInfo = new HashMap<String, Object>();
                            eventInfo.put("clk_name","article_detail_clk_recommend");
                            eventInfo.put("page_name","page_article_detail");
                            eventInfo.put("title_name","文章详情");
                            eventInfo.put("eltext","推荐文章点击");
                            eventInfo.put("value", topic.topicId);
                            AnalyticsUtils.trackEvent(context,"article_detail_event",eventInfo);
                        } else if ("08".equals(topic.topicType)) {
                            // Video and voice screens replace the current screen: it is finished
                            // right after the new one starts, while article and test leave it on
                            // the back stack.
                            Intent intent = new Intent(context, VedioDetailActivity.class);
                            intent.putExtra("topicId", topic.topicId);
                            context.startActivity(intent);
                            ((Activity) context).finish();

                            /**
                             * 神策埋点数据
                             */
                            HashMap<String,Object> eventInfo = new HashMap<String, Object>();
                            eventInfo.put("clk_name","video_detail_clk_recommend");
                            eventInfo.put("page_name","page_video_detail");
                            eventInfo.put("title_name","视频详情");
                            eventInfo.put("eltext","推荐视频点击");
                            eventInfo.put("value", topic.topicId);
                            AnalyticsUtils.trackEvent(context,"video_detail_event",eventInfo);
                        } else if ("03".equals(topic.topicType)) {
                            // Only the voice screen also receives the topicType extra.
                            Intent intent = new Intent(context, VoiceDetailActivity.class);
                            intent.putExtra("topicId", topic.topicId);
                            intent.putExtra("topicType", topic.topicType);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                            /**
                             * 神策埋点数据
                             */
                            HashMap<String,Object> eventInfo = new HashMap<String, Object>();
                            eventInfo.put("clk_name","fm_detail_clk_recommend");
                            eventInfo.put("page_name","page_fm_detail");
                            eventInfo.put("title_name","fm详情");
                            eventInfo.put("eltext","推荐FM点击");
                            eventInfo.put("value", topic.topicId);
                            AnalyticsUtils.trackEvent(context,"fm_detail_event",eventInfo);
                        } else if ("04".equals(topic.topicType)) {
                            // Test topics open their screen without recording an analytics event.
                            Intent intent = new Intent(context, TestDetailActivity.class);
                            intent.putExtra("topicId", topic.topicId);
                            context.startActivity(intent);
                        } else if ("05".equals(topic.topicType)) {
                            // Opening a course is handed to LoginGate, with the context cast to
                            // BaseActivity.
                            LoginGate.openCourseDetail((BaseActivity) context, topic.topicId);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row views, looked up once per inflated item_content_normal layout.
     */
    private static class TopicNormalViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView cover;
        TextView title;
        TextView author;
        TextView keywords;
        TextView price;
        LinearLayout itemLayout;

        public TopicNormalViewHolder(View view) {
            super(view);
            cover = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            title = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            author = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_author);
            keywords = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_keywords);
            price = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_price);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }
}
