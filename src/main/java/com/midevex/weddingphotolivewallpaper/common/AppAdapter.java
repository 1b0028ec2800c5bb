/*
 * Binds a list of AppInfo entries to item_app rows in a RecyclerView, one row per entry. Each row
 * shows the app name and an image that Glide loads from the entry's image URL.
 */
package com.midevex.weddingphotolivewallpaper.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevex.weddingphotolivewallpaper.R;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AppInfo> apps;

    public AppAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        // The list is kept as passed, so item counts and binding always read its current contents.
        this.apps = apps;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            name = itemView.findViewById(R.id.item_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // applies its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo app = apps.get(position);
        holder.name.setText(app.getAppName());
        // The stub drawable shows while the image loads and stays if the load fails. Glide ties
        // the request to the context's lifecycle.
        Glide.with(context)
                .load(app.getImgUrl())
                .placeholder(R.drawable.ic_stub)
                .error(R.drawable.ic_stub)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
