package com.valvira.betteru.aoperation.content;

import static com.valvira.betteru.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.custom.adapter.CommentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J18: the comment list shows 20 comments a page and loads the next page when its load-more row comes into view. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @Test
    public void loadMoreRowBringsTheNextPage() {
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("topicId", "a1").putExtra("topicType", "01");
        CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview_list);
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        waitFor(() -> adapter.getDataSize() == 20);
        assertTrue(adapter.isShowLoadMore());

        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getDataSize() == 21);
        assertEquals(false, adapter.isShowLoadMore());
    }
}
