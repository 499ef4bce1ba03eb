/*
 * Binds the dialog_resume layout, rooted in a LinearLayout, to an object holding its three text
 * views btnContinue, btnFromStart and tvResumeMessage. Both inflate methods hand the new root to
 * bind, which finds each child once, stores it in a final field, and throws if any is missing.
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

public final class DialogResumeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final TextView btnFromStart;

  @NonNull
  public final TextView tvResumeMessage;

  private DialogResumeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnContinue,
      @NonNull TextView btnFromStart, @NonNull TextView tvResumeMessage) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnFromStart = btnFromStart;
    this.tvResumeMessage = tvResumeMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is added to it with
   * addView after inflation.
   */
  @NonNull
  public static DialogResumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, the returned view is the layout root itself and not parent, which is what
    // bind expects.
    View root = inflater.inflate(R.layout.dialog_resume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up btnContinue, then btnFromStart, then tvResumeMessage, so the first absent one in that
   * order is the one reported. The root must be a LinearLayout for the final cast to succeed.
   */
  @NonNull
  public static DialogResumeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.btnContinue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnFromStart;
      TextView btnFromStart = ViewBindings.findChildViewById(rootView, id);
      if (btnFromStart == null) {
        break missingId;
      }

      id = R.id.tvResumeMessage;
      TextView tvResumeMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvResumeMessage == null) {
        break missingId;
      }

      return new DialogResumeBinding((LinearLayout) rootView, btnContinue, btnFromStart,
          tvResumeMessage);
    }
    // id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
