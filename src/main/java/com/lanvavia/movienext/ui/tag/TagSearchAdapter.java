/*
 * Lists rows in one of two modes, chosen by the current input. With empty input, each history
 * string is one row. Otherwise row 0 offers to add the input as a new tag, and rows 1 onward show
 * tagList. getItemCount, getItemViewType and onBindViewHolder all test the input the same way, so
 * setInput must be called before notifyDataSetChanged for counts and types to agree. tagList and
 * historyList are the activity's own list references, and history taps are reported through
 * TagClickListener.
 */
package com.lanvavia.movienext.ui.tag;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.TagInfo;

import java.util.List;

public class TagSearchAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder uses the tag layout for any type other than TYPE_HISTORY and TYPE_NEWTAG.
     */
    public static final int TYPE_HISTORY = 2;
    public static final int TYPE_NEWTAG = 1;
    public static final int TYPE_TAG = 0;

    private List<TagInfo> tagList;
    private String input;
    private List<String> historyList;

    private TagClickListener tagClickListener;

    public TagSearchAdapter(List<TagInfo> list) {

        tagList = list;
    }

    public void setInput(String input) {

        this.input = input;
    }

    public void setHistoryList(List<String> historyList) {

        this.historyList = historyList;
    }

    /**
     * Both null and "" count as empty input.
     */
    private boolean isInputEmpty() {
        return TextUtils.isEmpty(input);
    }

    @Override
    public int getItemCount() {

        int size = 0;

        // For example, a history of three strings gives three rows, and a null history gives none.
        if (isInputEmpty()) {
            // 有历史记录, 显示历史记录
            size = historyList != null ? historyList.size() : 0;

        } else {
            // 有输入， 显示新增项 + 匹配的标签
            size = tagList != null ? (tagList.size()+1) : 0;
        }

        return size;
    }


    @Override
    public int getItemViewType(int position) {

        // With input "ab", position 0 is TYPE_NEWTAG and every later position is TYPE_TAG; with
        // empty input, every position is TYPE_HISTORY.
        return isInputEmpty() ? TYPE_HISTORY : (position == 0 ? TYPE_NEWTAG : TYPE_TAG);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if (type == TYPE_HISTORY) {
            View view = inflater.inflate(R.layout.activity_tag_search_item_history, viewGroup, false);
            viewHolder = new HistoryTagViewHolder(view);

        } else if (type == TYPE_NEWTAG) {
            View view = inflater.inflate(R.layout.activity_tag_search_item_new, viewGroup, false);
            viewHolder = new NewTagViewHolder(view);

        } else {
            View view = inflater.inflate(R.layout.activity_tag_search_item_tag, viewGroup, false);
            viewHolder = new TagViewHolder(view);

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's own view type is used rather than recomputing it, so each cast matches the
        // holder class created for that type.
        int type = viewHolder.getItemViewType();


        if(type == TYPE_HISTORY) {

            bindHistoryItem((HistoryTagViewHolder)viewHolder, position);

        } else if (type == TYPE_TAG) {
            // The index is shifted by one because row 0 is the "add" row.
            TagInfo item = tagList.get(position - 1);
            TagViewHolder holder = (TagViewHolder)viewHolder;
            holder.contentView.setText(item.getTitle());

        } else if (type == TYPE_NEWTAG) {

            NewTagViewHolder holder = (NewTagViewHolder)viewHolder;
            if(TextUtils.isEmpty(input)) {
                holder.contentView.setText(null);
            } else {
                // The row reads: add "<input>".
                holder.contentView.setText(String.format("添加 \"%s\"", input));
            }
        }
    }

    private void bindHistoryItem(HistoryTagViewHolder holder, int position) {

        final String text = historyList.get(position);

        holder.contentView.setText(text);

        // A fresh listener is set on every bind, so a recycled row reports its current text; with
        // no TagClickListener set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tagClickListener != null) {
                    tagClickListener.onTagClick(text);
                }
            }
        });
    }


    public void setTagClickListener(TagClickListener listener) {

        this.tagClickListener = listener;
    }


    static class TagViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.icon)ImageView iconView;
        @InjectView(R.id.content)TextView contentView;

        public TagViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    static class NewTagViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.content)TextView contentView;

        public NewTagViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    static class HistoryTagViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.content)TextView contentView;

        public HistoryTagViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Receives the text of the tapped history row.
     */
    interface TagClickListener {

        void onTagClick(String tag);
    }
}
