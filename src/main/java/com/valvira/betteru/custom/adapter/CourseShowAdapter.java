/*
 * Lists CourseInfo sections, each a title with a nested chapter list whose adapter depends on the
 * style chosen at construction. Style 0 uses ChapterAdapter and forwards its purchase callback to
 * the OnToggleListener. Any other style uses ChapterDetailAdapter and reports the tapped chapter's
 * courseId through the OnChapterClickListener. Both listeners are single slots read only when a
 * nested callback fires, so either can be set before or after binding.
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
import com.valvira.betteru.model.domain.ChapterInfo;
import com.valvira.betteru.model.domain.CourseInfo;

public class CourseShowAdapter extends BaseListAdapter<CourseInfo> {

    /**
     * Used only by the non-zero style.
     */
    private OnChapterClickListener clickListener;//章节点击事件
    /**
     * Used only by style 0.
     */
    private OnToggleListener toggleListener;

    private Context context;
    private CourseViewHolder holder;

    /**
     * Fixed for the adapter's lifetime, so every recycled row gets the same kind of nested
     * adapter.
     */
    private int layoutStyle;//0使用ChapterAdapter，其他使用ChapterDetailAdapter

    public CourseShowAdapter(Context context, int style) {
        super(context);
        this.context = context;
        this.layoutStyle = style;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        CourseViewHolder holder = new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_show, parent, false));
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CourseViewHolder holder = (CourseViewHolder) viewHolder;
        final CourseInfo course = getItem(position);
        //标题
        holder.title.setText(course.chapterTitle);
        //章节列表
        if (layoutStyle == 0) {
            //章节目录列表
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            // A fresh layout manager and adapter are made on every bind, so a recycled section
            // drops its previous chapters.
            holder.chapterList.setLayoutManager(layoutManager);
            ChapterAdapter adapter = new ChapterAdapter(context);
            holder.chapterList.setAdapter(adapter);
            adapter.addAll(course.chapterList);

            // A purchase in any section calls the one toggle listener, which is told neither the
            // section nor the chapter.
            adapter.setPurchaseListener(new ChapterAdapter.PurchaseListener() {
                @Override
                public void onPurchase() {
                    if (toggleListener != null) {
                        toggleListener.onToggle();
                    }
                }
            });
        } else {
            //章节目录列表
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            holder.chapterList.setLayoutManager(layoutManager);
            ChapterDetailAdapter adapter = new ChapterDetailAdapter(context);
            holder.chapterList.setAdapter(adapter);
            adapter.addAll(course.chapterList);
            //点击章节，回调其courseId
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder) {
                    // The section comes from the position captured at bind time, and the chapter
                    // from the nested holder's current position. For example, section 1 with
                    // nested row 2 reports course.chapterList.get(2).courseId.
                    CourseInfo course = getItem(position);
                    int pos = holder.getAdapterPosition();
                    ChapterInfo chapter = course.chapterList.get(pos);
                    if (clickListener != null) {
                        // The listener's chapterId parameter receives the chapter's courseId.
                        clickListener.onChapterClick(chapter.courseId);
                    }
                }
            });
        }
    }

    /**
     * Takes the chapter-id listener instead of overriding the base OnItemClickListener setter that
     * the sibling adapters override.
     */
    public void setOnItemClickListener(OnChapterClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only fires in style 0, when a ChapterAdapter row reports a purchase.
     */
    public void setLoadMoreListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    private static class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView chapterList;
        LinearLayout layout;
        View divider;

        public CourseViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            chapterList = (RecyclerView) itemView.findViewById(R.id.recyclerview_chapter);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_item);
            divider = itemView.findViewById(R.id.line_title);
        }
    }

    /**
     * Receives the courseId of the tapped chapter row.
     */
    public interface OnChapterClickListener {
        void onChapterClick(String chapterId);
    }

    /**
     * Called with no arguments whenever a nested ChapterAdapter reports a purchase.
     */
    public interface OnToggleListener {
        void onToggle();
    }

}
