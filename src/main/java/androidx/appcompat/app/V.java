package androidx.appcompat.app;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The view bindings of two of the app's layouts, which the shrinker merged into one class:
 * fragment_file_view, whose binding FileViewerFragment.onCreateView builds once it has checked the
 * views, and the side menu's item row menu_item_view (kind 18), built by MenuAdapter.
 */
public final class V implements ViewBinding {
    private final View rootView;

    /** The file viewer's WebView, or the menu row itself. */
    public final Object b_2;

    /** The file viewer's progress bar, or the menu row's icon. */
    public final Object c_2;

    /** The file viewer's save button, or the menu row's label. */
    public final Object d_2;

    public V(RelativeLayout rootView, WebView fileView, ProgressBar progressBar, Button saveButton) {
        this.rootView = rootView;
        this.b_2 = fileView;
        this.c_2 = progressBar;
        this.d_2 = saveButton;
    }

    /**
     * The menu item row. kind is the layout's number among the merged bindings (18) and changes
     * nothing here.
     */
    public V(ConstraintLayout rootView, int kind, ImageView menuIcon, TextView menuLabel) {
        this.rootView = rootView;
        this.b_2 = rootView;
        this.c_2 = menuIcon;
        this.d_2 = menuLabel;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
