/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): the platforms the app
   shares to. */
package com.umeng.socialize.bean;

/**
 * Only four of the real enum's many platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
