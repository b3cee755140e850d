/*
 * Binds a list of Role_Model items to RecyclerViewHolder rows inflated from the new_row layout,
 * and shows each item's title in a font loaded from the app assets. RecyclerView calls
 * onCreateViewHolder to build rows and onBindViewHolder to fill them. The constructor keeps the
 * caller's list reference, so the caller's later edits show once the adapter is notified.
 */
package io.mitalia.soundhound.ListAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.mitalia.soundhound.R;

import java.util.ArrayList;

public class Recycler_Adapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private Context context;
    private ArrayList<Role_Model> arrayList;

    public Recycler_Adapter(Context context, ArrayList<Role_Model> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view shows nothing instead of failing.
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Role_Model model = arrayList.get(position);
        holder.title.setText(model.getTitle());
        String fontPath = "fonts/ailerons.ttf";
        // The typeface is loaded from assets again on every bind, once for each row that comes
        // into view.
        Typeface type = Typeface.createFromAsset(context.getAssets(), fontPath);
        holder.title.setTypeface(type);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies its layout params, while RecyclerView
        // attaches the row itself.
        return new RecyclerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_row, viewGroup, false));
    }
}
