package com.mingle.sweetpick;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mingle.entity.MenuEntity;

import java.util.List;

/** Stand-in for SweetSheet's list delegate: the menu as a RecyclerView of text rows on white. */
public class RecyclerViewDelegate extends Delegate {
    /** dragEnable lets the real sheet be dragged taller; this plain list does not drag. */
    public RecyclerViewDelegate(boolean dragEnable) {
    }

    @Override
    protected View createView(ViewGroup parent, final List<MenuEntity> menus, final SweetSheet.OnMenuItemClickListener onClick) {
        // Rows show only the title in its colour, with no icon as in SweetSheet's own list, and
        // the list opens without animation.
        RecyclerView list = new RecyclerView(parent.getContext());
        list.setBackgroundColor(0xFFFFFFFF);
        list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        final int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
                TextView row = new TextView(group.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                TextView row = (TextView) holder.itemView;
                MenuEntity menu = menus.get(position);
                row.setText(menu.title);
                row.setTextColor(menu.titleColor);
                row.setOnClickListener(v -> {
                    int p = holder.getAdapterPosition();
                    onClick.onItemClick(p, menus.get(p));
                });
            }

            @Override
            public int getItemCount() {
                return menus.size();
            }
        });
        return list;
    }
}
