/*
 * Lists the content entries of one search topic group, each row showing a thumbnail, main title
 * and subtitle. The owning adapter sets topicType once through setTopicType. That single value
 * decides, for every row, which detail screen a tap opens, and the row's topicId is passed along.
 * Taps go through LoginGate.requireLogin with a LoginAction, so navigation happens inside perform
 * rather than directly in the click handler. The click path casts the context, so it must be an
 * Activity, and a BaseActivity for course items.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvira.betteru.R;
import com.valvira.betteru.action.LoginAction;
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestDetailActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.view.NiceImageView;
import com.valvira.betteru.model.domain.SearchContent;

public class SearchNormalAdapter extends BaseListAdapter<SearchContent> {
    private Context context;
    private OnItemClickListener listener;
    /**
     * Empty until setTopicType is called. With an empty or unrecognized type, a tap still runs the
     * login gate but perform opens nothing.
     */
    private String topicType="";
    public SearchNormalAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setTopicType(String topicType){
        this.topicType=topicType;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_normal,parent,false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder mHolder = (ContentViewHolder) holder;
        SearchContent item = getItem(position);
        // skipMemoryCache(true) keeps these thumbnails out of Glide's memory cache. override asks
        // Glide for a fixed target size, computed by AppUtils.dp2px from 135 and 80.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .override(AppUtils.dp2px(context,135.0F),AppUtils.dp2px(context,80.0F));
        // A fixed processing-style query is appended to each picture URL before it is loaded as a
        // bitmap into the row's image view.
        Glide.with(context).asBitmap().load(item.pictureUrl + "?x-oss-process=style/content_thumbnail_small").apply(options).into(mHolder.picture);
        mHolder.title.setText(item.titleMain);
        mHolder.author.setText(item.titleSub);
        // Captured in a final local so the anonymous classes use the item from this bind. Looking
        // it up again by position later could return a different item if the list had changed.
        final SearchContent boundItem = item;

        mHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity here, so building this adapter with a
                // non-Activity context throws ClassCastException on the first tap.
                LoginGate.requireLogin((Activity) context, new LoginAction() {
                    @Override
                    public void perform() {
                        // The item shown in this row is used when the action runs, which may
                        // happen after a login flow completes rather than at tap time.
                        SearchContent item = boundItem;
                        // Dispatch goes by the adapter-wide topicType, not by a field of the item.
                        // "01" opens the article screen, "08" video, "03" voice and "04" test, and
                        // each receives the item's topicId under "topicId".
                        if("01".equals(topicType)){
                            Intent intent = new Intent(context,ArticleDetailActivity.class);
                            intent.putExtra("topicId",item.topicId);
                            context.startActivity(intent);
                        }else if("08".equals(topicType)){
                            Intent intent = new Intent(context,VedioDetailActivity.class);
                            intent.putExtra("topicId",item.topicId);
                            context.startActivity(intent);
                        }else if("03".equals(topicType)){
                            Intent intent = new Intent(context,VoiceDetailActivity.class);
                            intent.putExtra("topicId",item.topicId);
                            context.startActivity(intent);
                        }else if("04".equals(topicType)){
                            Intent intent = new Intent(context,TestDetailActivity.class);
                            intent.putExtra("topicId",item.topicId);
                            context.startActivity(intent);
                        }else if("05".equals(topicType)){
                            // Course items go through LoginGate.openCourseDetail instead of a
                            // plain Intent, which needs the context to be a BaseActivity.
                            LoginGate.openCourseDetail((BaseActivity) context,item.topicId);
                        }
                    }

                });
            }
        });
    }

    @Override
    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    private static class ContentViewHolder extends RecyclerView.ViewHolder {

        NiceImageView picture;
        TextView title;
        TextView author;
        TextView keywords;
        LinearLayout itemLayout;

        public ContentViewHolder(View itemView) {
            super(itemView);
            picture =  itemView.findViewById(R.id.iv_pic);
            title = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            author = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_author);
            keywords = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_keywords);
            itemLayout = itemView.findViewById(R.id.layout_item);
        }
    }
}
