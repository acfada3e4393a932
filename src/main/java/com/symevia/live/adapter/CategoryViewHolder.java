package com.symevia.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.symevia.live.R;

/**
 * 影院类型的视图holder
 */
class CategoryViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public CategoryViewHolder(View view) {
        super(view);
        // The item layout must contain a TextView with id movie_title, or title is null.
        title = (TextView) view.findViewById(R.id.movie_title);
    }
}
