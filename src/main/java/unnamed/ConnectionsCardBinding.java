/*
 * Wraps the views of the cardview_connections layout so callers reach them as typed fields instead
 * of repeated lookups. inflate builds the layout and hands its root to bind. bind looks up eight
 * child views by ID under that root, in a fixed order, and builds the binding only once every one
 * is found. The root itself must be a FrameLayout, since bind casts it and getRoot returns it.
 */
package unnamed;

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

import com.ultratvneo.purple.player.R;

/**
 * View binding for the connection card layout; holds references to the views it contains.
 */
public final class ConnectionsCardBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final LinearLayout linearBottom;

    @NonNull
    public final LinearLayout llMain;

    @NonNull
    public final ImageView mediaImage;

    @NonNull
    public final TextView textExpireDate;

    @NonNull
    public final TextView textName;

    @NonNull
    public final TextView textUrl;

    @NonNull
    public final TextView txtDefaultConnectionView;

    @NonNull
    public final TextView txtDnsTitle;

    /**
     * Stores each view as passed, with no checks; bind is the path that ensures each one was
     * actually found.
     */
    public ConnectionsCardBinding(
            @NonNull FrameLayout rootView,
            @NonNull LinearLayout linearBottom,
            @NonNull LinearLayout llMain,
            @NonNull ImageView mediaImage,
            @NonNull TextView textExpireDate,
            @NonNull TextView textName,
            @NonNull TextView textUrl,
            @NonNull TextView txtDefaultConnectionView,
            @NonNull TextView txtDnsTitle
    ) {
        this.rootLayout = rootView;
        this.linearBottom = linearBottom;
        this.llMain = llMain;
        this.mediaImage = mediaImage;
        this.textExpireDate = textExpireDate;
        this.textName = textName;
        this.textUrl = textUrl;
        this.txtDefaultConnectionView = txtDefaultConnectionView;
        this.txtDnsTitle = txtDnsTitle;
    }

    @NonNull
    public static ConnectionsCardBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so when a lookup fails it still holds the ID that
        // was missing, and the error below reports that ID.
        int id = R.id.linear_bottom;

        // findChildViewById returns null when no view under rootView has this ID; if the view
        // found has another type, the cast throws ClassCastException instead.
        LinearLayout linearBottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (linearBottomLayout != null) {
            id = R.id.ll_main;
            LinearLayout mainLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainLayout != null) {
                id = R.id.media_image;
                ImageView mediaImage = (ImageView)ViewBindings.findChildViewById(rootView, id);
                if (mediaImage != null) {
                    id = R.id.text_expire_date;
                    TextView textExpireDate = (TextView)ViewBindings.findChildViewById(rootView, id);
                    if (textExpireDate != null) {
                        id = R.id.text_name;
                        TextView textName = (TextView)ViewBindings.findChildViewById(rootView, id);
                        if (textName != null) {
                            id = R.id.text_url;
                            TextView textUrl = (TextView)ViewBindings.findChildViewById(rootView, id);
                            if (textUrl != null) {
                                id = R.id.txt_default_connection_view;
                                TextView txtDefaultConnectionView = (TextView)ViewBindings.findChildViewById(rootView, id);
                                if (txtDefaultConnectionView != null) {
                                    id = R.id.txtDnsTitle;
                                    TextView txtDnsTitle = (TextView)ViewBindings.findChildViewById(rootView, id);
                                    if (txtDnsTitle != null) {
                                        // Reached only when all eight lookups succeeded; the root
                                        // is cast here, so a root that is not a FrameLayout fails
                                        // with ClassCastException.
                                        return new ConnectionsCardBinding(
                                                (FrameLayout)rootView,
                                                linearBottomLayout,
                                                mainLayout,
                                                mediaImage,
                                                textExpireDate,
                                                textName,
                                                textUrl,
                                                txtDefaultConnectionView,
                                                txtDnsTitle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: if text_url is absent, the first six lookups pass, id still holds
        // R.id.text_url, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ConnectionsCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that parent, when given, still supplies layout params for
        // the root; the root is then added by hand below.
        View root = inflater.inflate(R.layout.cardview_connections, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }

        return ConnectionsCardBinding.bind(root);
    }

    @NonNull
    public static ConnectionsCardBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is never attached.
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
