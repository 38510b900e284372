package com.valvira.betteru.custom.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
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

    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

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
        assertEquals(1, adapter.getItemCount());
        TextView tip = row(adapter, 0).itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_tip);
        assertEquals("nothing yet", tip.getText().toString());

        final int[] loads = {0};
        adapter.setLoadMoreListener(() -> loads[0]++);
        adapter.addAll(Arrays.asList("anxiety", "sleep"));
        adapter.setShowLoadMore(true);
        assertEquals(3, adapter.getItemCount());
        TextView second = row(adapter, 1).itemView.findViewById(R.id.tv_content_class);
        assertEquals("sleep", second.getText().toString());
        assertEquals(0, loads[0]);
        row(adapter, 2);
        assertEquals(1, loads[0]);
    }
}
