/*
 * Ties the views of the channel list layout to typed fields so callers can reach them without
 * doing their own lookups. A caller gets an instance either from inflate, which builds the layout
 * from its resource and can add it to a parent, or from bind, which takes a root that is already
 * inflated. bind looks up every required ID under that root in a fixed order and fails on the
 * first one that is absent. As a result, a constructed binding holds non-null references for all
 * twenty-five child fields plus the root, each set once in the private constructor.
 */
package com.quanotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.quanotec.app.R;

/**
 * Implements ViewBinding so that generic code can ask any binding for its root through getRoot.
 */
public final class ActivityChannelListBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot; its LinearLayout type means bind only accepts
     * a root that really is a LinearLayout.
     */
    private final LinearLayout rootView;
    /**
     * Each public field is a final reference to a view inside rootView; it stays valid as long as
     * that view tree does, and holding the binding keeps the whole tree reachable.
     */
    public final Button btnBack;
    public final TextView btnExpandPlayer;
    public final Button btnFavoritePreview;
    public final Button btnWatchFullscreen;
    public final ProgressBar epgProgress;
    public final EditText etChannelNumber;
    public final EditText etSearch;
    public final LinearLayout layoutEpg;
    public final LinearLayout layoutPreviewActive;
    public final LinearLayout layoutPreviewEmpty;
    public final LinearLayout layoutYearFilter;
    public final LinearLayout llYearChips;
    public final LinearLayout panePreview;
    public final TextView previewChannelCategory;
    public final ImageView previewChannelLogo;
    public final TextView previewChannelName;
    public final FrameLayout previewOverlay;
    /**
     * A player view from the ExoPlayer UI library; the binding only hands out the reference, and
     * attaching a player to it is left to the caller.
     */
    public final StyledPlayerView previewPlayer;
    public final ProgressBar previewProgress;
    public final ProgressBar progressBar;
    public final RecyclerView rvCategories;
    public final RecyclerView rvChannels;
    public final RecyclerView rvEpg;
    public final TextView tvSelectedCategory;
    public final TextView tvTitle;

    /**
     * Private, so bind is the only way to build an instance, and every argument has already been
     * checked for null before it reaches a field.
     */
    private ActivityChannelListBinding(LinearLayout rootView, Button btnBack,
            TextView btnExpandPlayer, Button btnFavoritePreview, Button btnWatchFullscreen,
            ProgressBar epgProgress, EditText etChannelNumber, EditText etSearch,
            LinearLayout layoutEpg, LinearLayout layoutPreviewActive,
            LinearLayout layoutPreviewEmpty, LinearLayout layoutYearFilter,
            LinearLayout llYearChips, LinearLayout panePreview,
            TextView previewChannelCategory, ImageView previewChannelLogo,
            TextView previewChannelName, FrameLayout previewOverlay,
            StyledPlayerView previewPlayer, ProgressBar previewProgress,
            ProgressBar progressBar, RecyclerView rvCategories,
            RecyclerView rvChannels, RecyclerView rvEpg,
            TextView tvSelectedCategory, TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnExpandPlayer = btnExpandPlayer;
        this.btnFavoritePreview = btnFavoritePreview;
        this.btnWatchFullscreen = btnWatchFullscreen;
        this.epgProgress = epgProgress;
        this.etChannelNumber = etChannelNumber;
        this.etSearch = etSearch;
        this.layoutEpg = layoutEpg;
        this.layoutPreviewActive = layoutPreviewActive;
        this.layoutPreviewEmpty = layoutPreviewEmpty;
        this.layoutYearFilter = layoutYearFilter;
        this.llYearChips = llYearChips;
        this.panePreview = panePreview;
        this.previewChannelCategory = previewChannelCategory;
        this.previewChannelLogo = previewChannelLogo;
        this.previewChannelName = previewChannelName;
        this.previewOverlay = previewOverlay;
        this.previewPlayer = previewPlayer;
        this.previewProgress = previewProgress;
        this.progressBar = progressBar;
        this.rvCategories = rvCategories;
        this.rvChannels = rvChannels;
        this.rvEpg = rvEpg;
        this.tvSelectedCategory = tvSelectedCategory;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns the same root instance that bind received, already cast to LinearLayout.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and without attaching, so the layout parameters in
     * the XML are not resolved against any parent.
     */
    public static ActivityChannelListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes false to the inflater and adds the view afterwards. This way bind
     * receives the layout root itself rather than the parent, which inflating with attach set to
     * true would return. When attachToParent is true, parent must be non-null because addView is
     * called on it.
     */
    public static ActivityChannelListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_channel_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A missing required view surfaces here as a NullPointerException, after the root has
        // already been added to parent if attachToParent was true.
        return bind(root);
    }

    /**
     * Works on a root inflated elsewhere as well as on one from inflate. Lookups run in field
     * order, so when several IDs are missing the exception names only the first one in that order.
     */
    public static ActivityChannelListBinding bind(View rootView) {
        // viewId is reused for every lookup so the error message below always names the ID that
        // just failed, using its full resource name rather than the bare integer.
        int viewId = R.id.btnBack;
        // findChildViewById searches below the root's children, so an ID placed on the root view
        // itself would not be found here.
        Button btnBack = ViewBindings.findChildViewById(rootView, viewId);
        if (btnBack == null) {
            // An unchecked exception, so the failure propagates straight to whatever called
            // inflate or bind without any declared handling.
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.btnExpandPlayer;
        // The generic lookup is cast to the declared type of the receiving variable, so the view
        // under this ID must be a TextView or a subclass of it, or a ClassCastException follows at
        // this assignment.
        TextView btnExpandPlayer = ViewBindings.findChildViewById(rootView, viewId);
        if (btnExpandPlayer == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.btnFavoritePreview;
        Button btnFavoritePreview = ViewBindings.findChildViewById(rootView, viewId);
        if (btnFavoritePreview == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.btnWatchFullscreen;
        Button btnWatchFullscreen = ViewBindings.findChildViewById(rootView, viewId);
        if (btnWatchFullscreen == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.epgProgress;
        ProgressBar epgProgress = ViewBindings.findChildViewById(rootView, viewId);
        if (epgProgress == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.etChannelNumber;
        EditText etChannelNumber = ViewBindings.findChildViewById(rootView, viewId);
        if (etChannelNumber == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.etSearch;
        EditText etSearch = ViewBindings.findChildViewById(rootView, viewId);
        if (etSearch == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.layoutEpg;
        LinearLayout layoutEpg = ViewBindings.findChildViewById(rootView, viewId);
        if (layoutEpg == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.layoutPreviewActive;
        LinearLayout layoutPreviewActive = ViewBindings.findChildViewById(rootView, viewId);
        if (layoutPreviewActive == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.layoutPreviewEmpty;
        LinearLayout layoutPreviewEmpty = ViewBindings.findChildViewById(rootView, viewId);
        if (layoutPreviewEmpty == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.layoutYearFilter;
        LinearLayout layoutYearFilter = ViewBindings.findChildViewById(rootView, viewId);
        if (layoutYearFilter == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.llYearChips;
        LinearLayout llYearChips = ViewBindings.findChildViewById(rootView, viewId);
        if (llYearChips == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.panePreview;
        LinearLayout panePreview = ViewBindings.findChildViewById(rootView, viewId);
        if (panePreview == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.previewChannelCategory;
        TextView previewChannelCategory = ViewBindings.findChildViewById(rootView, viewId);
        if (previewChannelCategory == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.previewChannelLogo;
        ImageView previewChannelLogo = ViewBindings.findChildViewById(rootView, viewId);
        if (previewChannelLogo == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.previewChannelName;
        TextView previewChannelName = ViewBindings.findChildViewById(rootView, viewId);
        if (previewChannelName == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.previewOverlay;
        FrameLayout previewOverlay = ViewBindings.findChildViewById(rootView, viewId);
        if (previewOverlay == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.previewPlayer;
        StyledPlayerView previewPlayer = ViewBindings.findChildViewById(rootView, viewId);
        if (previewPlayer == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.previewProgress;
        ProgressBar previewProgress = ViewBindings.findChildViewById(rootView, viewId);
        if (previewProgress == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.progressBar;
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, viewId);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        // The three lists are only located here; a RecyclerView shows nothing until the caller
        // gives it an adapter and a layout manager.
        viewId = R.id.rvCategories;
        RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, viewId);
        if (rvCategories == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.rvChannels;
        RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, viewId);
        if (rvChannels == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.rvEpg;
        RecyclerView rvEpg = ViewBindings.findChildViewById(rootView, viewId);
        if (rvEpg == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.tvSelectedCategory;
        TextView tvSelectedCategory = ViewBindings.findChildViewById(rootView, viewId);
        if (tvSelectedCategory == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, viewId);
        if (tvTitle == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(viewId));
        }

        // The cast assumes the layout root is a LinearLayout; any other root type throws
        // ClassCastException here, after all the child lookups have already succeeded. Arguments
        // must keep the constructor's parameter order, because many share a type and a swap would
        // still compile but wire fields to the wrong views.
        return new ActivityChannelListBinding((LinearLayout) rootView, btnBack, btnExpandPlayer,
                btnFavoritePreview, btnWatchFullscreen, epgProgress, etChannelNumber, etSearch,
                layoutEpg, layoutPreviewActive, layoutPreviewEmpty, layoutYearFilter, llYearChips,
                panePreview, previewChannelCategory, previewChannelLogo, previewChannelName,
                previewOverlay, previewPlayer, previewProgress, progressBar,
                rvCategories, rvChannels, rvEpg, tvSelectedCategory, tvTitle);
    }
}
