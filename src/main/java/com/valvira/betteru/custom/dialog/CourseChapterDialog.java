/*
 * Bottom sheet listing courses and their chapters, with a sort toggle and a course title pinned
 * above the list that follows the first visible row. Chapter taps are passed straight to
 * ChapterSelectListener. The scroll listener keeps currentPosition equal to the first visible
 * adapter position, and refreshChapterTitle reads the course at that index. The title and the list
 * therefore share one position.
 */
package com.valvira.betteru.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.custom.adapter.CourseShowAdapter;
import com.valvira.betteru.model.domain.CourseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collections;
import java.util.List;

public class CourseChapterDialog extends Dialog {

    private TextView typeView;
    private TextView titleView;
    private boolean ascending = true;
    private Context context;
    private ChapterSelectListener selectListener;
    private List<CourseInfo> courses;
    private CourseShowAdapter adapter;
    /**
     * Measured from titleView on each scroll-state change, so it stays 0 until the first scroll
     * starts.
     */
    private int headerHeight = 0;
    private LinearLayoutManager layoutManager;
    /**
     * First visible adapter position as last seen by the scroll listener, also used as the index
     * into courses for the pinned title.
     */
    private int currentPosition = 0;

    public interface ChapterSelectListener{
        void onChapterSelected(String chapterInfoId);
    }

    public CourseChapterDialog(Context context, List<CourseInfo> courses, ChapterSelectListener selectListener) {
        super(context, R.style.BottomListDialog);
        this.context = context;
        this.selectListener = selectListener;
        this.courses = courses;

        LinearLayout view = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_course_play, null, false);
        RecyclerView listView = (RecyclerView) view.findViewById(com.liuxia8.xinlicourse.R.id.recyclerview_list);
        typeView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_type);
        titleView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
        view.setMinimumWidth(10000);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(layoutParams);
        setContentView(view);
        layoutManager = new LinearLayoutManager(this.context);
        listView.setLayoutManager(layoutManager);
        adapter = new CourseShowAdapter(this.context,1);
        listView.setAdapter(adapter);
        adapter.addAll(this.courses);
        refreshChapterTitle();

        adapter.setOnItemClickListener(new CourseShowAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(String chapterInfoId) {
                // The dialog stays open after a chapter is picked; only the empty area closes it.
                if (CourseChapterDialog.this.selectListener!=null){
                    CourseChapterDialog.this.selectListener.onChapterSelected(chapterInfoId);
                }
            }
        });

        view.findViewById(R.id.v_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dismiss();
            }
        });

        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                 // Both branches apply the same reversal of every chapter list and of the course
                 // list, and reversing twice restores the original order, so only the flag and
                 // label differ; for example, courses [A(1,2), B(3,4)] become [B(4,3), A(2,1)].
                 // The reversal is done in place on the list passed to the constructor.
                 if (ascending){
                     ascending = false;
                     typeView.setText("倒序");
                     for (int i=0;i<CourseChapterDialog.this.courses.size();i++){
                         Collections.reverse(CourseChapterDialog.this.courses.get(i).chapterList);
                     }
                     Collections.reverse(CourseChapterDialog.this.courses);
                     adapter.clear();
                     adapter.addAll(CourseChapterDialog.this.courses);
                 } else {
                     ascending = true;
                     typeView.setText("正序");
                     for (int i=0;i<CourseChapterDialog.this.courses.size();i++){
                         Collections.reverse(CourseChapterDialog.this.courses.get(i).chapterList);
                     }
                     Collections.reverse(CourseChapterDialog.this.courses);
                     adapter.clear();
                     adapter.addAll(CourseChapterDialog.this.courses);
                 }
                 refreshChapterTitle();
            }
        });

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                headerHeight = titleView.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Push the pinned chapter title up as the next item reaches it
                View item = layoutManager.findViewByPosition(currentPosition+1);
                if (item!=null){
                    // Slides the title up by the overlap once the next row reaches it; with a 60
                    // px header and the next row's top at 45, the title moves to -15.
                    if (item.getTop()<=headerHeight){
                        titleView.setY(-(headerHeight-item.getTop()));
                    } else {
                        titleView.setY(0);
                    }
                }
                // When the first visible row changes, the title switches to that row's course and
                // snaps back to its resting place.
                if (currentPosition!=layoutManager.findFirstVisibleItemPosition()){
                    currentPosition = layoutManager.findFirstVisibleItemPosition();
                    refreshChapterTitle();
                    titleView.setY(0);
                }
            }
        });
    }

    private void refreshChapterTitle(){
        // Guards the index into an empty course list.
        if (courses.size()>0){
            CourseInfo courseInfo = courses.get(currentPosition);
            titleView.setText(courseInfo.chapterTitle);
        }
    }
}
