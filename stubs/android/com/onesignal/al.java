// Stand-in for the push service's "notification opened" result: a.d.f is the additional data,
// a.d.k the launch URL, b.a the action type.
package com.onesignal;

public class al {
    public final Notification a = new Notification();
    public final Action b = new Action();

    public static class Notification {
        public final Payload d = new Payload();
    }

    public static class Payload {
        public Object f;
        public String k;
    }

    public static class Action {
        public ak.a_2 a = ak.a_2.Opened;
    }
}
