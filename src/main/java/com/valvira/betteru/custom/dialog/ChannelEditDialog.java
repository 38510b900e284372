/*
 * Bottom sheet for managing the user's channels: a grid of the user's own channels that can be
 * reordered by dragging and pruned, and a grid of the remaining channels whose items are added
 * with a tap. The mine list, the caller's allChannels list and both adapters are updated by hand,
 * in step, on every add and delete. The constructor filters channels whose classifyId is already
 * in mine out of the all grid. Finishing edit mode, or closing after a change, joins the
 * classifyIds of mine in order and hands them to ChannelSelectListener, while tapping a tab
 * reports its index instead.
 */
package com.valvira.betteru.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.custom.adapter.BaseListAdapter;
import com.valvira.betteru.custom.adapter.ChannelAdapter;
import com.valvira.betteru.custom.adapter.ChannelAdapter2;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.model.domain.ClassifyInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChannelEditDialog extends Dialog {
    private List<ClassifyInfo> mine;
    /**
     * Comma-joined classifyIds of mine, rebuilt by buildJoinedIds just before each
     * onChannelsChanged call.
     */
    private String joinedIds = "";

    public interface ChannelSelectListener{
        void onTabSelected(int tab);
        void onChannelsChanged(String joinedIds);
    }
    private RecyclerView mineList;
    private Context context;
    /**
     * True between the first and second click on the edit button, while the mine items are in
     * selectable mode.
     */
    private boolean editing = false;
    /**
     * Set by the edit button and by adding a channel; the close button reports the list only when
     * it is set.
     */
    private boolean changed = false;
    private ChannelSelectListener listener;
    private ChannelAdapter allAdapter;
    private ChannelAdapter2 mineAdapter;
    private TextView editButton;
    private RecyclerView allList;
    private ItemTouchHelper touchHelper;
    private TextView descView;

    public ChannelEditDialog(Context context,List<ClassifyInfo> mine, List<ClassifyInfo> allChannels, ChannelSelectListener selectListener) {
        super(context, R.style.BottomListDialog);

        this.context = context;
        listener = selectListener;
        // mine is kept by reference, so add, delete, drag and addDefaultChannels change the
        // caller's list in place.
        this.mine = mine;

        LinearLayout view = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_dynamic_channel, null, false);
        mineList = (RecyclerView) view.findViewById(R.id.recyclerview_mine);
        allList = (RecyclerView) view.findViewById(R.id.recyclerview_all);
        editButton = (TextView) view.findViewById(R.id.tv_compile);
        descView = (TextView) view.findViewById(R.id.tv_mine_desc);

        view.setMinimumWidth(10000);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = 0;
        // Bottom gravity, applied through onWindowAttributesChanged before the content is set,
        // anchors the sheet to the bottom of the screen.
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(layoutParams);

        setCanceledOnTouchOutside(false);
        setContentView(view);
        mineList.setLayoutManager(new GridLayoutManager(this.context,3));
        mineAdapter = new ChannelAdapter2(this.context);
        mineList.setAdapter(mineAdapter);
        mineAdapter.addAll(this.mine);

        mineAdapter.setClickListener(new ChannelAdapter2.ChannelClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                if (listener!=null){
                    int position = holder.getAdapterPosition();
                    // The three fixed tabs wired to tv_recommend, tv_vedio and tv_fm take indexes
                    // 0, 1 and 2, so the user's channels start at 3; the first item in mine
                    // reports 3.
                    listener.onTabSelected(position+3);
                }
                dismiss();
            }

            @Override
            public void onItemDelete(RecyclerView.ViewHolder holder) {
                // The item is removed from mine by position but from the adapter by object, so
                // mine and mineAdapter must share the same order for both to lose the same
                // channel.
                int position = holder.getAdapterPosition();
                ClassifyInfo classifyInfo = mineAdapter.getItem(position);
                ChannelEditDialog.this.mine.remove(position);
                mineAdapter.remove(classifyInfo);

                // The removed channel is appended to allChannels and the all grid is rebuilt from
                // that list, which keeps allAdapter positions equal to allChannels indexes for the
                // add handler below.
                allChannels.add(classifyInfo);
                allAdapter.clear();
                allAdapter.addAll(allChannels);

                HashMap<String, Object> eventPro = new HashMap<>();
                eventPro.put("clk_name","dynamic_clk_classify_minus");
                eventPro.put("page_name","page_dynamic");
                eventPro.put("title_name","动态");
                eventPro.put("eltext","删除的类目");
                eventPro.put("value",classifyInfo.classifyId);
                AnalyticsUtils.trackEvent(ChannelEditDialog.this.context, "dynamic_event",eventPro);
            }
        });

        allList.setLayoutManager(new GridLayoutManager(this.context,3));
        allAdapter = new ChannelAdapter(this.context);
        allList.setAdapter(allAdapter);

        // Drop channels that are already in the user's own list
        for (int i=0;i<allChannels.size();i++){
            ClassifyInfo classifyInfo = allChannels.get(i);
            for (int j=0;j<this.mine.size();j++){
                ClassifyInfo mineTemp = this.mine.get(j);
                if (mineTemp.classifyId.equals(classifyInfo.classifyId)){
                    allChannels.remove(i);
                    // Stepping i back makes the next pass look at the element that slid into the
                    // removed slot.
                    i--;
                }
            }
        }

        allAdapter.addAll(allChannels);

        // Taps on this area are only tracked; the sheet stays open, since outside touches do not
        // close it either.
        view.findViewById(R.id.v_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(com.liuxia8.xinlicourse.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Closing always leaves edit mode, so the selectable state does not carry over if
                // the sheet is shown again.
                editing = false;
                editButton.setText("编辑");
                mineAdapter.setSelectable(false);
                mineAdapter.notifyDataSetChanged();
                // Reports the list only if something happened since the last report; otherwise the
                // sheet simply closes.
                if (changed){
                    buildJoinedIds();
                    if (listener!=null){
                        listener.onChannelsChanged(joinedIds);
                    }
                }
                dismiss();
                // Cleared after dismiss so the next opening starts with no pending change.
                changed = false;
            }
        });

        view.findViewById(R.id.tv_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (listener!=null){
                    listener.onTabSelected(0);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.tv_vedio).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (listener!=null){
                    listener.onTabSelected(1);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.tv_fm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (listener!=null){
                    listener.onTabSelected(2);
                }
                dismiss();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Set on every click, including the one that only enters edit mode, so closing
                // after entering edit mode reports the list even if nothing moved.
                changed = true;
                if (!editing){
                    descView.setText("长按、拖拽可改变排序哦");
                    editButton.setText("完成");
                    mineAdapter.setSelectable(true);
                    mineAdapter.notifyDataSetChanged();
                    editing = true;

                    HashMap<String, Object> eventPro = new HashMap<>();
                    eventPro.put("clk_name","dynamic_clk_redact");
                    eventPro.put("page_name","page_dynamic");
                    eventPro.put("title_name","动态");
                    eventPro.put("eltext","类目管理页面编辑");
                    AnalyticsUtils.trackEvent(ChannelEditDialog.this.context, "dynamic_event",eventPro);
                } else {
                    // The second click finishes editing: it always rebuilds and reports the ids
                    // and closes the sheet, whatever changed.
                    descView.setText("点击进入对应频道");
                    editing = false;
                    editButton.setText("编辑");
                    mineAdapter.setSelectable(false);
                    mineAdapter.notifyDataSetChanged();
                    buildJoinedIds();
                    if (listener!=null){
                        listener.onChannelsChanged(joinedIds);
                    }
                    dismiss();
                    changed = false;
                }
            }
        });

        allAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // Adding a channel counts as a change even outside edit mode.
                changed = true;
                int position = holder.getAdapterPosition();
                ClassifyInfo classifyInfo = allAdapter.getItem(position);
                ChannelEditDialog.this.mine.add(classifyInfo);

                mineAdapter.clear();
                mineAdapter.addAll(ChannelEditDialog.this.mine);

                // Removal from allChannels by position relies on allAdapter having been filled
                // from allChannels in the same order.
                allChannels.remove(position);
                allAdapter.remove(classifyInfo);

                HashMap<String, Object> eventPro = new HashMap<>();
                eventPro.put("clk_name","dynamic_clk_classify_plus");
                eventPro.put("page_name","page_dynamic");
                eventPro.put("title_name","动态");
                eventPro.put("eltext","添加到我的类目");
                eventPro.put("value",classifyInfo.classifyId);
                AnalyticsUtils.trackEvent(ChannelEditDialog.this.context, "dynamic_event",eventPro);
            }
        });

        // Dragging applies only to the user's own grid; the all grid has no touch helper.
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(mineList);

        mineAdapter.setLongClickListener(new ChannelAdapter2.ChannelLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                // This is the only way a drag starts, because the callback turns off the helper's
                // own long-press drag.
                touchHelper.startDrag(holder);
            }
        });
    }

    /**
     * Replaces the list that later edits and reports work on and refills the mine grid; the all
     * grid is left as it is.
     */
    public void setMine(List<ClassifyInfo> mine){
        this.mine = mine;
        mineAdapter.clear();
        mineAdapter.addAll(this.mine);
    }

    ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Items can be dragged in all four directions to suit the three-column grid, and swipe
            // flags are 0, so onSwiped never fires.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int sourcePosition = source.getAdapterPosition();
            int targetPosition = target.getAdapterPosition();

            // Moves the dragged item by adjacent swaps; from 1 to 4 it swaps (1,2), (2,3) and
            // (3,4), so the item lands at 4 and items 2 to 4 shift back by one.
            if (sourcePosition<targetPosition){
                for (int i=sourcePosition;i<targetPosition;i++){
                    Collections.swap(mine,i,i+1);
                }
            } else {
                for (int i=sourcePosition;i>targetPosition;i--){
                    Collections.swap(mine,i,i-1);
                }
            }

            // The adapter is told of a single move, which matches the net effect of the swaps on
            // mine.
            mineAdapter.notifyItemMoved(sourcePosition,targetPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder holder2) {
            // Any item in the grid is an allowed drop target.
            return true;
        };
    };

    /**
     * Joins classifyIds in the current order of mine; ids a, b and c give "a,b,c", and an empty
     * list gives an empty string.
     */
    private void buildJoinedIds(){
        joinedIds = "";
        for (int i=0;i<mine.size();i++){
            ClassifyInfo classifyInfo = mine.get(i);
            if ("".equals(joinedIds)){
                joinedIds += classifyInfo.classifyId;
            } else {
                joinedIds += ("," + classifyInfo.classifyId);
            }
        }
    }

    /**
     * Each add goes to index 0, so the last one inserted ends up first: the three new entries lead
     * the list in the order 推荐, 视频, FM, ahead of the existing items.
     */
    public void addDefaultChannels(){
        mine.add(0,new ClassifyInfo("FM"));
        mine.add(0,new ClassifyInfo("视频"));
        mine.add(0,new ClassifyInfo("推荐"));
    }
}
