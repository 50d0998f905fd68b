/*
 * Holds the views of one lineup row, found once when RecyclerAdapterLineUp inflates
 * recycle_item_lineup, so each bind only sets text and visibility. One card carries three
 * alternative layouts (formation, section title and player pair), and the adapter shows one of
 * them at a time.
 */
package com.jallevel.scores;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class LineupViewHolder extends RecyclerView.ViewHolder {

    public TextView homeForm;
    public TextView awayForm;
    CardView cardView;
    /**
     * Only one of these three layouts is visible after a bind; the adapter sets all three
     * explicitly for every type except the hidden-card one.
     */
    ConstraintLayout formLayout, typeLayout, playerLayout;
    public TextView type;
    public TextView playerNameHome, playerNumHome,capHome;
    public TextView playerNameAway, playerNumAway, capAway;

    public LineupViewHolder(View itemView) {
        super(itemView);

        homeForm = itemView.findViewById(R.id.home);
        awayForm = itemView.findViewById(R.id.away);
        cardView = itemView.findViewById(R.id.card);
        formLayout = itemView.findViewById(R.id.formationLayout);
        typeLayout = itemView.findViewById(R.id.typeLayout);
        playerLayout = itemView.findViewById(R.id.playerLayout);

        type = itemView.findViewById(R.id.type);
        playerNameHome = itemView.findViewById(R.id.homePlayerName);
        playerNumHome = itemView.findViewById(R.id.homePlayerNum);
        // Captain markers; the adapter only toggles their visibility and never sets their text.
        capHome = itemView.findViewById(R.id.capHome);
        playerNameAway = itemView.findViewById(R.id.awayPlayerName);
        playerNumAway = itemView.findViewById(R.id.awayPlayerNum);
        capAway = itemView.findViewById(R.id.capAway);
    }
}
