// Stand-in for the push service (an outside service; nothing is received here). It keeps the
// registered "notification opened" handler, so that the host side (a test, the start example)
// can hand it an opened notification through opened(result).
package com.onesignal;

import android.content.Context;

public class ax {
    private static k openedHandler;
    private static boolean started;

    public static a_2 b(Context context) {
        return new a_2();
    }

    public static void opened(al result) {
        if (openedHandler != null) openedHandler.a(result);
    }

    public interface k {
        void a(al result);
    }

    public static class a_2 {
        private k handler;

        public a_2 a(k handler) {
            this.handler = handler;
            return this;
        }

        // Whether a notification opens the app itself; kept for the builder's shape.
        public a_2 a(boolean unsubscribeWhenDisabled) {
            return this;
        }

        public void a() {
            openedHandler = handler;
            started = true;
        }
    }
}
