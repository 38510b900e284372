/*
 * Drives a feed of short videos in which each row has its own player, cover overlay, counts and
 * action buttons. The shared field playingHolder marks the row that owns playback. A cover tap
 * stops the old row, claims the new one, then starts the stream or shows a mobile-data prompt.
 * Comment and content taps stop playback and open the detail screen at the current position. Likes
 * go to the server through requestStar and are applied on success to the model and to
 * starringHolder's views. Public methods resume, pause, seek and query the current row, and
 * several calls cast the context to an Activity.
 */
package com.valvira.betteru.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvira.betteru.R;
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.action.LoginAction;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.custom.view.NiceImageView;
import com.valvira.betteru.custom.view.vedio.MediaController;
import com.valvira.betteru.model.cache.UserDataCache;
import com.valvira.betteru.model.domain.TopicBean;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.model.event.PlayStatusEvent;
import com.valvira.betteru.model.event.VedioShareEvent;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.callback.DialogObserver;
import com.valvira.betteru.net.model.request.AddUseAmountRequest;
import com.valvira.betteru.net.model.request.StarRequest;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class VedioMainAdapter extends BaseListAdapter<TopicBean> {

    /**
     * Row whose player is current. It starts null, is set by cover, comment and content clicks,
     * and is never cleared here, so after a stop it still names the last row. Every playback
     * method except playWithNetworkCheck checks it for null.
     */
    private TopicViewHolder playingHolder;
    /**
     * Row whose like button was tapped last. requestStar's response repaints this row's views, not
     * the row found at the request's position.
     */
    private TopicViewHolder starringHolder;
    private TopicViewHolder lastHolder;


    /**
     * Called by each row's full-screen button. TopicViewHolder is an inner class so that it can
     * read this field.
     */
    private FullScreenListener fullScreenListener;
    private OnItemClickListener itemListener;


    private Context context;


    public VedioMainAdapter(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Despite its name, this overload registers the full-screen callback. The OnItemClickListener
     * overload further down stores a different field.
     */
    public void setOnItemClickListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_short_video_list, viewGroup, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        TopicViewHolder viewHolder = (TopicViewHolder) holder;

        // The player area is resized on every bind to full width and a height of 0.56 times the
        // screen width. For example, a 1080-pixel-wide screen gives (int) 604.8 = 604.
        ViewGroup.LayoutParams layoutParams2 = viewHolder.playerContainer.getLayoutParams();
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.height = (int) (AppUtils.getScreenWidth(context) * 0.56D);
        viewHolder.playerContainer.setLayoutParams(layoutParams2);

        final TopicBean topic = getItem(position);

        // The URLs are kept on the holder so that startPlayback plays the stream of whichever row
        // is in playingHolder, without reading the list again.
        viewHolder.videoUrl = topic.url;
        viewHolder.coverUrl = topic.pictureUrl;

        Glide.with(context)
                .load(topic.pictureUrl + "?x-oss-process=style/content_thumbnail_large")
                .into(viewHolder.coverImage);

        viewHolder.playCountText.setText(AppUtils.nullToZero(topic.useAmount));


        viewHolder.titleText.setText(topic.titleMain);
        viewHolder.tagText.setText(topic.titleSub);
        viewHolder.authorText.setText(topic.author);

        viewHolder.starCountText.setText(AppUtils.nullToZero(topic.betterAmount));
        viewHolder.commentCountText.setText(AppUtils.nullToZero(topic.commentAmount));


        // Any isMyStar other than exactly "1", including null, shows the unstarred icon. A
        // recycled row therefore always gets one icon or the other.
        if ("1".equals(topic.isMyStar)) {
            viewHolder.likeIcon.setImageResource(R.drawable.ic_star_select);
        } else {
            viewHolder.likeIcon.setImageResource(R.drawable.ic_comment_star);
        }


        // 点击封面开始播放

        viewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                TopicBean topic = getItem(position);

                // stopPlayback runs before playingHolder is reassigned, so the row that was
                // playing, which may be this one, is stopped and gets its cover back.
                stopPlayback();
                playingHolder = viewHolder;
                // playWithNetworkCheck relies on playingHolder having been set on the line above.
                playWithNetworkCheck();

                // The use count is reported on every cover tap, even when playback is held back by
                // the mobile-data prompt.
                addUseAmount(topic.topicId);

            }
        });

        // 点击转发触发转发功能
        viewHolder.transpondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // 转发
                TopicBean topic = getItem(position);

                // Sharing is left to whichever subscriber receives the event. The event carries
                // the same position index that updateCollectState takes.
                VedioShareEvent vedioShareEvent = new VedioShareEvent(topic.isCollect, topic, position);
                EventBusUtils.postEvent(vedioShareEvent);

            }
        });

        // 点击评论按钮则跳转至视频详情
        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The position is read before stopPlayback stops the player, and it is passed to
                // the detail screen as seekTo.
                final long seekPosition = viewHolder.videoView.getCurrentPosition();
                // In both branches this row becomes playingHolder. Only a row already recorded as
                // playing is stopped first.
                if (playingHolder != null) {
                    stopPlayback();
                    playingHolder = viewHolder;
                } else {
                    playingHolder = viewHolder;

                }


                // 进入视频详情页，并自动弹出评论框

                TopicBean topic = getItem(position);

                Intent intent = new Intent(context, VedioDetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("topicId", topic.topicId);
                // The type "comment" extra is the only difference from the intent built by the
                // content click.
                intent.putExtra("type", "comment");
                intent.putExtra("seekTo", seekPosition);
                // The scene transition shares playerContainer under the name "cover_vedio". The
                // cast requires the context to be an Activity.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                        viewHolder.playerContainer, "cover_vedio");
                ActivityCompat.startActivity(context, intent, options.toBundle());


                // Hides any mobile-data prompt left on this row.
                viewHolder.wifiLayout.setVisibility(View.GONE);

                //记录埋点
                HashMap<String, Object> map_click = new HashMap<>();
                map_click.put("clk_name", "dynamic_clk_item");
                map_click.put("page_name", "page_dynamic");
                map_click.put("title_name", "动态");
                map_click.put("eltext", "分类下的内容点击"); //控件名称
                map_click.put("value", topic.topicId);

                AnalyticsUtils.trackEvent(context, "dynamic_event", map_click);
            }
        });

        // 点击内容区域，登录后跳转至视频详情


        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                // The navigation is wrapped in a LoginAction and handed to LoginGate.requireLogin.
                // The position read, the stop and the intent all happen when perform runs, not at
                // tap time.
                LoginGate.requireLogin((Activity) context, new LoginAction() {
                    @Override
                    public void perform() {
                        final long seekPosition = viewHolder.videoView.getCurrentPosition();
                        if (playingHolder != null) {
                            stopPlayback();
                            playingHolder = viewHolder;
                        } else {
                            playingHolder = viewHolder;

                        }


                        // 进入视频详情页

                        TopicBean topic = getItem(position);

                        Intent intent = new Intent(context, VedioDetailActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("topicId", topic.topicId);
                        intent.putExtra("seekTo", seekPosition);
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                viewHolder.playerContainer, "cover_vedio");
                        ActivityCompat.startActivity(context, intent, options.toBundle());


                        viewHolder.wifiLayout.setVisibility(View.GONE);

                        //记录埋点
                        HashMap<String, Object> map_click = new HashMap<>();
                        map_click.put("clk_name", "dynamic_clk_item");
                        map_click.put("page_name", "page_dynamic");
                        map_click.put("title_name", "动态");
                        map_click.put("eltext", "分类下的内容点击"); //控件名称
                        map_click.put("value", topic.topicId);

                        AnalyticsUtils.trackEvent(context, "dynamic_event", map_click);

                    }
                });


            }
        });


        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                TopicBean topic = getItem(position);

                // Recorded before the request is sent, so the asynchronous response knows which
                // row's views to update.
                starringHolder = viewHolder;

                // The requested status is the opposite of the current flag: "0" to remove the star
                // when isMyStar is "1", otherwise "1". The type argument is always "0" here.
                if ("1".equals(topic.isMyStar)) {
                    requestStar(topic.topicId, "0", "0", position);
                } else {
                    requestStar(topic.topicId, "1", "0", position);
                }
            }
        });


        viewHolder.flowText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // 用户同意使用移动网络播放，不再提示用户
                UserDataCache.getInstance(context).setWIFIPlayHint(true);

                viewHolder.wifiLayout.setVisibility(View.GONE);
                // startPlayback uses playingHolder, which the cover tap set to this row before the
                // prompt was shown.
                startPlayback();
            }
        });


    }


    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // A row that scrolls off is only paused and gets its cover overlay back. playingHolder
        // still points at it, so resumePlayback would restart that same row.
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;

            topicViewHolder.videoView.pause();
            topicViewHolder.loadingView.setVisibility(View.GONE);
            topicViewHolder.coverImage.setVisibility(View.VISIBLE);
            topicViewHolder.stopPlayIcon.setVisibility(View.VISIBLE);
            topicViewHolder.playCountText.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Restarts the current row without setting the path again, unlike startPlayback, and hides the
     * stop icon and play count.
     */
    public void resumePlayback() {
        if (playingHolder != null) {
            playingHolder.videoView.start();
            playingHolder.stopPlayIcon.setVisibility(View.GONE);
            playingHolder.playCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Same as resumePlayback, plus a seek through the row's MediaController after the player has
     * started.
     */
    public void playFrom(long position) {
        if (playingHolder != null) {
            playingHolder.videoView.start();
            playingHolder.mediaController.seekTo(position);
            playingHolder.stopPlayIcon.setVisibility(View.GONE);
            playingHolder.playCountText.setVisibility(View.GONE);
        }
    }

    public boolean isPlaying() {
        return playingHolder != null && playingHolder.videoView.isPlaying();
    }

    /**
     * True only when the current row's video view carries the tag "backstage_play".
     */
    public boolean isBackstagePlaying() {
        return playingHolder != null
                && "backstage_play".equals(playingHolder.videoView.getTag());
    }

    /**
     * Pauses without stopping, so the stream stays loaded. The loading view is hidden in case
     * buffering was being shown.
     */
    public void pausePlayback() {
        if (playingHolder != null) {
            playingHolder.videoView.pause();
            playingHolder.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * On Wi-Fi, playback starts at once. Off Wi-Fi it also starts at once if the user has already
     * accepted mobile playback; otherwise this row's prompt is shown and playback waits for a tap
     * on flowText. playingHolder must already be set, because this method does not check it for
     * null.
     */
    public void playWithNetworkCheck() {
        if (!AppUtils.isWifiConnected(context)) {
            if (!UserDataCache.getInstance(context).getWIFIPlayHint()) {
                playingHolder.wifiLayout.setVisibility(View.VISIBLE);
            } else {
                startPlayback();
            }
        } else {
            startPlayback();
        }
    }

    public void startPlayback() {
        if (playingHolder != null) {
            //设置播放地址
            playingHolder.videoView.setVideoPath(playingHolder.videoUrl);
            // The path is set on every start, so switching rows loads the new row's stream.
            playingHolder.videoView.start();

            playingHolder.loadingView.setVisibility(View.VISIBLE);
            playingHolder.stopPlayIcon.setVisibility(View.GONE);
            playingHolder.playCountText.setVisibility(View.GONE);

            // Every start posts a PlayStatusEvent with status 2 on the event bus.
            PlayStatusEvent playStatusEvent = new PlayStatusEvent();
            playStatusEvent.status = 2;
            EventBusUtils.postEvent(playStatusEvent);
        }
    }

    public void stopPlayback() {
        if (playingHolder != null) {
            // Rotation, mirroring and aspect ratio are reset before the player is stopped. Then
            // the cover, stop icon and play count come back, so the row looks unplayed.
            resetPlayerSettings();
            playingHolder.videoView.stopPlayback();
            playingHolder.loadingView.setVisibility(View.GONE);
            playingHolder.coverImage.setVisibility(View.VISIBLE);
            playingHolder.stopPlayIcon.setVisibility(View.VISIBLE);
            playingHolder.playCountText.setVisibility(View.VISIBLE);
        }
    }

    //恢复播放器状态
    private void resetPlayerSettings() {
        if (playingHolder != null) {
            playingHolder.videoView.setRotation(0f);
            playingHolder.videoView.setMirror(false);
            // Aspect ratio 2 matches the value set when the holder is built.
            playingHolder.videoView.setDisplayAspectRatio(2);
        }
    }


    public void updateCollectState(int position, String favouriteStatus) {
        TopicBean topic = getItem(position);

        // The current flag is normalised, so anything other than "1", including null, counts as
        // "0".
        String originFavouriteStatus = "1".equals(topic.isCollect) ? "1" : "0";

        // If the states are equal the method returns early, so repeating a call cannot change the
        // count twice. favouriteStatus must not be null, since equals is called on it.
        if (favouriteStatus.equals(originFavouriteStatus)) {
            return;
        }

        if ("0".equals(favouriteStatus)) {
            topic.isCollect = "0";

            // collectAmount must parse as a decimal int, or parseInt throws NumberFormatException.
            // For example, "5" becomes "4" on uncollect and "6" on collect. Only the model changes
            // here; no view is repainted.
            int collectAmount = Integer.parseInt(topic.collectAmount);
            topic.collectAmount = "" + (collectAmount - 1);
        } else {
            topic.isCollect = "1";

            int collectAmount = Integer.parseInt(topic.collectAmount);
            topic.collectAmount = "" + (collectAmount + 1);
        }
    }


    public void updateStarState(int position, String starStatus) {
        TopicBean topic = getItem(position);

        // Same normalise-and-compare step as updateCollectState. For example, starStatus "1" while
        // isMyStar is "1" returns with no change.
        String originIsMyStar = "1".equals(topic.isMyStar) ? "1" : "0";

        if (starStatus.equals(originIsMyStar)) {
            return;
        }

        if ("0".equals(starStatus)) {
            topic.isMyStar = "0";

            // For example, betterAmount "10" becomes "9". The icon and count are repainted on
            // playingHolder, whichever row that is, rather than on a row looked up by position.
            int starAmount = Integer.parseInt(topic.betterAmount);
            topic.betterAmount = "" + (starAmount - 1);

            if (playingHolder != null) {
                playingHolder.likeIcon.setImageResource(R.drawable.ic_comment_star);
                playingHolder.starCountText.setText(topic.betterAmount);
            }
        } else {
            topic.isMyStar = "1";

            int starAmount = Integer.parseInt(topic.betterAmount);
            topic.betterAmount = "" + (starAmount + 1);

            if (playingHolder != null) {
                playingHolder.likeIcon.setImageResource(R.drawable.ic_star_select);
                playingHolder.starCountText.setText(topic.betterAmount);
            }
        }
    }


    /**
     * Sends a request that raises the topic's use count on the server. The response is not used
     * for anything, and the DialogObserver cast requires a BaseActivity context.
     */
    public void addUseAmount(final String topicId) {
        AddUseAmountRequest request = new AddUseAmountRequest(context);
        request.topicId = topicId;

        ApiService.addUseAmount(request)
                .applySchedulers()
                .subscribe(new DialogObserver((BaseActivity) context) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response.isSuccess()) {

                        }
                    }
                });

    }


    private void requestStar(String topicId, final String status, String type, final int position) {

        UserInfo currentUser = UserSessionUtils.getCurrentUser(context);

        // 未登录不允许点赞
        if (!currentUser.has_login) {
            return;
        }

        // The request carries the user's id and token together with the item id, the wanted status
        // and the type.
        StarRequest request = new StarRequest(context);
        request.itemId = topicId;
        request.userId = currentUser.userId;
        request.token = currentUser.token;
        request.type = type;
        request.status = status;

        ApiService.star(request)
                .applySchedulers()
                .subscribe(new DialogObserver((BaseActivity) context) {
                    @Override
                    public void onSuccess(BaseResponse response) {

                        if (response.isSuccess()) {
                            // On success the model item is updated by position without checking
                            // the current flag, and the count moves by one. For example, status
                            // "1" on betterAmount "3" gives "4". The views repainted are
                            // starringHolder's.
                            TopicBean topic = getItem(position);

                            if ("0".equals(status)) {
                                topic.isMyStar= "0";

                                int starAmount = Integer.parseInt(topic.betterAmount);
                                topic.betterAmount = "" + (starAmount - 1);
                                starringHolder.starCountText.setText(topic.betterAmount);
                                starringHolder.likeIcon.setImageResource(R.drawable.ic_comment_star);
                            } else {
                                topic.isMyStar= "1";

                                int starAmount = Integer.parseInt(topic.betterAmount);
                                topic.betterAmount = "" + (starAmount + 1);
                                starringHolder.starCountText.setText(topic.betterAmount);
                                starringHolder.likeIcon.setImageResource(R.drawable.ic_star_select);
                            }


                        } else {
                            // On failure the server's message is shown as a toast and nothing else
                            // changes.
                            AppUtils.showToast(context, response.msg);
                        }
                    }
                });
    }


    /**
     * Receives the tapped row's video view and media controller.
     */
    public interface FullScreenListener {
        void onFullScreen(PLVideoTextureView videoView, MediaController mediaController);
    }


    /**
     * An inner class rather than a static one, so its full-screen click can read the adapter's
     * fullScreenListener.
     */
    private class TopicViewHolder extends RecyclerView.ViewHolder {
        PLVideoTextureView videoView;
        ImageView stopPlayIcon;
        NiceImageView coverImage;
        View loadingView;
        ImageButton fullScreenButton;
        TextView playCountText;
        TextView titleText;
        TextView tagText;
        TextView authorText;
        TextView commentCountText;
        TextView flowText;
        CardView cardView;
        FrameLayout playerContainer;
        LinearLayout contentLayout;
        LinearLayout wifiLayout;
        LinearLayout commentLayout;
        LinearLayout transpondLayout;
        LinearLayout likeLayout;

        TextView starCountText;
        ImageView likeIcon;

        /**
         * Filled on each bind; videoUrl is read by startPlayback.
         */
        String videoUrl;
        String coverUrl;

        MediaController mediaController;

        public TopicViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(com.liuxia8.xinlicourse.R.id.video_texture_view);
            stopPlayIcon = itemView.findViewById(com.liuxia8.xinlicourse.R.id.cover_stop_play);
            coverImage = itemView.findViewById(com.liuxia8.xinlicourse.R.id.cover_image);
            loadingView = itemView.findViewById(com.liuxia8.xinlicourse.R.id.loading_view);
            fullScreenButton = itemView.findViewById(com.liuxia8.xinlicourse.R.id.full_screen_image);
            playCountText = itemView.findViewById(R.id.tv_play_count);
            titleText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            tagText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_tag);
            authorText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_author);
            commentCountText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_comment_count);
            flowText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_flow);
            cardView = itemView.findViewById(R.id.cardview_item);
            playerContainer = itemView.findViewById(R.id.layout_player);
            contentLayout = itemView.findViewById(com.liuxia8.xinlicourse.R.id.layout_content);
            wifiLayout = itemView.findViewById(com.liuxia8.xinlicourse.R.id.layout_wifi);
            commentLayout = itemView.findViewById(com.liuxia8.xinlicourse.R.id.layout_comment);
            transpondLayout = itemView.findViewById(com.liuxia8.xinlicourse.R.id.layout_transpond);
            likeLayout = itemView.findViewById(com.liuxia8.xinlicourse.R.id.layout_like);

            starCountText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_star_count);
            likeIcon = itemView.findViewById(com.liuxia8.xinlicourse.R.id.iv_like);

            mediaController = itemView.findViewById(com.liuxia8.xinlicourse.R.id.media_controller);
            // The player is configured once per holder: options from AppUtils, loadingView as the
            // buffering indicator, the row's MediaController, aspect ratio 2 and looping.
            videoView.setAVOptions(AppUtils.createPlayerOptions());
            //设置buffering 效果显示
            videoView.setBufferingIndicator(loadingView);
            //设置mediacontroller
            videoView.setMediaController(mediaController);
            //设置宽高比
            videoView.setDisplayAspectRatio(2);
            //循环播放
            videoView.setLooping(true);
            videoView.setOnInfoListener(new PLOnInfoListener() {
                @Override
                public void onInfo(int i, int i1) {
                    // 3: 视频开始渲染
                    if (i == 3) {
                        // When this info code arrives, the cover, stop icon, play count and
                        // controller are hidden, so only the video shows.
                        coverImage.setVisibility(View.GONE);
                        stopPlayIcon.setVisibility(View.GONE);
                        playCountText.setVisibility(View.GONE);
                        mediaController.hide();
                    }
                }
            });


            fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    // The listener is read at click time, so it can be registered after the
                    // holders exist. If none is registered, the tap is only tracked.
                    if (fullScreenListener != null) {
                        fullScreenListener.onFullScreen(videoView, mediaController);
                    }
                }
            });
        }
    }

}
