/*
 * Binds a list of background-music entries to rows labelled with a 1-based number, so the Integer
 * values decide only how many rows there are. The row at selectedPosition is drawn with the
 * highlight colours and every other row in black on white. A tapped row passes its view and
 * position to the listener given through setitemOnclick.
 */
package com.eltavik.voicetotext;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 *   背景音乐选择的adapter
 */


public class BgAdapter extends RecyclerView.Adapter<BgAdapter.ViewHolder> {

    private Context context;
    private List<Integer> bgdata;
    private OnitemOnclick onitemclick;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition changes it.
     */
    private int selectedPosition = 0;

    public BgAdapter(Context context, List<Integer> data) {
        this.context = context;
        this.bgdata = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //获取视图映射器
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.bgadapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The label comes from the position, not from the list value: position 2 reads 背景音乐3.
            holder.tv_bg.setText("背景音乐"+(position+1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onitemclick.itemOnclick(view, position);
                }
            });
            // Both branches set the background and the text colour, because recycled holders keep
            // colours from the row they showed before.
            if (selectedPosition == position) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.zise));
                holder.tv_bg.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.tv_bg.setTextColor(context.getResources().getColor(R.color.black));

            }
    }



    @Override
    public int getItemCount() {
        return bgdata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_bg;

        public ViewHolder(View view) {
            super(view);
            tv_bg = view.findViewById(R.id.tv_bg);
        }
    }

    public void setitemOnclick(OnitemOnclick onitemclick) {
        this.onitemclick = onitemclick;
    }

    interface OnitemOnclick {
        public void itemOnclick(View view, int position);
    }

    /**
     * Only the index is stored; the highlight moves when rows are bound again, so callers must
     * notify the adapter after changing it.
     */
    public  void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
