// Stand-in for the WeChat SDK's BaseReq: base of requests sent to the sign-in stand-in (not the vendor's code).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
