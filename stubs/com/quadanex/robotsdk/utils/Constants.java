package com.quadanex.robotsdk.utils;

/**
 * Stand-in for the robot SDK's constants, which are not served: only the cloud server's address,
 * here the local stand-in server (CloudServerStub). Not final, so a run can point it elsewhere.
 */
public class Constants {

    public static String MQTT_HTTP_SERVER_URL = "http://127.0.0.1:8765";
}
