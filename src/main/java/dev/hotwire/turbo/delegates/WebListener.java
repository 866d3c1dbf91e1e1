package dev.hotwire.turbo.delegates;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

// Handles pull-to-refresh (action selected by the index) and activity results for the delegate.
public final class WebListener implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback {
    public final int a;
    public final TurboWebFragmentDelegate b;

    public WebListener(TurboWebFragmentDelegate delegate, int i) {
        this.a = i;
        this.b = delegate;
    }

    @Override
    public void onActivityResult(Object obj) {
        // The result is cast to androidx.activity.result.ActivityResult; the index plays no part here.
        TurboWebFragmentDelegate.onFileChosen(this.b, (androidx.activity.result.ActivityResult) obj);
    }

    @Override
    public void onRefresh() {
        // Only index 0 calls onWebRefresh; every other value, including negatives, calls onErrorRefresh.
        switch(this.a) {
            case 0:
                TurboWebFragmentDelegate.onWebRefresh(this.b);
                return;
            default:
                TurboWebFragmentDelegate.onErrorRefresh(this.b);
                return;
        }
    }
}
