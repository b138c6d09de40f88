/*
 * Receives push events that PushClient's message handler dispatches by code; onAuth and onBusiness
 * get the payload sent with the message.
 */
package com.lanvitec.monitoringtv.common;

import com.lanvitec.monitoringtv.data.bean.TVParamterData;
import com.lanvitec.monitoringtv.data.bean.TVPublishData;

public interface PushListener {
	
	public void onConnecting();
	
	public void onConnected();
	
	public void onDisconnect();
	
	public void onAuth(TVParamterData paramData);
	
	public void onBusiness(TVPublishData publishData);
	
	public void onAdverts();
	
	public void onUpgrade();
	
	public void onHeartbeat();

}
