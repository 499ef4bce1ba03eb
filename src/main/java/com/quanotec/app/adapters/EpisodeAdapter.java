/*
 * Binds episode rows, showing each episode's number and title. A click on a row hands the whole
 * XtreamEpisode to the listener. Rows are made focusable so a remote can move between them and
 * select one.
 */
package com.quanotec.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.app.databinding.ItemEpisodeBinding;
import com.quanotec.app.models.XtreamEpisode;

import java.util.List;

/** Episode rows: number and title; a click, or D-pad centre/Enter, plays the episode. */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.VH> {

    public interface OnClick { void onClick(XtreamEpisode episode); }

    private final Context ctx;
    private final List<XtreamEpisode> items;
    private final OnClick listener;

    public EpisodeAdapter(Context ctx, List<XtreamEpisode> items, OnClick listener) {
        this.ctx      = ctx;
        this.items    = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(ItemEpisodeBinding.inflate(LayoutInflater.from(ctx), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        XtreamEpisode ep = items.get(pos);
        // episodeNum is a String, so setText shows it as text.
        h.b.tvEpNum.setText(ep.episodeNum);
        h.b.tvEpTitle.setText(ep.title);
        // The listener gets the full episode, which also carries the id and container extension
        // that playback needs.
        h.itemView.setOnClickListener(v -> listener.onClick(ep));
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final ItemEpisodeBinding b;

        VH(ItemEpisodeBinding b) {
            super(b.getRoot());
            this.b = b;
            // Without focus, D-pad navigation could not reach the rows.
            b.getRoot().setFocusable(true);
        }
    }
}
