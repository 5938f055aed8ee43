// Stand-in for the push service (an outside service; nothing is received here). It keeps the
// registered "notification opened" handler, so that the host side (a test, the start example)
// can hand it an opened notification through opened(result).
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static NotificationOpenedHandler openedHandler;
    private static boolean started;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void opened(OSNotificationOpenResult result) {
        if (openedHandler != null) openedHandler.notificationOpened(result);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        // Kept for the builder's shape; nothing is subscribed here.
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            // Only stores the handler; the real init also registers this device with the push
            // service.
            openedHandler = handler;
            started = true;
        }
    }
}
