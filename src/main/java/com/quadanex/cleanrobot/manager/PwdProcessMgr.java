package com.quadanex.cleanrobot.manager;

import java.util.UUID;

public class PwdProcessMgr {

    /**
     * A new random bind key on every call: 32 hex digits, safe in a URL.
     */
    public String createBindKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
