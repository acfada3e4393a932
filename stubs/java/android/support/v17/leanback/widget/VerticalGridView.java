/*
 * Stand-in for leanback's VerticalGridView (leanback is not served by a registry): a one-column
 * list on the real recyclerview-v7 RecyclerView, with only the members the app calls. It lays
 * itself out vertically, keeps one selected position, and tells the listener when D-pad focus
 * moves to another item or when setSelectedPosition has laid the item out.
 */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class VerticalGridView extends RecyclerView {

    private OnChildViewHolderSelectedListener selectedListener;
    private int selectedPosition = NO_POSITION;
    private boolean selectionPending;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        selectedListener = listener;
    }

    /** Scrolls to the position; once it is laid out it takes the focus (if the grid has it) and the listener is told. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        selectionPending = true;
        scrollToPosition(position);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final ViewHolder holder = selectionPending ? findViewHolderForAdapterPosition(selectedPosition) : null;
        if (holder != null) {
            selectionPending = false;
            if (hasFocus()) {
                holder.itemView.requestFocus();
            }
            // told after the layout pass, so that what the listener changes is laid out in the next one
            post(new Runnable() {
                @Override
                public void run() {
                    dispatchSelected(holder);
                }
            });
        }
    }

    /** The grid passes focus to its selected item rather than to the first one. */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
        if (holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /** As in leanback, the focus coming in from outside lands on the selected item. */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        ViewHolder holder = hasFocus() ? null : findViewHolderForAdapterPosition(selectedPosition);
        if (holder != null) {
            holder.itemView.addFocusables(views, direction, focusableMode);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /** As in leanback, up and down keep the focus in the list at its ends. */
    @Override
    public View focusSearch(View focused, int direction) {
        View found = super.focusSearch(focused, direction);
        if ((direction == FOCUS_UP || direction == FOCUS_DOWN) && (found == null || findContainingItemView(found) == null)) {
            return focused;
        }
        return found;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        // while a setSelectedPosition waits for its layout, that layout moves the focus to the selected item
        if (position != NO_POSITION && position != selectedPosition && !selectionPending) {
            selectedPosition = position;
            dispatchSelected(getChildViewHolder(child));
        }
    }

    private void dispatchSelected(ViewHolder holder) {
        // a holder of an adapter replaced meanwhile has no position any more
        if (selectedListener != null && holder.getAdapterPosition() != NO_POSITION) {
            selectedListener.onChildViewHolderSelected(this, holder, holder.getAdapterPosition(), 0);
        }
    }
}
