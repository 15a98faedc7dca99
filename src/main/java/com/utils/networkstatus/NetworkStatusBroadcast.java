/*
 * Watches connectivity broadcasts and reports changes to an OnNetwordStatusListener. After
 * registerReceiver, each CONNECTIVITY_ACTION makes onReceive look for the active connected network
 * among NetworkUtils.NETWORK_TYPES. A changed type name is stored through setCurrNetworkName,
 * which also builds netWorkMsg, before the listener receives updateStatus. When the active network
 * is lost, the name is reset and updateNotNetwork is called.
 */
package com.utils.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.utils.NetworkUtils;

public class NetworkStatusBroadcast extends BroadcastReceiver {

	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	private int currNetworkType;
	/**
	 * An empty name means no network is known yet or it was lost; this decides which message is
	 * built.
	 */
	private String currNetworkName = "";
	private String netWorkMsg = "";
	private Context context;
	private OnNetwordStatusListener onNetwordStatusListener;

	public NetworkStatusBroadcast(Context context){
		this.context = context;
	}
	public NetworkStatusBroadcast(Context context,OnNetwordStatusListener onNetwordStatusListener) {
		this.context = context;
		this.onNetwordStatusListener = onNetwordStatusListener;
	}

	public OnNetwordStatusListener getOnNetwordStatusListener() {
		return onNetwordStatusListener;
	}

	public void setOnNetwordStatusListener(
			OnNetwordStatusListener onNetwordStatusListener) {
		this.onNetwordStatusListener = onNetwordStatusListener;
	}

	public synchronized String getCurrNetworkName() {
		return currNetworkName;
	}

	private synchronized void setCurrNetworkName(String currNetworkName) {
		// The message reads currNetworkType, so callers set it first. An old empty name with a new
		// non-empty one is a fresh connection; a new empty name means no network; anything else is
		// a switch, such as WIFI to MOBILE.
		if("".equals(this.currNetworkName)&&!"".equals(currNetworkName)){
			//当启动应用没有联网的时候
			netWorkMsg = "已连接到:" + NetworkUtils.NETWORK_TYPES.get(currNetworkType);
		}else if("".equals(currNetworkName)){
			netWorkMsg = "没有可用的网络";
		} else {
			//当联网的时候，切换不同的网络(如移动4G切换到移动3G，或者wifi切到移动等)
			netWorkMsg = "已切换到:" + NetworkUtils.NETWORK_TYPES.get(currNetworkType);
		}
		this.currNetworkName = currNetworkName;
	}

	public String getNetWorkMsg() {
		return netWorkMsg;
	}

	public void registerReceiver(){
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is registered on the constructor's context, not the one onReceive receives.
		context.registerReceiver(NetworkStatusBroadcast.this, statusFilter);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a listener the broadcast is ignored and no state changes, so the stored name can
		// fall behind the real network.
		if(onNetwordStatusListener==null){
			return ;
		}
		try {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 获得ConnectivityManager对象
				connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// 获取ConnectivityManager对象对应的NetworkInfo对象
				// 获取当前的网络状态
				info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					for(int i = 0; i < NetworkUtils.NETWORK_TYPES.size(); i++){
						int ntid= NetworkUtils.NETWORK_TYPES.keyAt(i);
						NetworkInfo ninfo = connectivityManager.getNetworkInfo(ntid);
						if(ninfo==null)		//某些用户连接不到互联网,ninfo=null
							continue;
						NetworkInfo.State State = ninfo.getState();
						if( info.isConnected() && NetworkInfo.State.CONNECTED==State && ntid==info.getType() ){
							//如果是网络未切换的话，不从新调用接口
							if (!currNetworkName.equals(info.getTypeName().toString())) {
								currNetworkType = ntid;
								setCurrNetworkName(info.getTypeName().toString());
								if(onNetwordStatusListener!=null){
									onNetwordStatusListener.updateStatus(this,info,ntid);
								}
								return ;
							}
						}
					}
				} else {
					setCurrNetworkName("");
					onNetwordStatusListener.updateNotNetwork(this);
				}
			}
		} catch (Exception e) {
			// Any failure is reported with null instead of this receiver.
			onNetwordStatusListener.updateNotNetwork(null);
		}

	}
	
}
