// Stand-in for the WeChat SDK's ConstantsAPI: command type numbers (not the vendor's code).
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
}
