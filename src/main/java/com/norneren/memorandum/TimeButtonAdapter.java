/*
 * Binds the popup's hour grid: each GridItem becomes a button inside a card, highlighted when its
 * state is 0. Taps on the button reach OnTimeClickListener with the holder's adapter position,
 * while taps on the rest of the item go through this adapter's onClick to OnItemClickListener with
 * the position stored in the view's tag.
 */
package com.norneren.memorandum;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

public class TimeButtonAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The same list object the caller passes in; the caller edits it in place and then calls
     * notifyDataSetChanged.
     */
    private List<GridItem> timeItems;

    private OnTimeClickListener timeClickListener;

    private TimeButtonAdapter.OnItemClickListener itemClickListener = null;


    public TimeButtonAdapter( List<GridItem> timeItems) {
        this.timeItems = timeItems;
    }

    @Override
    public int getItemCount() {
        return timeItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTimeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TimeViewHolder instances.
        bindTimeViewHolder((TimeViewHolder) holder, position);

    }

    public void setOnTimeClickListener(OnTimeClickListener listener) {
        this.timeClickListener = listener;
    }

    public interface OnTimeClickListener {
        void onTimeClick(int position);
    }

    // 提供 set 方法
    public void setOnItemClickListener(TimeButtonAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void bindTimeViewHolder(TimeViewHolder holder, int position) {

        // 在这里为 ViewHolder 中的 View 绑定数据
        GridItem item = timeItems.get(position);
        holder.timeButton.setText(item.getText());


        // State 0 marks the selected hour with a purple card and white text; any other state gets
        // a light grey card with black text.
        if(item.getState() == 0){
            holder.card.setCardBackgroundColor(Color.parseColor("#A074FF"));

           holder.timeButton.setTextColor(Color.parseColor("#FFFFFF"));

        }else{
            holder.card.setCardBackgroundColor(Color.parseColor("#f0f0f0"));
            holder.timeButton.setTextColor(Color.parseColor("#000000"));

        }

        // The tag holds the bound position for onClick; it is set again on every bind, so a
        // recycled view reports its new position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    public TimeViewHolder createTimeViewHolder(ViewGroup parent, int viewType) {
        // 创建 ViewHolder 的视图项
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_item, parent, false);

        final TimeViewHolder holder = new TimeViewHolder(view);
        // 在 ViewHolder 中设置点击事件监听器
        holder.timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than at creation because the holder is reused for
                // different items; during an update it can be RecyclerView.NO_POSITION (-1), and
                // it is passed on as is.
                int position = holder.getAdapterPosition();
                if (timeClickListener != null) {
                    timeClickListener.onTimeClick(position);
                }
            }
        });
        // 返回创建的 ViewHolder
        return holder;
    }

    @Override
    public void onClick(View view) {
        if(itemClickListener != null) {    //为了防止在未添加 OnItemClickListener 时就点击item,而产生空异常
            //调用接口中的方法 onItemClick()
            itemClickListener.onItemClick(view,(int)view.getTag());
            Log.e("点击了","1次");

        }
    }


    static class TimeViewHolder extends RecyclerView.ViewHolder {
        Button timeButton;
        CardView card;

        public TimeViewHolder(View itemView) {
            super(itemView);
            // 在构造函数中初始化视图
            timeButton = itemView.findViewById(R.id.timeButton);
            card = itemView.findViewById(R.id.card);
        }
    }

}
