package com.quadanex.robotsdk.conn.bean;

/**
 * Stand-in for the robot SDK's log upload request, which is not served: the SDK's uploader would
 * take it from EventBus.
 */
public class LogMessage {

    private final String type;
    private final int level;

    public LogMessage(String type, int level) {
        this.type = type;
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }
}
