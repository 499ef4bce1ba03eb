/*
 * Binds the ten required views of the activity_player layout, including the StyledPlayerView from
 * the ExoPlayer UI library, to final typed fields. The inflate methods inflate the layout and pass
 * its root to bind. bind searches for each ID in field order and constructs the instance only when
 * all are present. The first missing ID ends in a NullPointerException naming that resource.
 */
package com.quanotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.quanotec.app.R;

/**
 * Only bind creates instances; getRoot returns the FrameLayout root that bind cast.
 */
public final class ActivityPlayerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout btnNextChannel;

    /**
     * Held as a TextView, while btnNextChannel and btnPrevChannel are LinearLayouts, so none of
     * the three is a Button to callers.
     */
    @NonNull
    public final TextView btnPlayerBack;

    @NonNull
    public final LinearLayout btnPrevChannel;

    @NonNull
    public final LinearLayout layoutControls;

    @NonNull
    public final LinearLayout layoutLoading;

    /**
     * bind requires a StyledPlayerView at this ID. A view of another class there fails the
     * lookup's assignment with ClassCastException, not the missing-view error.
     */
    @NonNull
    public final StyledPlayerView playerView;

    @NonNull
    public final TextView tvChannelName;

    @NonNull
    public final TextView tvChannelNumber;

    @NonNull
    public final TextView tvLoadingTitle;

    @NonNull
    public final TextView tvPlayerTitle;

    /**
     * Called only from bind once every view is non-null. The runs of LinearLayout and TextView
     * parameters mean a reordered call would still compile, so this order must stay in step with
     * bind.
     */
    private ActivityPlayerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnNextChannel,
            @NonNull TextView btnPlayerBack, @NonNull LinearLayout btnPrevChannel, @NonNull LinearLayout layoutControls,
            @NonNull LinearLayout layoutLoading, @NonNull StyledPlayerView playerView, @NonNull TextView tvChannelName,
            @NonNull TextView tvChannelNumber, @NonNull TextView tvLoadingTitle, @NonNull TextView tvPlayerTitle) {
        this.rootView = rootView;
        this.btnNextChannel = btnNextChannel;
        this.btnPlayerBack = btnPlayerBack;
        this.btnPrevChannel = btnPrevChannel;
        this.layoutControls = layoutControls;
        this.layoutLoading = layoutLoading;
        this.playerView = playerView;
        this.tvChannelName = tvChannelName;
        this.tvChannelNumber = tvChannelNumber;
        this.tvLoadingTitle = tvLoadingTitle;
        this.tvPlayerTitle = tvPlayerTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root is left detached and without parent layout parameters; the
        // caller is expected to attach it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes the call return the layout root, which is what bind and getRoot
        // need.
        View root = inflater.inflate(R.layout.activity_player, parent, false);
        // Attaching is manual, and passing true with a null parent throws a NullPointerException
        // from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // A missing view still throws here even after the root has already been added to parent.
        return bind(root);
    }

    @NonNull
    public static ActivityPlayerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step records its ID in id before searching, so a break leaves id on the first
        // missing view. For example, if playerView is absent, the five lookups before it succeed
        // and the message names R.id.playerView.
        missingId: {
            id = R.id.btnNextChannel;
            LinearLayout btnNextChannel = ViewBindings.findChildViewById(rootView, id);
            if (btnNextChannel == null) {
                break missingId;
            }

            id = R.id.btnPlayerBack;
            TextView btnPlayerBack = ViewBindings.findChildViewById(rootView, id);
            if (btnPlayerBack == null) {
                break missingId;
            }

            id = R.id.btnPrevChannel;
            LinearLayout btnPrevChannel = ViewBindings.findChildViewById(rootView, id);
            if (btnPrevChannel == null) {
                break missingId;
            }

            id = R.id.layoutControls;
            LinearLayout layoutControls = ViewBindings.findChildViewById(rootView, id);
            if (layoutControls == null) {
                break missingId;
            }

            id = R.id.layoutLoading;
            LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoading == null) {
                break missingId;
            }

            id = R.id.playerView;
            StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.tvChannelName;
            TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelName == null) {
                break missingId;
            }

            id = R.id.tvChannelNumber;
            TextView tvChannelNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelNumber == null) {
                break missingId;
            }

            id = R.id.tvLoadingTitle;
            TextView tvLoadingTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLoadingTitle == null) {
                break missingId;
            }

            id = R.id.tvPlayerTitle;
            TextView tvPlayerTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPlayerTitle == null) {
                break missingId;
            }

            // The cast to FrameLayout throws ClassCastException for any other root class.
            return new ActivityPlayerBinding((FrameLayout) rootView, btnNextChannel, btnPlayerBack, btnPrevChannel,
                    layoutControls, layoutLoading, playerView, tvChannelName, tvChannelNumber, tvLoadingTitle,
                    tvPlayerTitle);
        }
        // getResourceName turns the stored numeric ID into a readable resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
