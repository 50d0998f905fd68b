/*
 * Renders a match lineup as a flat list of LineUp rows. Each row has a type that picks which
 * layout of a LineupViewHolder card is shown: 3 and 4 are section titles, 1 is the home/away
 * formation pair, 2 is a home/away player pair with captain markers, and 0 is a blank row. Order
 * and grouping come from the list as given; the adapter only maps each entry to its layout.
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

public class RecyclerAdapterLineUp extends RecyclerView.Adapter<LineupViewHolder> {

    List<LineUp> lineUps = new ArrayList<>();
    Context context;

    public RecyclerAdapterLineUp(List<LineUp> lineUps, Context context) {
        this.lineUps = lineUps;
        this.context = context;

    }

    @NonNull
    @Override
    public LineupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_lineup, parent, false);
        return new LineupViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LineupViewHolder holder, int position) {
        LineUp lineUp = lineUps.get(position);

        // Holders are recycled, so each visible type sets every layout's visibility explicitly.
        // Type 0 only hides the card, which also hides its children while the row keeps its
        // height. A type outside 0 to 4 changes nothing, so the row keeps whatever the holder last
        // showed.
        switch (lineUp.type) {
            case 0:
                holder.cardView.setVisibility(View.INVISIBLE);
                break;

            case 1:
                holder.cardView.setVisibility(View.VISIBLE);
                holder.formLayout.setVisibility(View.VISIBLE);
                holder.playerLayout.setVisibility(View.INVISIBLE);
                holder.typeLayout.setVisibility(View.INVISIBLE);
                holder.homeForm.setText(lineUp.formHome);
                holder.awayForm.setText(lineUp.formAway);
                break;

            case 2:
                holder.cardView.setVisibility(View.VISIBLE);
                holder.formLayout.setVisibility(View.INVISIBLE);
                holder.playerLayout.setVisibility(View.VISIBLE);
                holder.typeLayout.setVisibility(View.INVISIBLE);
                holder.playerNameHome.setText(lineUp.playerNameHome);
                holder.playerNumHome.setText(lineUp.homePlayerNum);
                // The markers use INVISIBLE rather than GONE, so each marker keeps its space
                // whether or not the player is captain.
                if (lineUp.homeCap) {
                    holder.capHome.setVisibility(View.VISIBLE);
                } else {
                    holder.capHome.setVisibility(View.INVISIBLE);
                }
                holder.playerNameAway.setText(lineUp.playerNameAway);
                holder.playerNumAway.setText(lineUp.awayPlayerNum);
                if (lineUp.awayCap) {
                    holder.capAway.setVisibility(View.VISIBLE);
                } else {
                    holder.capAway.setVisibility(View.INVISIBLE);
                }
                break;

            case 3:
                holder.cardView.setVisibility(View.VISIBLE);
                holder.formLayout.setVisibility(View.INVISIBLE);
                holder.playerLayout.setVisibility(View.INVISIBLE);
                holder.typeLayout.setVisibility(View.VISIBLE);
                // The header text is fixed here and is not taken from the LineUp.
                holder.type.setText("STARTING XI");
                break;

            case 4:
                holder.cardView.setVisibility(View.VISIBLE);
                holder.formLayout.setVisibility(View.INVISIBLE);
                holder.playerLayout.setVisibility(View.INVISIBLE);
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.type.setText("SUBSTITUTIONS");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return lineUps.size();
    }
}
