/*
 * Starts a view intent for a custom-scheme chat URL built from qq, returning true if startActivity
 * succeeds, or showing a short toast and returning false if it throws, as when no installed app
 * handles the scheme.
 */
package com.belrarel.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class QqChatOpener {
    public static boolean openQqChat(Context context, String qq) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        try{
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        }catch(Exception e){
            // 未安装手Q或安装的版本不支持
            try {
                Toast.makeText(context, "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return false;
        }
    }
}
