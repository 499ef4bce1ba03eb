/*
 * Binds the item_episode layout, a LinearLayout root, to a holder with two text views, tvEpNum and
 * tvEpTitle. Both inflate methods pass the new root to bind, which finds both children once and
 * throws naming the first one missing.
 */
package com.quanotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanotec.app.R;

public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvEpNum;

  @NonNull
  public final TextView tvEpTitle;

  private ItemEpisodeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvEpNum,
      @NonNull TextView tvEpTitle) {
    this.rootView = rootView;
    this.tvEpNum = tvEpNum;
    this.tvEpTitle = tvEpTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent gives layout parameters during inflation and receives the root only if attachToParent
   * is true, which then requires parent to be non-null.
   */
  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, the view bind must search.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * tvEpNum is checked before tvEpTitle, so if both are absent the message names tvEpNum.
   */
  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.tvEpNum;
      TextView tvEpNum = ViewBindings.findChildViewById(rootView, id);
      if (tvEpNum == null) {
        break missingId;
      }

      id = R.id.tvEpTitle;
      TextView tvEpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEpTitle == null) {
        break missingId;
      }

      // Cast assumes the layout root is a LinearLayout; another type throws ClassCastException.
      return new ItemEpisodeBinding((LinearLayout) rootView, tvEpNum, tvEpTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
