/*
 * Shows the user's collected items as rows with a cover thumbnail, title, subtitle and an optional
 * price, and opens a matching detail screen when a row is tapped. The host calls setCategory, and
 * every click reads that one shared category code to pick the destination, so all rows in one
 * adapter open the same kind of screen. createItemViewHolder and bindItemViewHolder override
 * BaseListAdapter, which supplies the items through getItem.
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
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestWebActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.CollectInfo;
import com.valvira.betteru.model.domain.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CollectNormalAdapter extends BaseListAdapter<CollectInfo> {


    private Context context;

    private OnItemClickListener itemListener;

    /**
     * Category code that picks the click destination. It starts empty, and an empty or unknown
     * code makes a row tap do nothing beyond the tracking call.
     */
    private String category = "";


    public CollectNormalAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The value can be changed at any time, because each click reads this field when it happens,
     * not when the row was bound.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_normal, viewGroup, false);
        return new CollectViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        CollectViewHolder viewHolder = (CollectViewHolder) holder;

        final CollectInfo info = getItem(position);


        // A style query is appended to the picture URL to request a small thumbnail. A null
        // pictureUrl would become the text "null" followed by that query.
        viewHolder.coverImage.setImageURI(info.pictureUrl + "?x-oss-process=style/content_thumbnail_small");

        viewHolder.titleText.setText(info.titleMain);
        viewHolder.authorText.setText(info.titleSub);

        // The price shows only when payFlag is exactly "1". Otherwise it is set to GONE on
        // purpose, because a recycled holder may still be showing the price of its previous item.
        if ("1".equals(info.payFlag)) {
            viewHolder.priceText.setVisibility(View.VISIBLE);
            viewHolder.priceText.setText("¥ " + info.price);
        } else {
            viewHolder.priceText.setVisibility(View.GONE);
        }

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The item is fetched again by the position captured at bind time, instead of
                // using the info variable from the outer scope.
                CollectInfo info = getItem(position);

                // Routing: "01" opens an article, "08" a video and "03" a voice screen, each with
                // topicId, and the voice screen also gets the category as topicType. "04" opens a
                // web page. "05" goes through LoginGate, which needs the context to be a
                // BaseActivity.
                if ("01".equals(category)) {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("topicId", info.topicId);
                    context.startActivity(intent);
                }else if ("08".equals(category)) {
                    Intent intent = new Intent(context, VedioDetailActivity.class);
                    intent.putExtra("topicId", info.topicId);
                    context.startActivity(intent);
                } else  if ("03".equals(category)) {
                    Intent intent = new Intent(context, VoiceDetailActivity.class);
                    intent.putExtra("topicId", info.topicId);
                    intent.putExtra("topicType", category);
                    context.startActivity(intent);
                } else  if ("04".equals(category)) {

                    UserInfo user = UserSessionUtils.getCurrentUser(context);

                    Intent intent = new Intent(context, TestWebActivity.class);
                    // The URL carries topicId and the current user's token as query parameters.
                    // For example, detailUrl d, topicId 12 and token t give d?topicId=12&token=t.
                    intent.putExtra("URL", info.detailUrl + "?topicId=" + info.topicId + "&token=" + user.token);
                    intent.putExtra("TITLE", info.titleMain);
                    context.startActivity(intent);
                } else  if ("05".equals(category)) {
                    LoginGate.openCourseDetail((BaseActivity) context, info.topicId);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {

        this.itemListener = listener;
    }

    /**
     * Static holder that finds each row view once, when the row is created, so each bind only sets
     * values.
     */
    private static class CollectViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverImage;
        TextView titleText;
        TextView authorText;
        TextView keywordsText;
        TextView priceText;
        LinearLayout itemLayout;

        public CollectViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_pic);
            titleText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            authorText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_author);
            keywordsText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_keywords);
            priceText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_price);
            itemLayout = itemView.findViewById(R.id.layout_item);
        }


    }


}
