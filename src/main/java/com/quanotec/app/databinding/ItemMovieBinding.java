/*
 * Binds the item_movie layout, a LinearLayout root, to a holder for its eight child views. The
 * children are two TextViews btnWatched and btnWatchlist, the FrameLayouts framePoster and
 * layoutProgress, the ImageView imgMoviePoster, the LinearLayout layoutNoImage, progressBar typed
 * only as View, and the TextView tvMovieName. Both inflate methods send the new root to bind,
 * which looks each child up once in field order and keeps it in a final field. If any child is
 * missing, bind throws instead of building a binding.
 */
package com.quanotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanotec.app.R;

/**
 * The private constructor is reached only from bind after every lookup succeeds, so all eight
 * child fields are non-null.
 */
public final class ItemMovieBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnWatched;

  @NonNull
  public final TextView btnWatchlist;

  @NonNull
  public final FrameLayout framePoster;

  @NonNull
  public final ImageView imgMoviePoster;

  @NonNull
  public final LinearLayout layoutNoImage;

  @NonNull
  public final FrameLayout layoutProgress;

  /**
   * Declared as a plain View, so its lookup accepts any view class and callers get only View
   * methods without a cast of their own.
   */
  @NonNull
  public final View progressBar;

  @NonNull
  public final TextView tvMovieName;

  private ItemMovieBinding(@NonNull LinearLayout rootView, @NonNull TextView btnWatched,
      @NonNull TextView btnWatchlist, @NonNull FrameLayout framePoster,
      @NonNull ImageView imgMoviePoster, @NonNull LinearLayout layoutNoImage,
      @NonNull FrameLayout layoutProgress, @NonNull View progressBar,
      @NonNull TextView tvMovieName) {
    this.rootView = rootView;
    this.btnWatched = btnWatched;
    this.btnWatchlist = btnWatchlist;
    this.framePoster = framePoster;
    this.imgMoviePoster = imgMoviePoster;
    this.layoutNoImage = layoutNoImage;
    this.layoutProgress = layoutProgress;
    this.progressBar = progressBar;
    this.tvMovieName = tvMovieName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it after
   * inflation.
   */
  @NonNull
  public static ItemMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root, not parent, so bind searches the inflated tree.
    View root = inflater.inflate(R.layout.item_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go btnWatched, btnWatchlist, framePoster, imgMoviePoster, layoutNoImage,
   * layoutProgress, progressBar, tvMovieName, and the first miss is reported; a tree lacking
   * layoutNoImage and tvMovieName fails on layoutNoImage. Each found view is cast to its field
   * type on assignment, so for example framePoster must be a FrameLayout.
   */
  @NonNull
  public static ItemMovieBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.btnWatched;
      TextView btnWatched = ViewBindings.findChildViewById(rootView, id);
      if (btnWatched == null) {
        break missingId;
      }

      id = R.id.btnWatchlist;
      TextView btnWatchlist = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchlist == null) {
        break missingId;
      }

      id = R.id.framePoster;
      FrameLayout framePoster = ViewBindings.findChildViewById(rootView, id);
      if (framePoster == null) {
        break missingId;
      }

      id = R.id.imgMoviePoster;
      ImageView imgMoviePoster = ViewBindings.findChildViewById(rootView, id);
      if (imgMoviePoster == null) {
        break missingId;
      }

      id = R.id.layoutNoImage;
      LinearLayout layoutNoImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoImage == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      FrameLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvMovieName;
      TextView tvMovieName = ViewBindings.findChildViewById(rootView, id);
      if (tvMovieName == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned a view; the root must be a LinearLayout.
      return new ItemMovieBinding((LinearLayout) rootView, btnWatched, btnWatchlist, framePoster,
          imgMoviePoster, layoutNoImage, layoutProgress, progressBar, tvMovieName);
    }
    // id holds the first id not found, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
