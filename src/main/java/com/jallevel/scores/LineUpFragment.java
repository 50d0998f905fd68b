/*
 * Line-up tab that shows DetailsActivity.lineUps in a vertical RecyclerView, using the running
 * DetailsActivity as its context.
 */
package com.jallevel.scores;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LineUpFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    /**
     * Static so that DetailsActivity.fetchData can notify it. It stays null until this view is
     * first created, and fetchData checks for that before each notify.
     */
    public static RecyclerAdapterLineUp recyclerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_two,container,false);

        recyclerView = view.findViewById(R.id.lineupRec);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DetailsActivity.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The row count changes each time fetchData refills the list.
        recyclerView.setHasFixedSize(false);

        recyclerAdapter = new RecyclerAdapterLineUp(DetailsActivity.lineUps,DetailsActivity.getContext());
        recyclerView.setAdapter(recyclerAdapter);

        return view;
    }
}
