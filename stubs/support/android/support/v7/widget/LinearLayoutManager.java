package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's LinearLayoutManager, which no reachable registry serves: the
 * stand-in RecyclerView always lays its rows out in one vertical column.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The context is ignored, and no orientation can be set.
     */
    public LinearLayoutManager(Context context) {
    }
}
