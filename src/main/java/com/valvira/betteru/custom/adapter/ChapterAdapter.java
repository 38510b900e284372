/*
 * Renders a course's chapters as rows and lets the user start, pause and resume a trial playback
 * of one trial-enabled chapter at a time. Three fields are shared by binding, the row click
 * handler and the status-icon toggle: which chapter plays, which row shows it, and whether it is
 * playing. Together they keep recycled rows and later taps consistent. A tap on a trial chapter
 * posts a CourseTryPlayEvent carrying a Song built from the chapter, and also a PlayStatusEvent
 * when the home player is playing. A tap on any other chapter opens a confirmation dialog whose
 * confirm button calls the PurchaseListener.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.content.course.CourseDetialActivity;
import com.valvira.betteru.custom.dialog.AnimatedAlertDialog;
import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.model.domain.ChapterInfo;
import com.valvira.betteru.model.domain.Song;
import com.valvira.betteru.model.event.CourseTryPlayEvent;
import com.valvira.betteru.model.event.PlayStatusEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterAdapter extends BaseListAdapter<ChapterInfo> {

    private Context context;

    private OnItemClickListener listener;
    private PurchaseListener purchaseListener;
    /**
     * Row currently showing the play/pause toggle; it is cleared or reassigned during binding
     * because RecyclerView reuses holders for other positions.
     */
    private ChapterViewHolder playingHolder;
    /**
     * Chapter whose trial was last started; binding compares against it so the toggle icon follows
     * that chapter when its row is rebound or scrolled back into view.
     */
    private ChapterInfo playingChapter;
    /**
     * True while the trial counts as playing; it is set on each trial start, flipped by the toggle
     * listener, and chooses the pause or play icon when the playing row is rebound.
     */
    private boolean playing = false;

    public ChapterAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates item_course_detail_chapter without attaching it, leaving the
        // RecyclerView to add it.
        return new ChapterViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_course_detail_chapter, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
        final ChapterInfo chapter = getItem(position);
        viewHolder.title.setText(chapter.topicShort);
        // Trial chapters get the trial marker and a play icon, others a dot; the else branch
        // matters because a recycled row may still carry the previous chapter's marker and icon.
        if ("1".equals(chapter.auditionsFlag)) {    // 可以试听
            viewHolder.tryIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageResource(R.drawable.ic_course_status_play);
        } else {
            viewHolder.tryIcon.setVisibility(View.GONE);
            viewHolder.statusIcon.setImageResource(R.drawable.ic_course_status_dot);
        }
        // Drops any toggle listener left from an earlier binding, so only the playing chapter's
        // row reacts to status-icon taps.
        viewHolder.statusIcon.setOnClickListener(null);
        viewHolder.statusIcon.setClickable(false);
        // This holder is being rebound, possibly to another chapter, so it stops being the playing
        // row unless the check below claims it again.
        if (playingHolder == viewHolder) {
            playingHolder = null;
        }
        // Reference equality: if the list is filled with new ChapterInfo objects, no row matches
        // and the toggle is not restored until the chapter is tapped again.
        if (chapter == playingChapter) {
            playingHolder = viewHolder;
            viewHolder.statusIcon.setImageResource(playing ? R.drawable.ic_course_status_pause : R.drawable.ic_course_status_play);
            viewHolder.statusIcon.setOnClickListener(newToggleListener(viewHolder));
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Both branches start a trial chapter in the same way; they differ only in the
                // dialog text shown for non-trial chapters.
                if ("1".equals(CourseDetialActivity.companion.getPayFlag())) {    // 购买
                    if ("1".equals(chapter.auditionsFlag)) {
                        playing = true;
                        // Resets the previous playing row to a plain play icon with no listener.
                        // Example: tapping chapter A and then chapter B leaves A showing play and
                        // B showing pause with the toggle attached.
                        if (playingHolder != null) {
                            playingHolder.statusIcon.setImageResource(R.drawable.ic_course_status_play);
                            playingHolder.statusIcon.setOnClickListener(null);
                            playingHolder.statusIcon.setClickable(false);
                        }
                        viewHolder.statusIcon.setImageResource(R.drawable.ic_course_status_pause);
                        playingHolder = viewHolder;
                        playingChapter = chapter;
                        viewHolder.statusIcon.setOnClickListener(newToggleListener(viewHolder));

                        // Status 0 with a song starts a new trial; the toggle listener later posts
                        // statuses 2 and 1 without a song.
                        CourseTryPlayEvent event = new CourseTryPlayEvent();
                        Song song = new Song();
                        song.subSetId = chapter.courseId;
                        song.audioUrl = chapter.courseUrl;
                        song.titleShort = chapter.topicShort;
                        event.song = song;
                        event.status = 0;    // 开始试听
                        // The start event is posted before the home-player check, so any pause
                        // request for the home player follows the trial start.
                        EventBusUtils.postEvent(event);

                        // 首页正在播放时暂停
                        if (HomeActivity.Companion.getPlayer() != null && HomeActivity.Companion.getPlayer().isPlaying()) {
                            PlayStatusEvent statusEvent = new PlayStatusEvent();
                            statusEvent.status = 2;
                            EventBusUtils.postEvent(statusEvent);
                        }
                    } else {
                        new AnimatedAlertDialog(context).setContentText("该课程为付费内容，点击购买本课程")
                                .setConfirmText("确认购买").setCancelText("取消")
                                .setConfirmColor(R.color.common_color).setCancelColor(R.color.text_black)
                                .setConfirmListener(new AnimatedAlertDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(AnimatedAlertDialog dialog) {
                                        dialog.dismiss();
                                        // The listener is optional; with none set, confirming only
                                        // closes the dialog.
                                        if (purchaseListener != null) {
                                            purchaseListener.onPurchase();
                                        }
                                    }
                                })
                                .setCancelListener(new AnimatedAlertDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(AnimatedAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else {    // 免费加入
                    // Same steps as the paid branch: mark this chapter as playing, reset the
                    // previous row, post the start event and pause the home player if it is
                    // playing.
                    if ("1".equals(chapter.auditionsFlag)) {
                        playing = true;
                        if (playingHolder != null) {
                            playingHolder.statusIcon.setImageResource(R.drawable.ic_course_status_play);
                            playingHolder.statusIcon.setOnClickListener(null);
                            playingHolder.statusIcon.setClickable(false);
                        }
                        viewHolder.statusIcon.setImageResource(R.drawable.ic_course_status_pause);
                        playingHolder = viewHolder;
                        playingChapter = chapter;
                        viewHolder.statusIcon.setOnClickListener(newToggleListener(viewHolder));

                        CourseTryPlayEvent event = new CourseTryPlayEvent();
                        Song song = new Song();
                        song.subSetId = chapter.courseId;
                        song.audioUrl = chapter.courseUrl;
                        song.titleShort = chapter.topicShort;
                        event.song = song;
                        event.status = 0;    // 开始试听
                        EventBusUtils.postEvent(event);
                        // 首页正在播放时暂停
                        if (HomeActivity.Companion.getPlayer() != null && HomeActivity.Companion.getPlayer().isPlaying()) {
                            PlayStatusEvent statusEvent = new PlayStatusEvent();
                            statusEvent.status = 2;
                            EventBusUtils.postEvent(statusEvent);
                        }
                    } else {
                        // Confirm calls the same purchaseListener as the paid dialog; only the
                        // texts differ.
                        new AnimatedAlertDialog(context).setContentText("该课程为免费课程，是否加入我的课程？")
                                .setConfirmText("加入").setCancelText("取消")
                                .setConfirmColor(R.color.common_color).setCancelColor(R.color.text_black)
                                .setConfirmListener(new AnimatedAlertDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(AnimatedAlertDialog dialog) {
                                        dialog.dismiss();
                                        if (purchaseListener != null) {
                                            purchaseListener.onPurchase();
                                        }
                                    }
                                })
                                .setCancelListener(new AnimatedAlertDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(AnimatedAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }

            }
        });
    }

    /**
     * Builds the status-icon listener for the playing row; each tap inverts the shared playing
     * flag, swaps the icon and posts a CourseTryPlayEvent with status 2 when the trial was playing
     * or 1 when it was paused. Example: right after a start playing is true, so the first tap
     * posts 2 and shows play, and the second tap posts 1 and shows pause.
     */
    private View.OnClickListener newToggleListener(final ChapterViewHolder viewHolder) {
        return new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (playing) {
                    playing = false;
                    viewHolder.statusIcon.setImageResource(R.drawable.ic_course_status_play);
                    CourseTryPlayEvent event = new CourseTryPlayEvent();
                    event.status = 2;    // 暂停
                    EventBusUtils.postEvent(event);
                } else {
                    playing = true;
                    viewHolder.statusIcon.setImageResource(R.drawable.ic_course_status_pause);
                    CourseTryPlayEvent event = new CourseTryPlayEvent();
                    event.status = 1;    // 继续
                    EventBusUtils.postEvent(event);
                }
            }
        };
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    /**
     * Callback for the confirm button of either dialog shown for a non-trial chapter.
     */
    public interface PurchaseListener {
        void onPurchase();
    }

    /**
     * Holds the row views, looked up once per inflated item layout.
     */
    private static class ChapterViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView tryIcon;
        ImageView statusIcon;
        LinearLayout itemLayout;

        public ChapterViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            tryIcon = (ImageView) view.findViewById(R.id.iv_try);
            statusIcon = (ImageView) view.findViewById(R.id.iv_status);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }
}
