package com.quanotec.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.app.databinding.ItemCategoryBinding;

import java.util.List;
import java.util.Map;

/**
 * A row per name (categories, or seasons), with the count after the name when counts holds one.
 * A click, or D-pad centre/Enter on the focused row, hands the name to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.VH> {

    public interface OnClick { void onClick(String name); }

    private final Context ctx;
    private final List<String> items;
    private final Map<String, Integer> counts;
    private final OnClick listener;

    public CategoryAdapter(Context ctx, List<String> items, Map<String, Integer> counts, OnClick listener) {
        this.ctx      = ctx;
        this.items    = items;
        this.counts   = counts;
        this.listener = listener;
    }

    public CategoryAdapter(Context ctx, List<String> items, OnClick listener) {
        this(ctx, items, null, listener);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(ItemCategoryBinding.inflate(LayoutInflater.from(ctx), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        String name = items.get(pos);
        Integer n = counts != null ? counts.get(name) : null;
        h.b.tvCategory.setText(n != null ? name + " (" + n + ")" : name);
        h.itemView.setOnClickListener(v -> listener.onClick(name));
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final ItemCategoryBinding b;

        VH(ItemCategoryBinding b) {
            super(b.getRoot());
            this.b = b;
            // Focusable rows answer D-pad centre and Enter with their click.
            b.getRoot().setFocusable(true);
        }
    }
}
