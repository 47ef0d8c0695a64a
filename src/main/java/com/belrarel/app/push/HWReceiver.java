package com.belrarel.app.push;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.weiliu.library.LogUtil;

/**
 * <p/>
 * 继承 PushReceiver,重写对应的事件接口
 */

public class HWReceiver extends PushReceiver {
	/**
	 * The base PushReceiver handling runs in every override here, so dropping a super call loses
	 * the library's default behavior.
	 */
	private static final String TAG = HWReceiver.class.getName();

	/**
	 * 重写onEvent
	 * context 上下文
	 * event 事件
	 * extras 扩展字段
	 */
	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		// The base class processes the event first, then the call is logged.
		super.onEvent(context, event, extras);
		LogUtil.d(TAG, "onEvent() called with: " + "context = [" + context + "], arg1 = [" + event + "], arg2 = [" + extras + "]");
	}

	/**
	 * 重写onPushMsg
	 * context 上下文
	 * msg 透传型消息内容
	 * bundle 扩展字段
	 */
	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		LogUtil.d(TAG, "onPushMsg() called with: " + "context = [" + context + "]," + "arg2 = [" + bundle + "]");
		// Returns the base class result unchanged; the message bytes are neither logged nor parsed
		// here.
		return super.onPushMsg(context, msg, bundle);
	}

	/**
	 * 重写 onPushMsg
	 * context 上下文
	 * msg 透传型消息内容
	 * token 消息token
	 */
	@Override
	public void onPushMsg(Context context, byte[] msg, String token) {
		LogUtil.d(TAG, "onPushMsg() called with: " + "context = [" + context + "], " + "arg2 = [" + token + "]");
		super.onPushMsg(context, msg, token);
	}

	/**
	 * 重写onPushState
	 * context 上下文
	 * pushState  push连接状态
	 */
	@Override
	public void onPushState(Context context, boolean pushState) {
		LogUtil.d(TAG, "onToken: ");
		super.onPushState(context, pushState);
	}

	/**
	 * 重写 onToken
	 * context 上下文
	 * token 应用在华为 Push 平台申请到的token
	 * bundle 扩展字段
	 */
	@Override
	public void onToken(Context context, String token, Bundle extras) {
		// The token is logged in full after the base class has processed it.
		super.onToken(context, token, extras);
		LogUtil.d(TAG, "onToken() called with: " + "context = [" + context + "], arg1 = [" + token + "], arg2 = [" + extras + "]");
	}

	/**
	 * 重写onToken
	 * context 上下文
	 * token 应用在华为 Push 平台申请到的token。
	 */
	@Override
	public void onToken(Context context, String token) {
		super.onToken(context, token);
		LogUtil.d(TAG, "onToken() called with: " + "context = [" + context + "], arg1 = [" + token + "]");
	}


}
