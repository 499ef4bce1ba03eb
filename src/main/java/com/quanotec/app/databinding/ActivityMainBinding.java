/*
 * Binds the views of the activity_main layout to typed final fields, so callers reach them without
 * looking each one up again. Both inflate methods end in bind, and a caller can also hand an
 * existing view tree to bind directly. bind looks up 25 required child IDs under the root in a
 * fixed order. It builds the instance through the private constructor only when all of them are
 * found. The first missing ID aborts with a NullPointerException that names it, and after
 * construction every public field holds a non-null view that cannot be reassigned.
 */
package com.quanotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.quanotec.app.R;

/**
 * Instances come only from bind, since the constructor is private. Implementing ViewBinding lets
 * generic code reach the root through getRoot without knowing this concrete type.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, whose return type is narrowed to FrameLayout;
     * the cast in bind is what guarantees that type.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Each public view field from here on is final and set once by the constructor, so callers
     * read it directly but can never point it at another view.
     */
    @NonNull
    public final ViewPager2 bannerPager;

    /**
     * Held as a plain View, so bind accepts any view class at this ID and callers get only View
     * methods without a cast.
     */
    @NonNull
    public final View bannerPlaceholder;

    @NonNull
    public final LinearLayout btnChangeServer;

    @NonNull
    public final Button btnExit;

    @NonNull
    public final Button btnExitContent;

    @NonNull
    public final Button btnReloadNoPlaylist;

    @NonNull
    public final LinearLayout btnReloadPortal;

    @NonNull
    public final ImageView imgLogoSmall;

    @NonNull
    public final ImageView imgMainBackground;

    @NonNull
    public final ImageView imgTopLogo;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final LinearLayout layoutNoPlaylist;

    @NonNull
    public final LinearLayout layoutServerStatus;

    @NonNull
    public final LinearLayout tabLive;

    @NonNull
    public final LinearLayout tabMovies;

    @NonNull
    public final LinearLayout tabSeries;

    @NonNull
    public final LinearLayout tabSettings;

    @NonNull
    public final TextView tvAppVersion;

    @NonNull
    public final TextView tvDateTime;

    @NonNull
    public final TextView tvDeviceCode;

    @NonNull
    public final TextView tvDisclaimer;

    @NonNull
    public final TextView tvExpiry;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvServerStatus;

    @NonNull
    public final View viewServerDot;

    /**
     * The argument order must match the call in bind exactly. Neighbours often share a type
     * (btnExit and btnExitContent are both Button, and there are long runs of LinearLayout and
     * TextView), so a swap would still compile and silently bind the wrong view.
     */
    private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 bannerPager,
            @NonNull View bannerPlaceholder, @NonNull LinearLayout btnChangeServer, @NonNull Button btnExit,
            @NonNull Button btnExitContent, @NonNull Button btnReloadNoPlaylist, @NonNull LinearLayout btnReloadPortal,
            @NonNull ImageView imgLogoSmall, @NonNull ImageView imgMainBackground, @NonNull ImageView imgTopLogo,
            @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutNoPlaylist,
            @NonNull LinearLayout layoutServerStatus, @NonNull LinearLayout tabLive, @NonNull LinearLayout tabMovies,
            @NonNull LinearLayout tabSeries, @NonNull LinearLayout tabSettings, @NonNull TextView tvAppVersion,
            @NonNull TextView tvDateTime, @NonNull TextView tvDeviceCode, @NonNull TextView tvDisclaimer,
            @NonNull TextView tvExpiry, @NonNull TextView tvMessage, @NonNull TextView tvServerStatus,
            @NonNull View viewServerDot) {
        this.rootView = rootView;
        this.bannerPager = bannerPager;
        this.bannerPlaceholder = bannerPlaceholder;
        this.btnChangeServer = btnChangeServer;
        this.btnExit = btnExit;
        this.btnExitContent = btnExitContent;
        this.btnReloadNoPlaylist = btnReloadNoPlaylist;
        this.btnReloadPortal = btnReloadPortal;
        this.imgLogoSmall = imgLogoSmall;
        this.imgMainBackground = imgMainBackground;
        this.imgTopLogo = imgTopLogo;
        this.layoutContent = layoutContent;
        this.layoutNoPlaylist = layoutNoPlaylist;
        this.layoutServerStatus = layoutServerStatus;
        this.tabLive = tabLive;
        this.tabMovies = tabMovies;
        this.tabSeries = tabSeries;
        this.tabSettings = tabSettings;
        this.tvAppVersion = tvAppVersion;
        this.tvDateTime = tvDateTime;
        this.tvDeviceCode = tvDeviceCode;
        this.tvDisclaimer = tvDisclaimer;
        this.tvExpiry = tvExpiry;
        this.tvMessage = tvMessage;
        this.tvServerStatus = tvServerStatus;
        this.viewServerDot = viewServerDot;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the very view passed to bind; on the inflate path that is the freshly inflated
        // layout root.
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout parameters from one, and nothing attaches it, so
        // the caller must place it, for example with setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated with attachToRoot false, so the call returns the layout's own root
        // rather than the parent; a non-null parent only supplies layout parameters here.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // Attaching is done by hand after inflation. Passing true with a null parent throws a
        // NullPointerException from addView before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind still runs after attaching, so a missing view throws even though the root has
        // already been added to parent.
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Every lookup stores its resource ID in id before searching, so whichever check breaks
        // out of this block leaves id naming the view that was not found. Lookups follow field
        // order, so only the first missing view is reported.
        missingId: {
            id = R.id.bannerPager;
            // findChildViewById searches below rootView. If a view with this ID exists but is not
            // a ViewPager2, the assignment fails with ClassCastException rather than the
            // missing-view error.
            ViewPager2 bannerPager = ViewBindings.findChildViewById(rootView, id);
            if (bannerPager == null) {
                break missingId;
            }

            id = R.id.bannerPlaceholder;
            View bannerPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (bannerPlaceholder == null) {
                break missingId;
            }

            id = R.id.btnChangeServer;
            LinearLayout btnChangeServer = ViewBindings.findChildViewById(rootView, id);
            if (btnChangeServer == null) {
                break missingId;
            }

            id = R.id.btnExit;
            Button btnExit = ViewBindings.findChildViewById(rootView, id);
            if (btnExit == null) {
                break missingId;
            }

            id = R.id.btnExitContent;
            Button btnExitContent = ViewBindings.findChildViewById(rootView, id);
            if (btnExitContent == null) {
                break missingId;
            }

            id = R.id.btnReloadNoPlaylist;
            Button btnReloadNoPlaylist = ViewBindings.findChildViewById(rootView, id);
            if (btnReloadNoPlaylist == null) {
                break missingId;
            }

            id = R.id.btnReloadPortal;
            LinearLayout btnReloadPortal = ViewBindings.findChildViewById(rootView, id);
            if (btnReloadPortal == null) {
                break missingId;
            }

            id = R.id.imgLogoSmall;
            ImageView imgLogoSmall = ViewBindings.findChildViewById(rootView, id);
            if (imgLogoSmall == null) {
                break missingId;
            }

            id = R.id.imgMainBackground;
            ImageView imgMainBackground = ViewBindings.findChildViewById(rootView, id);
            if (imgMainBackground == null) {
                break missingId;
            }

            id = R.id.imgTopLogo;
            ImageView imgTopLogo = ViewBindings.findChildViewById(rootView, id);
            if (imgTopLogo == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.layoutNoPlaylist;
            LinearLayout layoutNoPlaylist = ViewBindings.findChildViewById(rootView, id);
            if (layoutNoPlaylist == null) {
                break missingId;
            }

            id = R.id.layoutServerStatus;
            LinearLayout layoutServerStatus = ViewBindings.findChildViewById(rootView, id);
            if (layoutServerStatus == null) {
                break missingId;
            }

            id = R.id.tabLive;
            LinearLayout tabLive = ViewBindings.findChildViewById(rootView, id);
            if (tabLive == null) {
                break missingId;
            }

            id = R.id.tabMovies;
            LinearLayout tabMovies = ViewBindings.findChildViewById(rootView, id);
            if (tabMovies == null) {
                break missingId;
            }

            id = R.id.tabSeries;
            LinearLayout tabSeries = ViewBindings.findChildViewById(rootView, id);
            if (tabSeries == null) {
                break missingId;
            }

            id = R.id.tabSettings;
            LinearLayout tabSettings = ViewBindings.findChildViewById(rootView, id);
            if (tabSettings == null) {
                break missingId;
            }

            id = R.id.tvAppVersion;
            TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvAppVersion == null) {
                break missingId;
            }

            id = R.id.tvDateTime;
            TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
            if (tvDateTime == null) {
                break missingId;
            }

            id = R.id.tvDeviceCode;
            TextView tvDeviceCode = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceCode == null) {
                break missingId;
            }

            id = R.id.tvDisclaimer;
            TextView tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
            if (tvDisclaimer == null) {
                break missingId;
            }

            id = R.id.tvExpiry;
            TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
            if (tvExpiry == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tvServerStatus;
            TextView tvServerStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvServerStatus == null) {
                break missingId;
            }

            id = R.id.viewServerDot;
            View viewServerDot = ViewBindings.findChildViewById(rootView, id);
            if (viewServerDot == null) {
                break missingId;
            }

            // The cast requires the root to be a FrameLayout; any other root class throws
            // ClassCastException even after all 25 children were found.
            return new ActivityMainBinding((FrameLayout) rootView, bannerPager, bannerPlaceholder, btnChangeServer,
                    btnExit, btnExitContent, btnReloadNoPlaylist, btnReloadPortal, imgLogoSmall, imgMainBackground,
                    imgTopLogo, layoutContent, layoutNoPlaylist, layoutServerStatus, tabLive, tabMovies, tabSeries,
                    tabSettings, tvAppVersion, tvDateTime, tvDeviceCode, tvDisclaimer, tvExpiry, tvMessage,
                    tvServerStatus, viewServerDot);
        }
        // Reached only through a break. getResourceName turns the numeric ID into a readable
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // For example, if tvExpiry were absent, the twenty earlier lookups succeed, id stays at
        // R.id.tvExpiry, and the exception names that resource instead of returning a binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
