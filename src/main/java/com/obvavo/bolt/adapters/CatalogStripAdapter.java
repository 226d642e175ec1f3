/*
 * Shows one image per CatalogItem in a RecyclerView, loading each image from its URL through
 * Universal Image Loader. Taps are forwarded to the supplied listener with the item bound at that
 * position.
 */
package com.obvavo.bolt.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvavo.bolt.R;
import com.obvavo.bolt.models.CatalogItem;

import java.util.List;

class CatalogStripAdapter extends RecyclerView.Adapter {
    private final List<CatalogItem> items;
    private final OnCatalogItemClickListener onClickListener;

    public CatalogStripAdapter(List<CatalogItem> items, OnCatalogItemClickListener onClickListener) {
        this.items = items;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout v = (LinearLayout) vi.inflate(R.layout.cataloglistimageview, null);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the row; there is a single
        // view type.
        return new RecyclerView.ViewHolder(v) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        ImageView imageView = (ImageView)v.findViewById(R.id.CatalogListImageView);
        // The item is captured per bind, so a rebound row's new click listener reports its new
        // item.
        final CatalogItem currentElement = items.get(position);

        ImageLoader.getInstance().displayImage(currentElement.getImageUrl(), imageView);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(currentElement);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnCatalogItemClickListener {
        void onClick(CatalogItem catalogItem);
    }
}
