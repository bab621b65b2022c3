/*
 * Lists device audio tracks in a RecyclerView and reports taps. Each row shows one Music title
 * from the list given to the constructor. A tap passes the row position to the BendiOnclick set
 * through setOnclick. The row at selectedPosition has the zise background with white text, and
 * every other row is white with black text; the caller moves the highlight by calling
 * setSelectedPosition and then notifying the adapter.
 */
package com.eltavik.voicetotext;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

/**
 *   本地音乐选择的adapter
 */
public class BendiAdapter extends RecyclerView.Adapter<BendiAdapter.ViewHolder> {

    private Context context;
    private List<Music> bendidata;
    /**
     * Read when a row is clicked, not when it is bound, so setOnclick can be called after the list
     * is already shown.
     */
    private BendiOnclick onclick;
    /**
     * Only one row is highlighted; it starts at 0, the track that plays when the dialog opens.
     */
    private int selectedPosition = 0;

    public BendiAdapter(Context context, List<Music> data) {
        this.context = context;
        this.bendidata = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bgadapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_bg.setText(bendidata.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The callback may throw IOException, which a click listener cannot pass on,
                    // so it is caught and printed here.
                    onclick.Onclick(view, position);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Both branches set both colours because a recycled row keeps the colours it was last
        // given; without the else, a reused view would stay highlighted.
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
        return bendidata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_bg;

        public ViewHolder(View view) {
            super(view);
            tv_bg = view.findViewById(R.id.tv_bg);
        }
    }

    public void setOnclick(BendiOnclick onclick) {
        this.onclick = onclick;
    }

    interface BendiOnclick {
        void Onclick(View view, int position) throws IOException;
    }

    /**
     * This only stores the index. The caller must notify the adapter for the highlight to move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
