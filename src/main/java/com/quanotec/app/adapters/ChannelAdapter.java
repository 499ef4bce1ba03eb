/*
 * Binds XtreamStream rows for the channel list, and a row click hands the stream to the listener.
 * Tapping the star flips the favourite through AppConfig and then re-reads it for the label.
 * Optional listeners hear favourite changes and row focus, along with the row's position at that
 * moment. A single highlighted index picks the selected background, and setHighlighted repaints
 * both the old and the new row.
 */
package com.quanotec.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.app.R;
import com.quanotec.app.databinding.ItemChannelBinding;
import com.quanotec.app.models.XtreamStream;
import com.quanotec.app.utils.AppConfig;

import java.util.List;

/**
 * Live channel rows: number, logo, name and a favourite star. The highlighted row marks the channel
 * that is playing.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.VH> {

    public interface OnClick  { void onClick(XtreamStream item); }
    public interface OnAction { void onAction(XtreamStream item, int position); }

    private final Context ctx;
    private final List<XtreamStream> items;
    private final OnClick listener;
    private OnAction favoriteListener;
    private OnAction focusListener;
    /**
     * -1 means no row is highlighted yet.
     */
    private int highlighted = -1;

    public ChannelAdapter(Context ctx, List<XtreamStream> items, OnClick listener) {
        this.ctx      = ctx;
        this.items    = items;
        this.listener = listener;
    }

    public void setFavoriteListener(OnAction l) { this.favoriteListener = l; }
    public void setFocusListener(OnAction l)    { this.focusListener = l; }

    /**
     * Only the previously highlighted row and the new one are rebound, so their backgrounds swap
     * without redrawing the whole list.
     */
    public void setHighlighted(int position) {
        int old = highlighted;
        highlighted = position;
        if (old >= 0) notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(ItemChannelBinding.inflate(LayoutInflater.from(ctx), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        XtreamStream item = items.get(pos);
        // A number of 0 or less leaves the number field blank.
        h.b.tvChannelNumber.setText(item.channelNumber > 0 ? String.valueOf(item.channelNumber) : "");
        h.b.tvChannelName.setText(item.name);
        // The else branch sets the placeholder explicitly, so a recycled row never keeps the
        // previous channel's logo.
        if (item.streamIcon != null && !item.streamIcon.isEmpty()) {
            Glide.with(ctx).load(item.streamIcon)
                .placeholder(R.drawable.ic_channel_placeholder)
                .into(h.b.imgChannelLogo);
        } else {
            h.b.imgChannelLogo.setImageResource(R.drawable.ic_channel_placeholder);
        }
        // Both branches set a background, so a recycled row loses a stale highlight.
        h.itemView.setBackgroundResource(pos == highlighted
            ? R.drawable.item_channel_selected_bg : R.drawable.channel_focused_bg);

        showStar(h, item);
        // The star is read back from AppConfig after the toggle rather than flipped locally, so it
        // shows what was actually stored.
        h.b.btnFavorite.setOnClickListener(v -> {
            AppConfig.toggleFavorite(ctx, item.streamId);
            showStar(h, item);
            // getAdapterPosition is read at click time, because the bound pos can be stale after
            // the list changes.
            if (favoriteListener != null) favoriteListener.onAction(item, h.getAdapterPosition());
        });

        h.itemView.setOnClickListener(v -> listener.onClick(item));
        h.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && focusListener != null) focusListener.onAction(item, h.getAdapterPosition());
        });
    }

    private void showStar(VH h, XtreamStream item) {
        h.b.btnFavorite.setText(AppConfig.isFavorite(ctx, item.streamId) ? "★" : "☆");
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final ItemChannelBinding b;

        VH(ItemChannelBinding b) {
            super(b.getRoot());
            this.b = b;
            // Focusable rows can be reached with the D-pad.
            b.getRoot().setFocusable(true);
        }
    }
}
