/*
 * Shows match statistics as rows of home value, label and away value from the Stat list that
 * StatsFragment passes in from DetailsActivity. Blank spacer entries hide their card but keep
 * their row height.
 */
package com.jallevel.scores;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapterStat extends RecyclerView.Adapter<StatViewHolder> {

    /**
     * This initial list is replaced by the constructor argument.
     */
    List<Stat> stats = new ArrayList<>();
    Context context;

    public RecyclerAdapterStat(List<Stat> stats, Context context) {
        this.stats = stats;
        this.context = context;
    }

    @NonNull
    @Override
    public StatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_stats, parent, false);
        return new StatViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StatViewHolder holder, final int position) {

        // An empty stat with -1 values acts as a blank spacer row
        if (stats.get(position).stat.equals("") && stats.get(position).homeStat == -1 && stats.get(position).awayStat == -1) {
            // The text is cleared as well as the card hidden, so a recycled holder shows no
            // leftover values.
            holder.awayStat.setText("");
            holder.homeStat.setText("");
            holder.stat.setText("");
            holder.cardView.setVisibility(View.INVISIBLE);
        } else {
            // The counts are shown as plain integers through String.valueOf.
            holder.awayStat.setText(String.valueOf(stats.get(position).awayStat));
            holder.homeStat.setText(String.valueOf(stats.get(position).homeStat));
            holder.stat.setText(stats.get(position).stat);
            holder.cardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return stats.size();
    }
}
