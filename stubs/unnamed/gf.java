package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** Stand-in for the support library's notification compat; its builder hands on to the platform's. */
public final class gf {

    /** The notification builder. */
    public static final class b {
        private final Notification.Builder builder;

        public b(Context context) {
            builder = new Notification.Builder(context);
        }

        /** The title. */
        public b a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** The text. */
        public b b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** The small icon. */
        public b a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** The content intent. */
        public b a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** The progress. */
        public b a(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        /** Builds the notification. */
        public Notification b() {
            return builder.build();
        }
    }
}
