/*
 * Binds the item_epg layout, a LinearLayout root, to a holder with the text views tvEpgDesc,
 * tvEpgEnd, tvEpgLive, tvEpgStart and tvEpgTitle. Both inflate methods route the new root to bind.
 * bind looks up each child once in field order, stores it in a final field, and throws as soon as
 * one is missing.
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

/**
 * Built only by bind after all five lookups succeed, so none of the fields is ever null.
 */
public final class ItemEpgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvEpgDesc;

  @NonNull
  public final TextView tvEpgEnd;

  @NonNull
  public final TextView tvEpgLive;

  @NonNull
  public final TextView tvEpgStart;

  @NonNull
  public final TextView tvEpgTitle;

  private ItemEpgBinding(@NonNull LinearLayout rootView, @NonNull TextView tvEpgDesc,
      @NonNull TextView tvEpgEnd, @NonNull TextView tvEpgLive, @NonNull TextView tvEpgStart,
      @NonNull TextView tvEpgTitle) {
    this.rootView = rootView;
    this.tvEpgDesc = tvEpgDesc;
    this.tvEpgEnd = tvEpgEnd;
    this.tvEpgLive = tvEpgLive;
    this.tvEpgStart = tvEpgStart;
    this.tvEpgTitle = tvEpgTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the root is added to it after inflation.
   */
  @NonNull
  public static ItemEpgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false here means the returned view is the layout root, not parent, which is what bind is
    // given.
    View root = inflater.inflate(R.layout.item_epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run Desc, End, Live, Start, Title, so a tree missing both tvEpgStart and tvEpgTitle
   * fails on tvEpgStart. Every child must also be a TextView or subclass for the assignment cast
   * to pass.
   */
  @NonNull
  public static ItemEpgBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.tvEpgDesc;
      TextView tvEpgDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgDesc == null) {
        break missingId;
      }

      id = R.id.tvEpgEnd;
      TextView tvEpgEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgEnd == null) {
        break missingId;
      }

      id = R.id.tvEpgLive;
      TextView tvEpgLive = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgLive == null) {
        break missingId;
      }

      id = R.id.tvEpgStart;
      TextView tvEpgStart = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgStart == null) {
        break missingId;
      }

      id = R.id.tvEpgTitle;
      TextView tvEpgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgTitle == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout here, so a different root type throws ClassCastException
      // even though all children were found.
      return new ItemEpgBinding((LinearLayout) rootView, tvEpgDesc, tvEpgEnd, tvEpgLive, tvEpgStart,
          tvEpgTitle);
    }
    // id still holds the failed id, and its resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
