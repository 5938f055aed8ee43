// Stand-in for the push service's "notification opened" result.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {
    public final Notification notification = new Notification();
    public final OSNotificationAction action = new OSNotificationAction();

    public static class Notification {
        public final Payload payload = new Payload();
    }

    public static class Payload {
        /**
         * Never filled here; the SDK sets it from the push data.
         */
        public JSONObject additionalData;
        public String launchURL;
    }
}
