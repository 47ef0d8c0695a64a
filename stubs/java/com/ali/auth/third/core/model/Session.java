/* Stand-in for the Alibaba Baichuan (ali.auth) sign-in SDK, not served by any registry: the signed-in
   Taobao user. */
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String openId;
}
