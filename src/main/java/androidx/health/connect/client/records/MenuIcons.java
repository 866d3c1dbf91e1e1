package androidx.health.connect.client.records;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * The side menu's icon setter. IconLoader calls it from a
 * background coroutine, so the view is changed on its own thread.
 */
public final class MenuIcons {
    private MenuIcons() {
    }

    /**
     * Shows bitmap as the row's icon, or no icon for null.
     */
    public static void show(ImageView view, Bitmap bitmap) {
        view.post(() -> {
            view.setImageBitmap(bitmap);
            view.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        });
    }
}
