/*
 * Stats tab of the match details screen: it lists DetailsActivity.stats through a
 * RecyclerAdapterStat that holds that list by reference. The adapter is kept in a public static
 * field, so other classes can reach it once the view exists.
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

public class StatsFragment extends Fragment {

    View view;
    private RecyclerView recyclerView;
    public static RecyclerAdapterStat recyclerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_one, container, false);
        recyclerView = view.findViewById(R.id.recStats);
        // Uses DetailsActivity's static context rather than the fragment's own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DetailsActivity.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // setHasFixedSize(false) means the list's size may follow changes in its content.
        recyclerView.setHasFixedSize(false);
        recyclerAdapter = new RecyclerAdapterStat(DetailsActivity.stats, DetailsActivity.getContext());
        recyclerView.setAdapter(recyclerAdapter);
        return view;
    }
}
