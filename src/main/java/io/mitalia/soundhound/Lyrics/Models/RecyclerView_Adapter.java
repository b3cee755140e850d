/*
 * Shows a list of Data_Model items as top_row rows. onCreateViewHolder inflates a row and wraps it
 * in a Holder that finds its title and image views once, and onBindViewHolder sets the title and
 * has Picasso load the image URL into the image view. The adapter keeps the list reference it is
 * given, so counts and bindings follow that list's contents.
 */
package io.mitalia.soundhound.Lyrics.Models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.mitalia.soundhound.ListAdapter.RecyclerViewHolder;
import io.mitalia.soundhound.R;

import java.util.ArrayList;

/**
 * Adapter that shows each Data_Model's title and image in rows inflated from top_row.
 */
public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerView_Adapter.Holder> {
    private Context context;
    private ArrayList<Data_Model> arrayList;

    public RecyclerView_Adapter(Context context, ArrayList<Data_Model> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no row is bound and the get in onBindViewHolder is not
        // reached.
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Data_Model model = arrayList.get(position);
        holder.title.setText(model.getTitle());
        Picasso.with(context).load(model.getImage()).into(holder.image);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_row, viewGroup, false));
    }

    static class Holder extends RecyclerViewHolder {
        ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }
}
