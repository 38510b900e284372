/*
 * Renders CourseInfo sections, each a title plus a nested RecyclerView of its chapters driven by a
 * fresh ChapterShowAdapter. Tapping a chapter that is now playing reopens the voice detail screen
 * on the player's current playlist. Tapping any other chapter starts the course page for it, using
 * the topic id from the CourseDetailInfo given through setCourseDetail. Both navigations cast the
 * context to BaseActivity, so the adapter must be built with such an activity.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.custom.service.player.MusicPlayer;
import com.valvira.betteru.model.domain.ChapterInfo;
import com.valvira.betteru.model.domain.CourseDetailInfo;
import com.valvira.betteru.model.domain.CourseInfo;
import com.valvira.betteru.model.domain.PlayList;
import com.valvira.betteru.model.domain.Song;

public class CourseChapterShowMainAdapter extends BaseListAdapter<CourseInfo> {

    private OnItemClickListener clickListener;

    /**
     * Must be set before a chapter that is not playing is tapped, since openVoiceDetail reads
     * detail.topicId.
     */
    private CourseDetailInfo detail;//课程详情
    private Context context;
    private CourseListViewHolder holder;

    public CourseChapterShowMainAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only the reference is kept, and it is read at tap time, so it may be set after the sections
     * are bound.
     */
    public void setCourseDetail(CourseDetailInfo detail) {
        this.detail = detail;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        CourseListViewHolder holder = new CourseListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_show, parent, false));
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CourseListViewHolder holder = (CourseListViewHolder) viewHolder;
        final CourseInfo course = getItem(position);
        //标题
        holder.title.setText(course.chapterTitle);
        //章节列表
        //章节目录列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Each bind builds a new layout manager and ChapterShowAdapter, so a recycled section
        // shows only the chapters of its new course.
        holder.chapterList.setLayoutManager(layoutManager);
        ChapterShowAdapter adapter = new ChapterShowAdapter(context);
        holder.chapterList.setAdapter(adapter);
        adapter.addAll(course.chapterList);
        //点击事件，跳转声音详情页
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // The nested position indexes course.chapterList because the nested adapter was
                // filled from that same list. A value of -1 means the row is no longer bound, and
                // the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (pos != -1) {
                    ChapterInfo chapter = course.chapterList.get(pos);

                    MusicPlayer player = HomeActivity.Companion.getPlayer();
                    //是否是当前正在播放的节点
                    boolean isCurrent = false;
                    // This is the same courseId-to-subSetId test ChapterShowAdapter uses to pick
                    // its playing icon.
                    if (player != null && player.isPlaying()) {
                        Song currentSong = player.getCurrentSong();
                        if (currentSong != null) {
                            if (chapter.courseId.equals(currentSong.subSetId)) {
                                isCurrent = true;
                            }
                        }
                    }
                    // isCurrent can only be true when player is non-null, so getPlayList below
                    // always has a player.
                    if (isCurrent) {
                        //获取当前播放列表，放入跳转传递值里（跳转到播放列表）
                        PlayList playList = player.getPlayList();
                        // Uses the playlist's own topicId and topicType rather than detail's, so
                        // the screen opens for whatever list is playing.
                        VoiceDetailActivity.Companion.startToActivity((BaseActivity) context, playList.topicId, playList.topicType, true, playList);
                    } else {
                        openVoiceDetail(chapter.courseId);
                    }
                }
            }
        });
    }


    @Override
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static class CourseListViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView chapterList;
        LinearLayout layout;

        public CourseListViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            chapterList = (RecyclerView) itemView.findViewById(R.id.recyclerview_chapter);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_item);
        }
    }

    //跳转声音详情页
    private void openVoiceDetail(String chapterId) {
        // For example, tapping a chapter with courseId "c7" when detail.topicId is "t1" calls
        // startCoursePage(activity, "t1", "05", "c7"). "05" is a fixed literal.
        VoiceDetailActivity.Companion.startCoursePage((BaseActivity) context, detail.topicId, "05", chapterId);
    }

}
