/*
 * Maps the numeric codes used in ShareData.ShowList to a Umeng platform, a label and an icon.
 * Codes 6 and 7 have no platform and are handled in ShareData.share as copy-link and save-image.
 * Codes 2 and 3 both target WEIXIN and differ only in label and icon.
 */
package com.belrarel.app.share;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weiliu.belrarel.R;

public enum ShareItemData {
    WEIXIN_CIRCLE(1, SHARE_MEDIA.WEIXIN_CIRCLE, "朋友圈", R.drawable.ic_pyq),
    WEIXIN(2, SHARE_MEDIA.WEIXIN, "微信", R.drawable.ic_weixin),
    WEIXINQUAN(3, SHARE_MEDIA.WEIXIN, "微信群", R.drawable.weixinqun),
    QZONE(4, SHARE_MEDIA.QZONE, "QQ空间", R.drawable.ic_qzone),
    QQ(5, SHARE_MEDIA.QQ, "QQ", R.drawable.ic_qq),
    COPY_LINK(6, null, "复制链接", R.drawable.ic_copy_link),
    SAVE_IMG(7, null, "一键存图", R.drawable.share_pop_save);

    /**
     * Scans the constants linearly and returns null for a code none of them has.
     */
    public static ShareItemData getShareItemData(int code) {
        for (ShareItemData type : values()) {
            if (type.ShareType == code) {
                return type;
            }
        }
        return null;
    }

    public final int ShareType;
    public final SHARE_MEDIA ShareMedia;
    public final String ShareTitle;
    public final int ShareRES;

    ShareItemData(int type, SHARE_MEDIA shareMedia, String title, int iconRes) {
        this.ShareType = type;
        this.ShareMedia = shareMedia;
        this.ShareTitle = title;
        this.ShareRES = iconRes;
    }
}
