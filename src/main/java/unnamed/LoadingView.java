/*
 * Switches a container between a progress indicator and a text message. show and showMessage each
 * make the container visible with one child and hide the other, and hide hides all three views.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingView {
    Context context;
    RelativeLayout container;
    AVLoadingIndicatorView indicator;
    TextView messageView;

    public LoadingView(Context context, RelativeLayout container, AVLoadingIndicatorView indicator,
                       TextView messageView) {
        this.context = context;
        this.container = container;
        this.indicator = indicator;
        this.messageView = messageView;
    }

    public void show() {
        // Container and indicator change only when context, indicator and container are all
        // non-null. The message view is hidden under its own null check, so it is hidden even when
        // the container is missing.
        if (context != null && indicator != null && container != null) {
            container.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        }

        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    public void hide() {
        if (context != null && indicator != null && container != null) {
            container.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }

        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    public void showMessage(String message) {
        if (context != null && messageView != null && container != null) {
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            // A null message keeps the view's current text but still makes the view visible.
            if (message != null) {
                messageView.setText(message);
            }
        }

        if (indicator != null) {
            indicator.setVisibility(View.GONE);
        }
    }
}
