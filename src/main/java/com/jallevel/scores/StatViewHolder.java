/*
 * Caches the value and label views of one stats row, inflated by RecyclerAdapterStat from
 * recycle_item_stats, so binding skips repeated view lookups.
 */
package com.jallevel.scores;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class StatViewHolder extends RecyclerView.ViewHolder {

    public TextView stat;
    public TextView homeStat, awayStat;
    /**
     * The adapter hides this card for spacer rows.
     */
    CardView cardView;
    ConstraintLayout constraintLayout;

    public StatViewHolder(View itemView) {
        super(itemView);

        homeStat = itemView.findViewById(R.id.home);
        awayStat = itemView.findViewById(R.id.away);
        stat = itemView.findViewById(R.id.stat);
        cardView = itemView.findViewById(R.id.card);
        constraintLayout = itemView.findViewById(R.id.recStats);
    }
}
