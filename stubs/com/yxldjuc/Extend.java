// Stand-in for the channel SDK (com.yxldjuc), a sign-in and billing service that cannot be had here.
// Channel type and extra settings are what the channel is set up with (by a run or a test).
package com.yxldjuc;

import java.util.HashMap;
import java.util.Map;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    private int channelType;
    private final Map<String, String> extras = new HashMap<String, String>();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setExtrasConfig(String key, String value) {
        extras.put(key, value);
    }

    public String getExtrasConfig(String key) {
        return extras.get(key);
    }
}
