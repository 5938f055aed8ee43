// Stand-in for the push service's notification action.
package com.onesignal;

public class OSNotificationAction {
    public ActionType type = ActionType.Opened;

    public enum ActionType { Opened, ActionTaken }
}
