/*
 * Binds ChapterInfo items into course chapter rows whose look reflects per-chapter flags and the
 * shared music player. Each bind greys read chapters, marks the last-learned one and shows the
 * handout icon only when a handout string is present. It then picks a play or playing status icon
 * by comparing the chapter's courseId with the subSetId of the song playing in the player from
 * HomeActivity. Row taps go to the registered OnItemClickListener, while handout-icon taps open
 * CourseBookActivity directly.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.content.course.CourseBookActivity;
import com.valvira.betteru.aoperation.content.course.CourseDetialShowActivity;
import com.valvira.betteru.custom.service.player.MusicPlayer;
import com.valvira.betteru.model.domain.ChapterInfo;
import com.valvira.betteru.model.domain.Song;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterShowAdapter extends BaseListAdapter<ChapterInfo> {

    /**
     * CourseChapterShowMainAdapter sets this once per nested chapter list it creates.
     */
    private OnItemClickListener clickListener;

    private Context context;

    public ChapterShowAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ChapterShowViewHolder holder = new ChapterShowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_show_chapter, parent, false));
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ChapterShowViewHolder holder = (ChapterShowViewHolder) viewHolder;
        ChapterInfo chapter = getItem(position);
        holder.title.setText(chapter.topicShort);

        //1已读
        if ("1".equals(chapter.readed)) {
            // Only the exact string "1" counts as read; null, "0" or any other value gives black
            // text. "1".equals does not throw when the flag is null.
            holder.title.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.black));
        }
        //是否是上次学习到的节点
        if ("1".equals(chapter.readLastFlag)) {
            // Visibility is set in both branches because holders are reused across chapters.
            holder.lastLearnIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lastLearnIcon.setVisibility(View.GONE);
        }
        //是否有学习手册
        if (chapter.handout == null || "".equals(chapter.handout)) {
            // A null or empty handout hides the icon, but a handout made only of spaces still
            // shows it.
            holder.tryIcon.setVisibility(View.GONE);
        } else {
            holder.tryIcon.setVisibility(View.VISIBLE);
        }

        //获取音频播放器对象，判断当前音频是哪一节的
        MusicPlayer player = HomeActivity.Companion.getPlayer();
        //显示正在播放/播放
        holder.statusIcon.setImageResource(R.drawable.ic_course_status_play);
        // The play icon set just above stays when there is no player or nothing is playing.
        if (player != null && player.isPlaying()) {
            Song currentSong = player.getCurrentSong();
            if (currentSong != null) {
                // chapter.courseId is dereferenced directly, so it must be non-null whenever a
                // song is playing. For example, while a song with subSetId "A" plays, only
                // chapters whose courseId is "A" show the playing icon.
                if (chapter.courseId.equals(currentSong.subSetId)) {
                    holder.statusIcon.setImageResource(R.drawable.ic_course_status_playing);
                } else {
                    holder.statusIcon.setImageResource(R.drawable.ic_course_status_play);
                }
            }
        }

        //点击事件
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (clickListener != null) {
                    // The whole holder goes to the listener, which reads its adapter position to
                    // find the chapter.
                    clickListener.onItemClick(holder);
                }
            }
        });

        //学习手册点击事件
        holder.tryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Re-reads the chapter at the position captured as final when the row was bound,
                // not the holder's current position.
                ChapterInfo chapter = getItem(position);
                Intent book = new Intent(context, CourseBookActivity.class);
                // Handout and title go under keys supplied by CourseBookActivity. Author id and
                // course name go under the literal keys "authorId" and "course_name", using
                // whatever CourseDetialShowActivity's companion getters return at tap time.
                book.putExtra(CourseBookActivity.Companion.getHandoutKey(), chapter.handout);
                book.putExtra(CourseBookActivity.Companion.getTitleKey(), chapter.topicShort);
                book.putExtra("authorId", CourseDetialShowActivity.Companion.getAuthorId());
                book.putExtra("course_name", CourseDetialShowActivity.Companion.getTitleMain());
                context.startActivity(book);
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static class ChapterShowViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView tryIcon;
        ImageView statusIcon;
        ImageView lastLearnIcon;
        LinearLayout layout;

        public ChapterShowViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            tryIcon = (ImageView) itemView.findViewById(R.id.iv_try);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            lastLearnIcon = (ImageView) itemView.findViewById(R.id.iv_last_lean);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_item);
        }
    }

}
