/*
 * Feeds a ViewPager2 with one page per URL in the given list. Each page inflates its own banner
 * binding, and Glide loads that position's URL into the image. The adapter keeps the caller's list
 * as given, so the page count follows that list's size.
 */
package com.quanotec.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.app.databinding.ItemBannerBinding;

import java.util.List;

/** One ViewPager2 page per banner URL. */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.VH> {

    private final Context ctx;
    private final List<String> urls;

    public BannerAdapter(Context ctx, List<String> urls) {
        this.ctx  = ctx;
        this.urls = urls;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(ItemBannerBinding.inflate(LayoutInflater.from(ctx), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        // centerCrop fills the whole page and trims whatever overflows the image view, rather than
        // leaving bars.
        Glide.with(ctx).load(urls.get(pos)).centerCrop().into(h.b.imgBanner);
    }

    @Override
    public int getItemCount() { return urls.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final ItemBannerBinding b;

        VH(ItemBannerBinding b) {
            super(b.getRoot());
            this.b = b;
        }
    }
}
