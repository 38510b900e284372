/*
 * Shows search results grouped by topic type. Each outer row labels its group, hosts a nested
 * RecyclerView filled by a SearchNormalAdapter with that group's contentList, and offers a "more"
 * control. The keyword set through setKeyWords is shared by all rows. When "more" is tapped, that
 * keyword and a numeric type code mapped from the topic type are sent to SearchMoreActivity. The
 * field is read at tap time, so a keyword set at any point before the tap is the one sent.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.discarded.SearchMoreActivity;
import com.valvira.betteru.model.domain.SearchContentTopic;

public class SearchAdapter extends BaseListAdapter<SearchContentTopic> {
    private Context context;
    private OnItemClickListener listener;
    /**
     * Defaults to the empty string, so a "more" tap before setKeyWords sends an empty keyword
     * rather than null.
     */
    String keyWords="";
    public SearchAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_article_main,parent,false));
    }

    public void setKeyWords(String keyWords){
        this.keyWords=keyWords;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TopicViewHolder mHolder = (TopicViewHolder) holder;
        SearchContentTopic item = getItem(position);
        // Topic type codes map to labels: "01" column, "08" video, "03" FM, "04" test, "05"
        // course. Any other code leaves the label untouched, so a recycled holder keeps the
        // previous row's label.
        if("01".equals(item.topicType)){
            mHolder.typeLabel.setText("专栏");
        }else if("08".equals(item.topicType)){
            mHolder.typeLabel.setText("视频");
        }else if("03".equals(item.topicType)){
            mHolder.typeLabel.setText("FM");
        }else if("04".equals(item.topicType)){
            mHolder.typeLabel.setText("测试");
        }else if("05".equals(item.topicType)){
            mHolder.typeLabel.setText("课程");
        }
        // A new layout manager and inner adapter are created on every bind. The nested list is
        // therefore rebuilt from item.contentList each time the row is bound, rather than reused
        // from the recycled holder.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mHolder.recyclerView.setLayoutManager(layoutManager);

        SearchNormalAdapter adapter = new SearchNormalAdapter(context);
        // The inner adapter needs the group's topic type because its rows use it to choose which
        // detail screen a tap opens.
        adapter.setTopicType(item.topicType);
        mHolder.recyclerView.setAdapter(adapter);
        adapter.addAll(item.contentList);

        mHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is fetched again by position when the tap happens. For example,
                // topicType "08" puts "2" under "type", and an unrecognized type adds no "type"
                // extra at all.
                SearchContentTopic item = getItem(position);
                Intent intent = new Intent(context,SearchMoreActivity.class);
                if("01".equals(item.topicType)){
                    intent.putExtra("type","1");
                }else if("08".equals(item.topicType)){
                    intent.putExtra("type","2");
                }else if("03".equals(item.topicType)){
                    intent.putExtra("type","3");
                }else if("04".equals(item.topicType)){
                    intent.putExtra("type","4");
                }else if("05".equals(item.topicType)){
                    intent.putExtra("type","5");
                }
                intent.putExtra("keyWords",keyWords);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView typeLabel;
        TextView moreButton;
        RecyclerView recyclerView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            typeLabel =  itemView.findViewById(R.id.tv_class);
            moreButton = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_article_more);
            recyclerView = itemView.findViewById(com.liuxia8.xinlicourse.R.id.recyclerview_list);
        }
    }
}
