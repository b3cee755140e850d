/*
 * Looks up a row's title TextView once, when the holder is built, so adapters can set text without
 * searching the row again.
 */
package io.mitalia.soundhound.ListAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.mitalia.soundhound.R;

/**
 * Holds the title view of one new_row row.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public RecyclerViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.title);
    }
}
