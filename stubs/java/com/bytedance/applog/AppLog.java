// Stand-in for the analytics SDK's AppLog: a device id made once per process (not the vendor's code).
package com.bytedance.applog;

import java.util.UUID;

public final class AppLog {
    private static final String DID = UUID.randomUUID().toString().replace("-", "");

    private AppLog() {}

    public static String getDid() { return DID; }
}
