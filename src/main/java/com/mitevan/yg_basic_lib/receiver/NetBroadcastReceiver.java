/*
 * Forwards each connectivity broadcast to one monitor as a simple available flag, computed fresh
 * by NetUtil on every broadcast.
 */
package com.mitevan.yg_basic_lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitevan.yg_basic_lib.utils.NetUtil;

/**
 * 网络变化广播：在代码里注册 CONNECTIVITY_ACTION，每次变化把网络是否可用告诉 NetStatusMonitor
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private NetStatusMonitor netStatusMonitor;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a monitor, broadcasts are dropped, including any that arrive before
        // setNetStatusMonitor is called.
        if (netStatusMonitor != null) {
            netStatusMonitor.onNetStatusChanged(NetUtil.isNetworkAvailable(context));
        }
    }

    public void setNetStatusMonitor(NetStatusMonitor netStatusMonitor) {
        this.netStatusMonitor = netStatusMonitor;
    }

    public interface NetStatusMonitor {

        void onNetStatusChanged(boolean isAvailable);
    }
}
