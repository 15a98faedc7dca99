/*
 * Callbacks from NetworkStatusBroadcast for a new active network or for none.
 */
package com.utils.networkstatus;

import android.net.NetworkInfo;

public interface OnNetwordStatusListener {
	public void updateStatus(NetworkStatusBroadcast networkStatus,NetworkInfo info,int ntid);
	public void updateNotNetwork(NetworkStatusBroadcast networkStatus);
}
