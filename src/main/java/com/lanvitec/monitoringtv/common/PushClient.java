/*
 * Links an Activity to the push service over Messenger IPC and forwards pushed events to a
 * PushListener. add builds a client whose constructor creates the service connection and a
 * Messenger around ClientHanlder, then starts and binds the service. Once bound,
 * onServiceConnected wraps the binder as the server messenger and sends a MESSAGE_CLIENT message
 * carrying MESSAGE_CONNECT, with the client messenger as replyTo. Replies tagged MESSAGE_SERVER
 * reach ClientHanlder, which picks a listener call by message code. remove sends
 * MESSAGE_DISCONNECT when both messengers exist and then unbinds.
 */
package com.lanvitec.monitoringtv.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lanvitec.monitoringtv.data.bean.TVParamterData;
import com.lanvitec.monitoringtv.data.bean.TVPublishData;
import com.itsnows.upgrade.uitl.IntentUtil;
import com.orhanobut.logger.Logger;

import java.lang.ref.SoftReference;

public class PushClient {
	
	private static final String TAG = PushClient.class.getName();
	
	/**
	 * Rises with each add and falls in onServiceDisconnected; remove does not change it.
	 */
	private static volatile int count = 0;
	
	private Activity activity;
	/**
	 * Set only after a connect message is sent without RemoteException, and cleared after a
	 * disconnect send.
	 */
	private boolean isConnect;
	private PushServiceConnection connection;
	private PushListener pushListener;
	private Messenger server;
	private Messenger client;
	
	private PushClient(Activity activity, PushListener pushListener) {
		this.activity = activity;
		this.pushListener = pushListener;
		init();
	}
	
	public synchronized static PushClient add(Activity activity, PushListener pushListener) {
		if (activity == null) {
			throw new IllegalArgumentException("Context can not be null");
		}
		count++;
		// The constructor starts binding at once, so the returned client is already connecting.
		return new PushClient(activity, pushListener);
	}
	
	public static int getCount() {
		return count;
	}
	
	private void init() {
		if (connection == null) {
			connection = new PushServiceConnection(this);
		}
		
		if (client == null) {
			// Handler's no-argument constructor takes the current thread's Looper, so add must run
			// on a Looper thread, and listener calls arrive on that thread.
			ClientHanlder hanlder = new ClientHanlder(this);
			client = new Messenger(hanlder);
		}
		
		if (!isConnect) {
			bindServer();
		}
	}
	
	public boolean isConnect() {
		return isConnect;
	}
	
	public void remove() {
		// Both messengers are needed to send the disconnect; server is null until the service
		// connects.
		if (client != null && server != null) {
			disconnectServer();
		}
		
		if (activity != null && connection != null) {
			unbindServer();
		}
	}
	
	private void bindServer() {
		Intent intent = new Intent(Constants.ACTION_PUSH_SERVICE);
		// Starting the service as well as binding keeps it running after this client unbinds.
		activity.startService(IntentUtil.createExplicitFromImplicitIntent(activity, intent));
		activity.bindService(IntentUtil.createExplicitFromImplicitIntent(activity, intent), connection, Context.BIND_ABOVE_CLIENT);
	}
	
	private void connectServer() {
		try {
			Message msg = Message.obtain();
			// replyTo gives the service the client messenger, so its MESSAGE_SERVER replies can
			// reach ClientHanlder.
			msg.replyTo = client;
			msg.what = Constants.MESSAGE_CLIENT;
			msg.setData(new Bundle());
			msg.getData().putInt("message_code", Constants.MESSAGE_CONNECT);
			server.send(msg);
			isConnect = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private void disconnectServer() {
		try {
			Message msg = Message.obtain();
			msg.replyTo = client;
			msg.what = Constants.MESSAGE_CLIENT;
			msg.setData(new Bundle());
			msg.getData().putInt("message_code", Constants.MESSAGE_DISCONNECT);
			server.send(msg);
			isConnect = false;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private void unbindServer() {
		activity.unbindService(connection);
	}
	
	private static class PushServiceConnection implements ServiceConnection{

		/**
		 * A soft reference lets the PushClient be reclaimed; once it is cleared, each callback
		 * returns without acting.
		 */
		private SoftReference<PushClient> reference;
		
		public PushServiceConnection(PushClient client) {
			reference = new SoftReference<>(client);
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			PushClient client = reference.get();
			if (client == null) {
				return;
			}
			client.server = new Messenger(service);
			client.connectServer();
			Logger.t(TAG).d("onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Decremented before the null check, so count falls even when the client is already
			// gone.
			count--;
			PushClient client = reference.get();
			if (client == null) {
				return;
			}
			// Once these are null, remove() skips the disconnect message; the binding stays, and
			// remove() still unbinds it.
			client.server = null;
			client.client = null;
			Logger.t(TAG).d("onServiceDisconnected");
		}
		
	}
	
	private static class ClientHanlder extends Handler {

		private SoftReference<PushClient> reference;
		
		private ClientHanlder(PushClient client) {
			reference = new SoftReference<>(client);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PushClient client = reference.get();
			if (client == null) {
				return;
			}
			// Messages with any other what, and unknown codes, fall through to the default
			// Handler.
			if (msg.what == Constants.MESSAGE_SERVER) {
				Bundle data = msg.getData();
				int code = data.getInt("message_code");
				if (code == Constants.MESSAGE_PUSH_CONNECTING) {
					if (client.pushListener != null) {
						client.pushListener.onConnecting();
					}
					return;
				} else if (code == Constants.MESSAGE_PUSH_CONNECTED) {
					if (client.pushListener != null) {
						client.pushListener.onConnected();
					}
					return;
				} else if (code == Constants.MESSAGE_PUSH_DISCONNECT) {
					if (client.pushListener != null) {
						client.pushListener.onDisconnect();
					}
					return;
				} else if (code == Constants.MESSAGE_PUSH_AUTH) {
					// For this code the bundle must carry a TVParamterData under
					// "message_content", or the cast throws.
					TVParamterData content = (TVParamterData) data.getSerializable("message_content");
					if (client.pushListener != null) {
						client.pushListener.onAuth(content);
					}
					return;
				} else if (code == Constants.MESSAGE_PUSH_BUSINESS) {
					TVPublishData content = (TVPublishData) data.getSerializable("message_content");
					if (client.pushListener != null) {
						client.pushListener.onBusiness(content);
					}
					return;
				} else if (code == Constants.MESSAGE_PUSH_ADVERTS) {
					// Advert pushes are consumed here with no listener method called.
					return;
				} else if (code == Constants.MESSAGE_PUSH_UPGRADE) {
					if (client.pushListener != null) {
						client.pushListener.onUpgrade();
					}
					return;
				} else if (code == Constants.MESSAGE_PUSH_HEARTBEAT) {
					if (client.pushListener != null) {
						client.pushListener.onHeartbeat();
					}
					return;
				}
			}
			super.handleMessage(msg);
		}
		
	}
	
}
