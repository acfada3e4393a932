/*
 * Stand-in for leanback's OnChildViewHolderSelectedListener (leanback is not served by a registry):
 * only the member the app overrides. VerticalGridView (the stand-in beside it) calls it.
 */
package android.support.v17.leanback.widget;

import android.support.v7.widget.RecyclerView;

public abstract class OnChildViewHolderSelectedListener {

    /** Called when the selected child of the grid changes; subposition is always 0 here. */
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                          int position, int subposition) {
    }
}
