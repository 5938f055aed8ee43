// Stand-in for the push service's notification action.
package com.onesignal;

public class ak {
    public enum a_2 { Opened, ActionTaken }
}
