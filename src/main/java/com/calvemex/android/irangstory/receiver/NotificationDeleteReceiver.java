package com.calvemex.android.irangstory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvemex.android.irangstory.widget.LogUtil;

/**
 * 스와이프 동작으로 알림이 제거되었을 때 발생하는 이벤트를 받는 리시버.
 */
public class NotificationDeleteReceiver extends BroadcastReceiver {
    /**
     * Only logs. Dismissing the notification changes no state.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.logDebugTagged("NotificationDeleteReceiver", "onReceive()");
    }
}
