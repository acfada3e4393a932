/*
 * Stand-in for leanback's OnChildViewHolderSelectedListener (not served): told when a grid's selected child changes.
 */
package android.support.v17.leanback.widget;

import android.support.v7.widget.RecyclerView;

public abstract class OnChildViewHolderSelectedListener {
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
    }
}
