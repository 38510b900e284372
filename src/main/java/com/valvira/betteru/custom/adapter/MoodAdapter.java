/*
 * Binds a list of MoodMineInfo items to rows inflated from item_mood_custom. Each bind loads a
 * resized thumbnail with Glide, fills the texts and the like state, shows an optional linked-topic
 * card, and sets click handlers. The topic card and the like button run their work through
 * LoginGate.requireLogin. A like tap stores its row in selectedHolder, and toggleStar then calls
 * the star API and updates the shared MoodMineInfo and, if still matching, that row. The context
 * passed in is cast to Activity and BaseActivity in several places, so it has to be a
 * BaseActivity.
 */
package com.valvira.betteru.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.action.LoginAction;
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestDetailActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.aoperation.mood.MoodDetailActivity;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.format.ClickFilter;
import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.MoodMineInfo;
import com.valvira.betteru.model.domain.TopicBean;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.model.event.CustomMoodStarEvent;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.callback.DialogObserver;
import com.valvira.betteru.net.model.request.StarRequest;
import com.valvira.betteru.net.model.response.BaseResponse;

/** 心情列表页面的数据填充**/
public class MoodAdapter extends BaseListAdapter<MoodMineInfo> {

    /**
     * Used for inflation, Glide, intents and the login gate; the casts to Activity and
     * BaseActivity throw ClassCastException for any other kind of context.
     */
    private Context context;

    public MoodAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.item_mood_custom, parent, false);
        return new MoodViewHolder(v);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MoodViewHolder holder = (MoodViewHolder) viewHolder;
        MoodMineInfo info = getItem(position);

        //心情列表
        String uriStr = info.pictureUrl + "?x-oss-process=style/list_thumbnail";
        // The target size is height dp2px(300) and width 1.117 times that, truncated. For example,
        // if dp2px returns 900, the size is 1005 by 900, since (int)(900 * 1.117) = (int)1005.3.
        // Decoded bitmaps are kept out of the memory cache, while both source and resized data go
        // to disk.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .override((int)(AppUtils.dp2px(context, 300.0F) * 1.117), AppUtils.dp2px(context, 300.0F));

        // into() on a reused ImageView replaces that view's earlier request, so a recycled row
        // does not end up showing the previous item's picture.
        com.bumptech.glide.Glide.with(holder.moodImage.getContext())
                .asBitmap()
                .load(uriStr)
                .apply(options)
                .into(holder.moodImage);

        holder.contentText.setText(info.content);
        holder.tagText.setText(info.relationTag);
        holder.authorText.setText(info.author);
        holder.authorIcon.setImageURI(info.icon);

        if(info.isOfficial) {
            holder.officialIcon.setVisibility(View.VISIBLE);
        } else {
            holder.officialIcon.setVisibility(View.GONE);
        }

        // The number is turned into text first, because a bare numeric argument to setText would
        // be read as a string resource id.
        holder.starCountText.setText(info.starCount+"");
        // The bound item is stored on the like button under the key R.id.iv_star. toggleStar
        // compares this tag by reference to tell whether the row still shows the same item when
        // the server answers.
        holder.likeButton.setTag(R.id.iv_star, info);

        // Only the exact string "1" counts as starred; null or any other value shows the normal
        // icon.
        if("1".equals(info.isMyStar)) {
            holder.likeButton.setImageResource(R.drawable.ic_mood_like_select);
        } else {
            holder.likeButton.setImageResource(R.drawable.ic_mood_like_normal);
        }

        TopicBean topic = info.topicInfo;
        //关联内容对象存在
        if(topic != null) {
            holder.topicLayout.setVisibility(View.VISIBLE);
            holder.topicImage.setImageURI(topic.pictureUrl);
            // Topic codes map to labels: "01" article, "08" video, "03" FM, "04" test, "05"
            // course. Unknown codes clear the label so a recycled row does not keep an old one.
            if("01".equals(topic.topicType)) {
                holder.topicTypeText.setText("关联文章");
            } else if("08".equals(topic.topicType)) {
                holder.topicTypeText.setText("关联视频");
            } else if("03".equals(topic.topicType)) {
                holder.topicTypeText.setText("关联FM");
            } else if("04".equals(topic.topicType)) {
                holder.topicTypeText.setText("关联测试");
            } else if("05".equals(topic.topicType)) {
                holder.topicTypeText.setText("关联课程");
            } else {
                holder.topicTypeText.setText("");
            }
            holder.topicTitleText.setText(topic.titleMain);
            holder.topicDescText.setText(topic.author);

            // The listener is replaced on every bind where a topic exists and captures this bind's
            // topic.
            holder.topicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginGate.requireLogin((BaseActivity) context, new LoginAction() {
                        @Override
                        public void perform() {
                            // The topic captured at bind time is used once the login gate has
                            // passed.
                            if("01".equals(topic.topicType)) {
                                //文章
                                Intent intent2 = new Intent(context, ArticleDetailActivity.class);
                                intent2.putExtra("topicId", topic.topicId);
                                context.startActivity(intent2);
                            } else if("08".equals(topic.topicType)) {
                                //视频
                                Intent intent2 = new Intent(context, VedioDetailActivity.class);
                                intent2.putExtra("topicId", topic.topicId);
                                context.startActivity(intent2);
                            } else if("03".equals(topic.topicType)) {
                                //FM
                                Intent intent2 = new Intent(context, VoiceDetailActivity.class);
                                intent2.putExtra("topicId", topic.topicId);
                                // Only the FM screen also receives topicType.
                                intent2.putExtra("topicType", topic.topicType);
                                context.startActivity(intent2);
                            } else if("04".equals(topic.topicType)) {
                                //测试
                                Intent intent2 = new Intent(context, TestDetailActivity.class);
                                intent2.putExtra("topicId", topic.topicId);
                                context.startActivity(intent2);
                            } else if("05".equals(topic.topicType)) {
                                //课程
                                LoginGate.openCourseDetail((BaseActivity) context, topic.topicId);
                            }
                        }
                    });
                }
            });

        } else {
            // The card is hidden, so a listener left from an earlier bind cannot be tapped.
            holder.topicLayout.setVisibility(View.GONE);
        }

        //点赞点击事件
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGate.requireLogin((BaseActivity) context, new LoginAction() {
                    @Override
                    public void perform() {
                        // The key is the same view id for every row, so the filter sees taps on
                        // any row's like button as one stream.
                        if(ClickFilter.isFastClick(R.id.iv_star)) {
                            return;
                        }
                        // This remembers the row that was tapped last. toggleStar takes it at
                        // once, so the server callback updates that row's icon and count only if
                        // the row still shows the same item.
                        selectedHolder = holder;
                        Log.i("TTTT","click***********");
                        //取消收藏
                        if("1".equals(info.isMyStar)) {
                            // The status sent is the opposite of the current flag. For example,
                            // isMyStar "1" with starCount 5 sends "0", and on success the count
                            // becomes 4 with the normal icon.
                            toggleStar(info.moodId, "0", info);
                        }
                        //收藏
                        else {
                            toggleStar(info.moodId, "1", info);
                        }
                    }
                });
            }
        });

        holder.moodImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This local info shadows the outer one and is read at click time from the
                // position captured when the row was bound.
                MoodMineInfo info = getItem(position);
                Intent intent = new Intent(context, MoodDetailActivity.class);
                intent.putExtra("pictureUrl", info.pictureUrl);
                intent.putExtra("dtCreate", info.dtCreate);
                intent.putExtra("content", info.content);
                intent.putExtra("moodTag", AppUtils.nullToEmpty(info.relationTag));
                // Pairs the mood image with the transition name "mood_img" for a shared-element
                // animation; makeSceneTransitionAnimation needs an Activity, hence the cast.
                ActivityOptionsCompat options =  ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context,holder.moodImage,"mood_img" );
                android.support.v4.app.ActivityCompat.startActivity(context, intent, options.toBundle());
            }
        });
    }

    /**
     * Clears the Glide request and bitmap of a row leaving the screen, so its memory can be freed
     * and a late load does not land on a reused view.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if(holder instanceof MoodViewHolder) {
            Log.i("TTTT","*********************");
            ImageView img = ((MoodViewHolder) holder).moodImage;
            if(img != null) {
                com.bumptech.glide.Glide.with(context).clear(img);
                Log.i("TTTT","--------clearIMG----------");
            }
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private OnItemClickListener clickListener;

    /**
     * Set by each like tap that gets past the click filter and read once at the start of
     * toggleStar.
     */
    private MoodViewHolder selectedHolder;
    /**
     * Sends a star ("1") or unstar ("0") request for moodId. On a successful response it updates
     * info's flag and count, and then refreshes the tapped row only if that row is still bound to
     * info.
     */
    private void toggleStar(String moodId, final String status, MoodMineInfo info) {
        UserInfo user = UserSessionUtils.getCurrentUser((Activity)context);
        // Copying into a final local ties this request's callback to the row tapped now, even if a
        // later tap overwrites selectedHolder before the response arrives.
        final MoodViewHolder target = selectedHolder;
        // When the session reports no login, no request is sent and nothing changes.
        if(user.has_login) {
            StarRequest request = new StarRequest(context);
            request.moodId = moodId;
            request.userId = user.userId;
            request.token = user.token;
            request.status = status;
            ApiService.star(request).applySchedulers()
                    .subscribe(new DialogObserver((BaseActivity) context) {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            // A response that is not a success leaves the model, icon and count
                            // unchanged.
                            if(response.isSuccess()) {
                                if("0".equals(status)) {
                                    info.isMyStar = "0";
                                    // The model is changed even when the row has been rebound, so
                                    // the next bind of this item shows the new count.
                                    info.starCount--;
                                    // If the row now shows a different item, its tag is a
                                    // different object, and the view is left alone so that item's
                                    // display is not overwritten.
                                    if(target != null && target.likeButton.getTag(R.id.iv_star) == info) {
                                        target.likeButton.setImageResource(R.drawable.ic_mood_like_normal);
                                        target.starCountText.setText(info.starCount+"");
                                    }
                                } else {
                                    info.isMyStar = "1";
                                    info.starCount++;
                                    if(target != null && target.likeButton.getTag(R.id.iv_star) == info) {
                                        target.likeButton.setImageResource(R.drawable.ic_mood_like_select);
                                        target.starCountText.setText(info.starCount+"");
                                    }
                                }

                                // Only official moods post the event, and it carries the same "0"
                                // or "1" status that was sent to the server.
                                if(info.isOfficial) {
                                    //发送消息，更新固定心情列表
                                    EventBusUtils.postEvent(new CustomMoodStarEvent(status));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Holds the row's view references so each bind reuses the lookups done once in the
     * constructor.
     */
    private static class MoodViewHolder extends RecyclerView.ViewHolder {
        ImageView moodImage;
        TextView contentText;
        TextView tagText;
        TextView authorText;
        TextView starCountText;
        ImageView likeButton;
        SimpleDraweeView authorIcon;

        LinearLayout topicLayout;
        SimpleDraweeView topicImage;
        TextView topicTypeText;
        TextView topicTitleText;
        TextView topicDescText;

        ImageView officialIcon;

        RelativeLayout moodImageLayout;

        /**
         * Each id is looked up in the inflated item_mood_custom row. The lookups fill the fields
         * that bindItemViewHolder and the star callback write to.
         */
        public MoodViewHolder(View itemView) {
            super(itemView);
            moodImage = itemView.findViewById(R.id.iv_mood_img);
            officialIcon = itemView.findViewById(R.id.iv_guanfang);

            contentText = itemView.findViewById(R.id.tv_mood_content);
            tagText = itemView.findViewById(R.id.tv_mood_tag);

            authorText = itemView.findViewById(R.id.tv_author);
            starCountText = itemView.findViewById(R.id.tv_star_count);
            likeButton = itemView.findViewById(R.id.iv_star);
            topicLayout = itemView.findViewById(R.id.layout_content);
            topicImage = itemView.findViewById(R.id.iv_content_img);
            topicTypeText = itemView.findViewById(R.id.tv_content_type);
            topicTitleText = itemView.findViewById(R.id.tv_content_title);
            topicDescText = itemView.findViewById(R.id.tv_content_desc);
            authorIcon = itemView.findViewById(R.id.iv_author_icon);
            moodImageLayout = itemView.findViewById(R.id.layout_mood_img);
        }
    }
}
