/*
 * Binds the item_channel layout, a LinearLayout root, to a holder with btnFavorite,
 * imgChannelLogo, tvChannelName and tvChannelNumber. Both inflate methods pass the new root to
 * bind, which finds each child once in field order and keeps it in a final field. Any missing
 * child makes bind throw instead of returning a binding.
 */
package com.quanotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanotec.app.R;

public final class ItemChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnFavorite;

  @NonNull
  public final ImageView imgChannelLogo;

  @NonNull
  public final TextView tvChannelName;

  @NonNull
  public final TextView tvChannelNumber;

  private ItemChannelBinding(@NonNull LinearLayout rootView, @NonNull TextView btnFavorite,
      @NonNull ImageView imgChannelLogo, @NonNull TextView tvChannelName,
      @NonNull TextView tvChannelNumber) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.imgChannelLogo = imgChannelLogo;
    this.tvChannelName = tvChannelName;
    this.tvChannelNumber = tvChannelNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout parameters while inflating and is written to only when
   * attachToParent is true, which then requires it to be non-null.
   */
  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view as the layout root, which bind needs.
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in field order, so a layout lacking both imgChannelLogo and tvChannelNumber is
   * reported as missing imgChannelLogo. Each found view is cast to its field type on assignment,
   * so btnFavorite must be a TextView or a subclass of it.
   */
  @NonNull
  public static ItemChannelBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.btnFavorite;
      TextView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.imgChannelLogo;
      ImageView imgChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgChannelLogo == null) {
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

      // Reached only after all four lookups succeed; the root is assumed to be a LinearLayout.
      return new ItemChannelBinding((LinearLayout) rootView, btnFavorite, imgChannelLogo,
          tvChannelName, tvChannelNumber);
    }
    // The resource name of the failed id goes into the message rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
