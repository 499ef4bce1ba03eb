/*
 * Binds the two TextViews of the activity_no_internet layout, whose root must be a LinearLayout.
 * The inflate methods end in bind, which finds tvDisclaimer and then tvMessage and builds the
 * instance only if both exist. A missing one raises a NullPointerException naming it.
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

public final class ActivityNoInternetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDisclaimer;

    @NonNull
    public final TextView tvMessage;

    /**
     * Private, so bind's null checks always run before an instance exists.
     */
    private ActivityNoInternetBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDisclaimer,
            @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.tvDisclaimer = tvDisclaimer;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNoInternetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNoInternetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes the call return the layout root for bind; any attaching happens
        // just below, and a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_no_internet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNoInternetBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is set before each lookup; if tvDisclaimer is missing the block ends there and
        // tvMessage is never searched.
        missingId: {
            id = R.id.tvDisclaimer;
            TextView tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
            if (tvDisclaimer == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root and throws ClassCastException otherwise.
            return new ActivityNoInternetBinding((LinearLayout) rootView, tvDisclaimer, tvMessage);
        }
        // Turns the numeric ID left in id into a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
