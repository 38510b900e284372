/*
 * Tests FilterClassAdapter, a BaseListAdapter subclass, both by calling its create and bind
 * methods directly and by hosting it in a RecyclerView that is laid out. The first test checks the
 * counts and rows for the empty state, then for two items plus a load-more row. The second checks
 * that rows appended later are bound to their own items.
 */
package com.valvira.betteru.custom.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvira.betteru.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A BaseListAdapter subclass creates and binds its own rows, the empty row and the load-more row. */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    /**
     * A parent passed only to onCreateViewHolder, so that rows can be inflated without a
     * RecyclerView.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * Does for one position what a RecyclerView does: it creates a holder of that position's view
     * type and binds it, so side effects of binding, such as the load-more call, happen here.
     */
    private RecyclerView.ViewHolder row(BaseListAdapter<?> adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void emptyRowThenItemRowsAndLoadMoreRow() {
        FilterClassAdapter adapter = new FilterClassAdapter(RuntimeEnvironment.getApplication());
        adapter.setEmptyText("nothing yet");
        adapter.setShowEmpty(true);
        // With no items and the empty row turned on, the count is 1, the empty row alone.
        assertEquals(1, adapter.getItemCount());
        TextView tip = row(adapter, 0).itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_tip);
        assertEquals("nothing yet", tip.getText().toString());

        final int[] loads = {0};
        adapter.setLoadMoreListener(() -> loads[0]++);
        adapter.addAll(Arrays.asList("anxiety", "sleep"));
        adapter.setShowLoadMore(true);
        // Two items plus the load-more row give 3; once items exist, the empty row is no longer
        // counted.
        assertEquals(3, adapter.getItemCount());
        TextView second = row(adapter, 1).itemView.findViewById(R.id.tv_content_class);
        assertEquals("sleep", second.getText().toString());
        // Binding an item row leaves the listener uncalled; binding the load-more row at position
        // 2 calls it exactly once.
        assertEquals(0, loads[0]);
        row(adapter, 2);
        assertEquals(1, loads[0]);
    }

    /** A page appended to a shown list without the load-more row shows its own items. */
    @Test
    public void appendedPageShowsItsOwnItems() {
        FilterClassAdapter adapter = new FilterClassAdapter(RuntimeEnvironment.getApplication());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        adapter.addAll(Arrays.asList("anxiety", "sleep"));
        // shown() measures and lays out the list on every call, so the row appended at position 2
        // gets a bound holder before it is looked up.
        assertEquals("sleep", shown(list, 1));
        adapter.addAll(Arrays.asList("work"));
        assertEquals("work", shown(list, 2));
    }

    private static String shown(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_content_class);
        return text.getText().toString();
    }
}
