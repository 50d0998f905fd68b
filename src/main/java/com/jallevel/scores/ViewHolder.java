/*
 * Caches the views of one match card from recycle_item, found once per holder, so
 * RecyclerAdapter's binds only set text, images, visibility and click handling.
 */
package com.jallevel.scores;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {

    public TextView dateTime, venue;
    public ImageView homeFlag, awayFlag;
    public TextView score;
    public TextView homeTeam, awayTeam;
    public CardView cardView;
    /**
     * Live indicator; the adapter switches it between VISIBLE and INVISIBLE.
     */
    public TextView live;

    public ViewHolder(View itemView) {
        super(itemView);

        dateTime = itemView.findViewById(R.id.dateTime);
        venue = itemView.findViewById(R.id.venue);
        score = itemView.findViewById(R.id.score);
        homeTeam = itemView.findViewById(R.id.homeTeam);
        awayTeam = itemView.findViewById(R.id.awayTeam);
        homeFlag = itemView.findViewById(R.id.homeFlag);
        awayFlag = itemView.findViewById(R.id.awayFlag);
        cardView = itemView.findViewById(R.id.cardView);
        live = itemView.findViewById(R.id.live);
    }
}
