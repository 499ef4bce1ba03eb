/*
 * Shows programme-guide entries held as JSON objects. Each row decodes the title and description
 * from base64. It cuts start and end down to hours and minutes. It shows the live marker only
 * while the current time falls inside the entry's timestamps.
 */
package com.quanotec.app.adapters;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.app.databinding.ItemEpgBinding;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

/**
 * Entries of get_short_epg's epg_listings. The Xtream protocol sends title and description
 * base64-encoded, start and end as "yyyy-MM-dd HH:mm:ss" and start_timestamp/stop_timestamp in
 * seconds.
 */
public class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.VH> {

    private final Context ctx;
    private final List<JSONObject> items;

    public EpgAdapter(Context ctx, List<JSONObject> items) {
        this.ctx   = ctx;
        this.items = items;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(ItemEpgBinding.inflate(LayoutInflater.from(ctx), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        JSONObject e = items.get(pos);
        h.b.tvEpgTitle.setText(decode(e.optString("title", "")));
        h.b.tvEpgDesc.setText(decode(e.optString("description", "")));
        h.b.tvEpgStart.setText(time(e.optString("start", "")));
        h.b.tvEpgEnd.setText(time(e.optString("end", "")));
        // The timestamps are in seconds, so the clock is turned from milliseconds to seconds.
        long now = System.currentTimeMillis() / 1000;
        // The interval is half-open: a show ending exactly now is no longer live. Missing
        // timestamps read as 0, so now < 0 fails and no live marker appears.
        boolean onAir = e.optLong("start_timestamp") <= now && now < e.optLong("stop_timestamp");
        h.b.tvEpgLive.setVisibility(onAir ? View.VISIBLE : View.GONE);
    }

    private static String decode(String base64) {
        try {
            // Text that is not valid base64 makes Base64.decode throw, and the raw text is then
            // shown unchanged.
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return base64;
        }
    }

    /** "2024-05-01 20:30:00" → "20:30". */
    private static String time(String dateTime) {
        // Anything shorter than 16 characters, such as "" or "20:30", is returned as-is.
        return dateTime.length() >= 16 ? dateTime.substring(11, 16) : dateTime;
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final ItemEpgBinding b;

        VH(ItemEpgBinding b) {
            super(b.getRoot());
            this.b = b;
        }
    }
}
