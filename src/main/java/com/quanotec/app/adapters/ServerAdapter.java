/*
 * Lists server entries stored as JSONObjects and highlights the one whose url matches the active
 * URL given at construction. Each row shows an icon chosen by the entry's type, a label, and an
 * active marker. Focus changes swap text colours so that the focused row is white, and losing
 * focus restores the active or inactive colours. A click and a D-pad centre or Enter press share
 * one adapter-wide consumed flag, so only the first selection across all rows reaches the listener
 * during this adapter's lifetime.
 */
package com.quanotec.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.app.R;

import java.util.List;

import org.json.JSONObject;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.VH> {

    /**
     * Used for the active row's label and icon whenever that row is not focused.
     */
    private static final int COLOR_ACTIVE   = 0xFFFF6F00;
    private static final int COLOR_INACTIVE = 0xFFCCCCCC;

    public interface OnClick { void onClick(JSONObject server); }

    private final Context ctx;
    private final List<JSONObject> items;
    private final String activeUrl;
    private final OnClick listener;
    /**
     * Set on the first selection and never cleared in this class, so selecting again requires a
     * new adapter.
     */
    private boolean consumed = false;

    public ServerAdapter(Context ctx, List<JSONObject> items, String activeUrl, OnClick listener) {
        this.ctx       = ctx;
        this.items     = items;
        // A null value becomes empty and surrounding whitespace is trimmed; when the value is
        // empty, no row is ever marked active, even one whose url is also empty.
        this.activeUrl = activeUrl != null ? activeUrl.trim() : "";
        this.listener  = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(ctx).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        JSONObject item = items.get(pos);
        // A missing url gives "" and a missing type defaults to "dns", so only an explicit
        // "direct" type gets the link icon.
        String url   = item.optString("url",  "").trim();
        String type  = item.optString("type", "dns");
        boolean isActive = !activeUrl.isEmpty() && activeUrl.equals(url);

        // Icono segun tipo
        h.tvIcon.setText("direct".equals(type) ? "🔗" : "📡");

        // Nombre: solo label, sin URL ni tipo
        String name = item.optString("label", "Lista " + (pos + 1));
        h.tvLabel.setText(name);

        // Estado ACTIVA o vacio
        if (isActive) {
            h.tvLabel.setTextColor(COLOR_ACTIVE);
            h.tvLabel.setTypeface(null, Typeface.BOLD);
            h.tvIcon.setTextColor(COLOR_ACTIVE);
            h.tvActive.setVisibility(View.VISIBLE);
        } else {
            h.tvLabel.setTextColor(0xFFFFFFFF);
            h.tvLabel.setTypeface(null, Typeface.NORMAL);
            h.tvIcon.setTextColor(COLOR_INACTIVE);
            h.tvActive.setVisibility(View.GONE);
        }

        // Foco: texto blanco; restaurar color segun estado activo/vacio
        h.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            v.refreshDrawableState();
            if (hasFocus) {
                h.tvLabel.setTextColor(0xFFFFFFFF);
                h.tvIcon.setTextColor(0xFFFFFFFF);
            } else if (isActive) {
                h.tvLabel.setTextColor(COLOR_ACTIVE);
                h.tvIcon.setTextColor(COLOR_ACTIVE);
            } else {
                h.tvLabel.setTextColor(0xFFFFFFFF);
                h.tvIcon.setTextColor(COLOR_INACTIVE);
            }
        });

        h.itemView.setOnClickListener(v -> {
            if (consumed) return;
            consumed = true;
            listener.onClick(item);
        });

        // Only ACTION_DOWN is handled, so one press fires once. Centre and Enter are consumed even
        // after the flag is set, while other keys return false so normal focus navigation still
        // works.
        h.itemView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (!consumed) {
                    consumed = true;
                    listener.onClick(item);
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class VH extends RecyclerView.ViewHolder {
        TextView tvIcon;
        TextView tvLabel;
        TextView tvActive;

        VH(@NonNull View v) {
            super(v);
            tvIcon   = v.findViewById(R.id.tvServerIcon);
            tvLabel  = v.findViewById(R.id.tvServerLabel);
            tvActive = v.findViewById(R.id.tvServerActive);
        }
    }
}
