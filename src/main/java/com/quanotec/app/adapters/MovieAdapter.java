/*
 * Shows movie streams as poster cards in a RecyclerView, binding each item's name, poster image,
 * viewing progress and two toggle buttons. Progress, watchlist and watched state live in
 * AppConfig, keyed by streamId, and are read again on every bind, so a card reflects whatever
 * AppConfig holds at that moment. A button tap writes to AppConfig first, then redraws the button
 * from the newly stored value, and only then notifies the optional action listener. A tap on the
 * card itself goes to the click listener given to the constructor.
 */
package com.quanotec.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.quanotec.app.R;
import com.quanotec.app.models.XtreamStream;
import com.quanotec.app.utils.AppConfig;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.VH> {

    public interface OnClick  { void onClick(XtreamStream item); }
    public interface OnAction { void onAction(XtreamStream item, int position); }

    private final Context ctx;
    /**
     * Held by reference rather than copied, so a caller that changes this list must notify the
     * adapter to keep getItemCount and binding in step.
     */
    private final List<XtreamStream> items;
    private final OnClick listener;
    /**
     * Optional and null until its setter is called; the button handlers check for null before
     * calling it, as they do for watchedListener.
     */
    private OnAction watchlistListener;
    private OnAction watchedListener;

    /**
     * Worked example: a poster frame 200 px wide is resized to 300 px tall.
     */
    private static final float RATIO = 1.5f; // altura/anchura del framePoster

    public MovieAdapter(Context ctx, List<XtreamStream> items, OnClick listener) {
        this.ctx = ctx;
        this.items = items;
        this.listener = listener;
    }

    public void setWatchlistListener(OnAction l) { this.watchlistListener = l; }
    public void setWatchedListener(OnAction l)   { this.watchedListener = l; }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(ctx).inflate(R.layout.item_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        XtreamStream item = items.get(pos);
        h.tvName.setText(item.name);

        // Altura proporcional al ancho: visible tras el primer layout del ViewHolder
        h.framePoster.post(() -> {
            int w = h.framePoster.getWidth();
            if (w > 0) {
                int newH = Math.round(w * RATIO);
                ViewGroup.LayoutParams lp = h.framePoster.getLayoutParams();
                if (lp.height != newH) {
                    lp.height = newH;
                    h.framePoster.setLayoutParams(lp);
                }
            }
        });

        // Logo con Glide
        if (item.streamIcon != null && !item.streamIcon.isEmpty()) {
            h.layoutNoImage.setVisibility(View.GONE);
            Glide.with(ctx)
                .load(item.streamIcon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .placeholder(R.drawable.ic_channel_placeholder)
                .into(h.imgPoster);
        } else {
            // Cancelling the pending load and clearing the drawable stop a recycled holder from
            // keeping or later receiving the previous item's poster.
            Glide.with(ctx).clear(h.imgPoster);
            h.imgPoster.setImageDrawable(null);
            h.layoutNoImage.setVisibility(View.VISIBLE);
        }

        // Barra de progreso de visualización
        View layoutProgress = h.itemView.findViewById(R.id.layoutProgress);
        View progressFill   = h.itemView.findViewById(R.id.progressBar);
        // Only values strictly between 0 and 100 show the bar, so both unstarted and finished
        // items hide it.
        int pct = AppConfig.getProgressPercent(ctx, item.streamId);
        if (pct > 0 && pct < 100) {
            layoutProgress.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = progressFill.getLayoutParams();
            // The track width is read after layout; for example, a 400 px track at 25 percent
            // gives a 100 px fill, and a track still 0 wide gives a fill of width 0.
            progressFill.post(() -> {
                int totalW = layoutProgress.getWidth();
                lp.width = (int)(totalW * pct / 100f);
                progressFill.setLayoutParams(lp);
            });
        } else {
            layoutProgress.setVisibility(View.GONE);
        }

        // Botones watchlist y watched
        updateWatchlistBtn(h.btnWatchlist,
            AppConfig.isInWatchlist(ctx, item.streamId));
        // The lambda captures this bind's item and each bind replaces the listener, so a recycled
        // holder never toggles the previous movie's state.
        h.btnWatchlist.setOnClickListener(v -> {
            AppConfig.toggleWatchlist(ctx, item.streamId);
            updateWatchlistBtn(h.btnWatchlist, AppConfig.isInWatchlist(ctx, item.streamId));
            // getAdapterPosition is read at click time and can be -1 (NO_POSITION) if the holder
            // is no longer bound to a position.
            if (watchlistListener != null)
                watchlistListener.onAction(item, h.getAdapterPosition());
        });

        updateWatchedBtn(h.btnWatched,
            AppConfig.isWatched(ctx, item.streamId));
        h.btnWatched.setOnClickListener(v -> {
            AppConfig.toggleWatched(ctx, item.streamId);
            updateWatchedBtn(h.btnWatched, AppConfig.isWatched(ctx, item.streamId));
            if (watchedListener != null)
                watchedListener.onAction(item, h.getAdapterPosition());
        });

        h.itemView.setOnClickListener(v -> listener.onClick(item));
    }

    /**
     * The AND keeps the accent colour's RGB and caps its alpha at 0xBB, so an opaque accent
     * becomes partly transparent; the inactive state uses black at alpha 0x99.
     */
    private void updateWatchlistBtn(TextView btn, boolean active) {
        btn.setText(active ? "⏰" : "🕐");
        btn.setBackgroundColor(active
            ? (ctx.getResources().getColor(R.color.accent_teal) & 0xBBFFFFFF)
            : 0x99000000);
    }

    /**
     * Uses the same background rule as updateWatchlistBtn, with its own pair of labels.
     */
    private void updateWatchedBtn(TextView btn, boolean active) {
        btn.setText(active ? "✅" : "👁");
        btn.setBackgroundColor(active
            ? (ctx.getResources().getColor(R.color.accent_teal) & 0xBBFFFFFF)
            : 0x99000000);
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * Holds views looked up once per holder; the progress views are not among them and are looked
     * up again on every bind.
     */
    static class VH extends RecyclerView.ViewHolder {
        FrameLayout framePoster;
        ImageView imgPoster;
        TextView tvName;
        LinearLayout layoutNoImage;
        TextView btnWatchlist;
        TextView btnWatched;

        VH(@NonNull View v) {
            super(v);
            // The card is focusable for key navigation but not in touch mode, so a touch tap
            // clicks it without first taking focus.
            v.setFocusable(true);
            v.setFocusableInTouchMode(false);
            framePoster  = v.findViewById(R.id.framePoster);
            imgPoster    = v.findViewById(R.id.imgMoviePoster);
            tvName       = v.findViewById(R.id.tvMovieName);
            layoutNoImage = v.findViewById(R.id.layoutNoImage);
            btnWatchlist = v.findViewById(R.id.btnWatchlist);
            btnWatched   = v.findViewById(R.id.btnWatched);
        }
    }
}
