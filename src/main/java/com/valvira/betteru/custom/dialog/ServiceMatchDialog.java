/*
 * Lets the user pick matching criteria from three grids and hands them back as strings. The
 * constructor splits the comma-separated skilled, serviceType and gender fields of ServiceMatch
 * into lists and fills one three-column adapter per list. Its click handlers keep the selection in
 * fields: up to three tags in selectedTags, plus one service type and one gender, each held as the
 * chosen item view and its value. The match button joins the tags and passes all three values to
 * MatchListener.onMatch without closing the dialog. reset clears the selection so the same dialog
 * can be reused.
 */
package com.valvira.betteru.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.custom.adapter.ServiceMatchAdapter;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.model.domain.ServiceMatch;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 匹配条件的弹窗
 */
public class ServiceMatchDialog extends Dialog {

    private Context context;
    private MatchListener listener;
    private ServiceMatchAdapter tagAdapter;
    private ServiceMatchAdapter typeAdapter;
    private ServiceMatchAdapter genderAdapter;
    /**
     * Kept after construction so reset can refill the tag adapter from it.
     */
    private List<String> skillList = new ArrayList<>(); // 所有擅长领域
    private List<String> serviceTypeList = new ArrayList<>(); // 所有服务方式
    private List<String> genderList = new ArrayList<>(); // 所有性别
    private List<String> selectedTags = new ArrayList<>(); // 用户选择的标签
    /**
     * The currently selected item view of each single-choice grid, or null when nothing is chosen
     * there; its selected flag is cleared when a different item is picked.
     */
    private View genderView;
    private View typeView;

    /**
     * Values reported to the listener; an empty string means nothing was chosen in that group.
     */
    private String tagsValue = "";
    private String serviceTypeValue = "";
    private String genderValue = "";

    /**
     * matchData and its skilled, serviceType and gender fields must be non-null, since each is
     * split directly.
     */
    public ServiceMatchDialog(Context context, ServiceMatch matchData, MatchListener listener) {
        super(context, R.style.BottomListDialog);
        this.context = context;
        this.listener =listener;

        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_service_match, null, false);

        RecyclerView tagRecycler = layout.findViewById(R.id.recyclerView_tag);
        RecyclerView typeRecycler = layout.findViewById(R.id.recyclerView_type);
        RecyclerView genderRecycler = layout.findViewById(R.id.recyclerView_sex);
        TextView matchButton = layout.findViewById(R.id.btn_match);

        layout.setMinimumWidth(10000);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        this.onWindowAttributesChanged(params);

        // Outside touches do not close this dialog, so it is left through the cancel button or by
        // code.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(layout);

        tagRecycler.setLayoutManager(new GridLayoutManager(this.context,3));
        // The second argument tells each adapter which group it renders: "0" for tags, "1" for
        // service types, "2" for genders.
        tagAdapter = new ServiceMatchAdapter(this.context, "0");
        tagRecycler.setAdapter(tagAdapter);

        typeRecycler.setLayoutManager(new GridLayoutManager(this.context,3));
        typeAdapter = new ServiceMatchAdapter(this.context, "1");
        typeRecycler.setAdapter(typeAdapter);

        genderRecycler.setLayoutManager(new GridLayoutManager(this.context, 3));
        genderAdapter = new ServiceMatchAdapter(this.context, "2");
        genderRecycler.setAdapter(genderAdapter);

        //所有领域,服务方式,性别,字符串分割
        for (String tag : matchData.skilled.split(",")) {
            skillList.add(tag);
        }

        for (String serviceType : matchData.serviceType.split(",")) {
            serviceTypeList.add(serviceType);
        }

        for (String gender : matchData.gender.split(",")) {
            genderList.add(gender);
        }

        // Splitting keeps inner empty pieces but drops trailing ones: "a,,b" gives ["a","","b"],
        // "a,b," gives ["a","b"], and an empty field gives a single empty item.
        tagAdapter.addAll(skillList);
        typeAdapter.addAll(serviceTypeList);
        genderAdapter.addAll(genderList);

        layout.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Cancel dismisses first and then records the cancel event; the chosen values are
                // not cleared, so they survive until reset is called.
                dismiss();
                HashMap<String, Object> map = new HashMap<>();
                map.put("clk_name","consult_clk_match_cancel");
                map.put("page_name", "page_consult");
                map.put("title_name", "心语");
                map.put("eltext", "取消匹配");
                AnalyticsUtils.trackEvent(context, "consult_event", map);
            }
        });

        tagAdapter.setOnItemClickListener(new ServiceMatchAdapter.MatchClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view) {
                // The position is read from the holder at click time, so the value looked up
                // matches the tapped item.
                int position =viewHolder.getAdapterPosition();
                String value = (String) tagAdapter.getItem(position);
                // Tags toggle: a chosen tag is removed; a new one is added only while fewer than
                // three are held. For example, with A, B and C chosen, tapping D shows a toast and
                // leaves D unselected.
                if (selectedTags.contains(value)) {
                    selectedTags.remove(value);
                    view.setSelected(false);
                } else {
                    if (selectedTags.size()<3){
                        selectedTags.add(value);
                        view.setSelected(true);
                    }else {
                        AppUtils.showToast(context,"最多选择三个标签哦");
                    }
                }
            }
        });

        typeAdapter.setOnItemClickListener(new ServiceMatchAdapter.MatchClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view) {
                int position = viewHolder.getAdapterPosition();
                String value = (String) typeAdapter.getItem(position);
                // Single choice: the first pick marks its view; picking a different view moves the
                // mark. Tapping the already chosen view does nothing, so a type can be changed but
                // not cleared except by reset.
                if (typeView == null){
                    view.setSelected(true);
                    typeView = view;
                    serviceTypeValue = value;
                }else if (typeView != view){
                    view.setSelected(true);
                    typeView.setSelected(false);
                    typeView = view;
                    serviceTypeValue = value;
                }
            }
        });

        genderAdapter.setOnItemClickListener(new ServiceMatchAdapter.MatchClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view) {
                int position = viewHolder.getAdapterPosition();
                String value = (String) genderAdapter.getItem(position);
                // Gender follows the same single-choice rule as the service type grid, using
                // genderView and genderValue.
                if (genderView == null){
                    view.setSelected(true);
                    genderView = view;
                    genderValue = value;
                }else if (genderView != view) {
                    view.setSelected(true);
                    genderView.setSelected(false);
                    genderView = view;
                    genderValue = value;
                }
            }
        });
        //匹配按钮点击监听
        matchButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Joins the chosen tags with commas, e.g. ["A","B"] becomes "A,B"; no tag gives "".
                tagsValue = "";
                if (selectedTags.size() >0){
                    for (int i=0; i<selectedTags.size();i++){
                        String value = selectedTags.get(i);
                        if (i == 0){
                            tagsValue = (tagsValue + value);
                        }else{
                            tagsValue =(tagsValue + "," + value);
                        }
                    }
                    Log.i("Match",tagsValue + "^^^^^^^^^^^^^^^^^^");
                }
                Log.i("Match",serviceTypeValue + "*********************");
                Log.i("Match",genderValue + "#################");


                // Values are sent even when empty, and the dialog stays open, so the listener must
                // dismiss it if needed.
                if (listener != null){
                    listener.onMatch(tagsValue,serviceTypeValue,genderValue);
                }
            }
        });
    }

    //重置选择
    public void reset(){
        tagsValue = "";
        serviceTypeValue = "";
        genderValue = "";
        // Emptying selectedTags also resets the three-tag limit for the next round.
        selectedTags.clear();
        if (genderView != null){
            genderView.setSelected(false);
            genderView = null;
        }
        if (typeView != null){
            typeView.setSelected(false);
            typeView = null;
        }
        // Tag views are not tracked one by one, so the tag adapter is cleared and refilled from
        // skillList to drop their selected state. The type and gender grids only need their single
        // stored view cleared.
        tagAdapter.clear();
        tagAdapter.addAll(skillList);
    }

    public interface MatchListener {

        /**
         * Each argument is "" when nothing in that group was picked; tags arrive comma-joined in
         * the order they were tapped.
         */
        void onMatch(String tagsValue, String serviceTypeValue, String genderValue);
    }
}
