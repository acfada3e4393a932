/*
 * Stand-in for leanback's VerticalGridView (not served): a vertical RecyclerView list that reports its selected child.
 */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class VerticalGridView extends RecyclerView {
    private OnChildViewHolderSelectedListener listener;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        scrollToPosition(position);
        if (listener != null) {
            listener.onChildViewHolderSelected(this, findViewHolderForAdapterPosition(position), position, 0);
        }
    }
}
