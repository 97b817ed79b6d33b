/*
 * Carries one event over EventBus: a fixed type, plus an optional robot id, serial and message.
 * Each constructor sets only the fields its case needs, so the others stay 0 or null.
 */
package com.quadanex.cleanrobot.bean;

/**
 * EventBus 消息：type 2 连接失败，3 绑定成功（robotId、sn），7 第 45 次重试失败
 */
public class EventMsg {

    private final int type;
    private int robotId;
    private String sn;
    private String msg;

    public EventMsg(int type) {
        this.type = type;
    }

    public EventMsg(int type, int robotId, String sn) {
        this.type = type;
        this.robotId = robotId;
        this.sn = sn;
    }

    public EventMsg(int type, String sn, String msg) {
        this.type = type;
        this.sn = sn;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getSn() {
        return sn;
    }
}
