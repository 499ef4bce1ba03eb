/*
 * Binds the views of the activity_movie_detail layout to final typed fields. The inflate methods
 * inflate the layout and pass its root to bind. bind finds 13 required children in field order and
 * only then calls the private constructor; otherwise it throws a NullPointerException naming the
 * first ID it could not find.
 */
package com.quanotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanotec.app.R;

/**
 * Created only through bind or the inflate methods; getRoot hands back the FrameLayout root that
 * bind checked by casting.
 */
public final class ActivityMovieDetailBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Held as a TextView while btnPlay, btnWatched and btnWatchlist are Buttons. bind accepts any
     * TextView subclass at this ID.
     */
    @NonNull
    public final TextView btnBack;

    @NonNull
    public final Button btnPlay;

    @NonNull
    public final Button btnWatched;

    @NonNull
    public final Button btnWatchlist;

    @NonNull
    public final ImageView imgBackdrop;

    @NonNull
    public final ImageView imgPoster;

    /**
     * Typed as ProgressBar, so a view of another class at this ID makes bind fail with
     * ClassCastException.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvCast;

    @NonNull
    public final TextView tvGenre;

    @NonNull
    public final TextView tvMeta;

    @NonNull
    public final TextView tvPlot;

    @NonNull
    public final TextView tvRating;

    @NonNull
    public final TextView tvTitle;

    /**
     * Reached only from bind, after every argument was checked for null. Several adjacent
     * parameters are TextViews, so keeping this order in step with the call in bind is what keeps
     * each field on its own view.
     */
    private ActivityMovieDetailBinding(@NonNull FrameLayout rootView, @NonNull TextView btnBack,
            @NonNull Button btnPlay, @NonNull Button btnWatched, @NonNull Button btnWatchlist,
            @NonNull ImageView imgBackdrop, @NonNull ImageView imgPoster, @NonNull ProgressBar progressBar,
            @NonNull TextView tvCast, @NonNull TextView tvGenre, @NonNull TextView tvMeta, @NonNull TextView tvPlot,
            @NonNull TextView tvRating, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnPlay = btnPlay;
        this.btnWatched = btnWatched;
        this.btnWatchlist = btnWatchlist;
        this.imgBackdrop = imgBackdrop;
        this.imgPoster = imgPoster;
        this.progressBar = progressBar;
        this.tvCast = tvCast;
        this.tvGenre = tvGenre;
        this.tvMeta = tvMeta;
        this.tvPlot = tvPlot;
        this.tvRating = tvRating;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent layout parameters and stays detached
        // until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root itself, which bind needs;
        // parent only supplies layout parameters.
        View root = inflater.inflate(R.layout.activity_movie_detail, parent, false);
        // A true flag requires a non-null parent, otherwise addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attaching, so a failed lookup leaves the root already added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static ActivityMovieDetailBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is set just before each lookup, so when a check breaks out here id holds the first
        // missing view's resource ID. For example, with tvGenre absent, id is R.id.tvGenre when
        // the throw below runs.
        missingId: {
            id = R.id.btnBack;
            TextView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnPlay;
            Button btnPlay = ViewBindings.findChildViewById(rootView, id);
            if (btnPlay == null) {
                break missingId;
            }

            id = R.id.btnWatched;
            Button btnWatched = ViewBindings.findChildViewById(rootView, id);
            if (btnWatched == null) {
                break missingId;
            }

            id = R.id.btnWatchlist;
            Button btnWatchlist = ViewBindings.findChildViewById(rootView, id);
            if (btnWatchlist == null) {
                break missingId;
            }

            id = R.id.imgBackdrop;
            ImageView imgBackdrop = ViewBindings.findChildViewById(rootView, id);
            if (imgBackdrop == null) {
                break missingId;
            }

            id = R.id.imgPoster;
            ImageView imgPoster = ViewBindings.findChildViewById(rootView, id);
            if (imgPoster == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tvCast;
            TextView tvCast = ViewBindings.findChildViewById(rootView, id);
            if (tvCast == null) {
                break missingId;
            }

            id = R.id.tvGenre;
            TextView tvGenre = ViewBindings.findChildViewById(rootView, id);
            if (tvGenre == null) {
                break missingId;
            }

            id = R.id.tvMeta;
            TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvMeta == null) {
                break missingId;
            }

            id = R.id.tvPlot;
            TextView tvPlot = ViewBindings.findChildViewById(rootView, id);
            if (tvPlot == null) {
                break missingId;
            }

            id = R.id.tvRating;
            TextView tvRating = ViewBindings.findChildViewById(rootView, id);
            if (tvRating == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout, even when all children
            // were found.
            return new ActivityMovieDetailBinding((FrameLayout) rootView, btnBack, btnPlay, btnWatched, btnWatchlist,
                    imgBackdrop, imgPoster, progressBar, tvCast, tvGenre, tvMeta, tvPlot, tvRating, tvTitle);
        }
        // getResourceName converts the numeric ID into a readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
