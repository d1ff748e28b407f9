/*
 * Keeps one MQTT connection in the static client. Each start command reads deviceID from
 * preferences and connects on a new thread. connect and actionStop both run under the PushService
 * class lock, so a stop and a connect never interleave. Incoming messages are decoded, split into
 * five fields and turned into an Intent for MQTTMessageActivity. A stop closes the client before
 * stopping the service.
 */
package com.evrelia.itaxi.service;

/*
 * 推送服务: the logged-in user's notices over MQTT (broker ServerConfig.MQTTHOST, client id
 * "itaxi" + deviceID, topic "AL/U/" + deviceID, deviceID = the user's UserID in pref).
 * Payload = ServerUtil.encoderBASE64ForMqtt of the UTF-8 text "id|flag|istwo|title|message":
 * id the notice's id, flag "1" asks for the receipt "UserID|id|已收到" on topic "AL/A2" (QoS 1,
 * Base64 the same way, through CommonActivity.publishMessage),
 * istwo "1" shows two buttons, then the title and the message (the message may hold "|").
 * Each notice opens MQTTMessageActivity.
 */

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evrelia.itaxi.MQTTMessageActivity;
import com.evrelia.itaxi.util.ServerConfig;
import com.evrelia.itaxi.util.ServerUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class PushService extends Service {
	// 当前连接，未连接时为null
	public static MqttClient client = null;

	/**
	 * Every call reaches onStartCommand, which spawns a connect thread; a repeat start for the
	 * same user ends early inside connect.
	 */
	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, PushService.class));
	}

	// Waits for a connect under way, so a stop always finds its connection.
	public static synchronized void actionStop(Context ctx) {
		close();
		ctx.stopService(new Intent(ctx, PushService.class));
	}

	// Callers hold the class lock.
	private static void close() {
		if (client != null) {
			// A lost connection is closed all the same, or the client would reconnect on its own.
			try {
				// Disconnect is only tried on a live connection, but close runs either way.
				if (client.isConnected()) {
					client.disconnect();
				}
				client.close(true);
			} catch (MqttException e) {
				e.printStackTrace();
			}
			// Cleared so that the next connect builds a new client for whichever user starts next.
			client = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read on the calling thread and captured, so the thread connects for the user stored at
		// the time of this start.
		final String deviceID = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE).getString("deviceID", "");
		new Thread(new Runnable() {
			public void run() {
				connect(deviceID);
			}
		}).start();
		// START_STICKY lets the system restart the service after it is killed, and the restart
		// runs onStartCommand again, which reconnects. The intent is never read, so a null intent
		// on restart is harmless.
		return START_STICKY;
	}

	// One connection at a time: a start for the connected user changes nothing; another user's goes.
	private void connect(String deviceID) {
		synchronized (PushService.class) {
			// Client ids embed the deviceID, so equal ids mean the same user; for example,
			// deviceID 42 gives "itaxi42".
			if (client != null && client.getClientId().equals("itaxi" + deviceID)) {
				return;
			}
			close();
			try {
				// MemoryPersistence keeps in-flight QoS state only in memory, so that state is
				// lost with the process.
				MqttClient c = new MqttClient(ServerConfig.MQTTHOST, "itaxi" + deviceID, new MemoryPersistence());
				c.setCallback(new MqttCallback() {
					public void messageArrived(String topic, MqttMessage message) {
						// An exception here would drop the connection, so a bad notice is only logged.
						try {
							// The limit of 5 keeps any "|" inside the message: "7|1|0|Hi|a|b"
							// splits into 7, 1, 0, Hi and a|b. A notice with fewer than five
							// fields throws below and lands in the catch.
							String[] fields = ServerUtil.decoderBASE64ForMqtt(new String(message.getPayload(), "UTF-8")).split("\\|", 5);
							Intent intent = new Intent(PushService.this, MQTTMessageActivity.class);
							intent.putExtra("show_title", fields[3]);
							intent.putExtra("show_message", fields[4]);
							intent.putExtra("isclose", false);
							intent.putExtra("istwo", "1".equals(fields[2]));
							// The id and flag travel together, as in "7|1", so the opened screen
							// receives both.
							intent.putExtra("mesid", fields[0] + "|" + fields[1]);
							// This flag is needed because a Service context has no task of its own
							// to start an activity in.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void connectionLost(Throwable cause) {
					}

					public void deliveryComplete(IMqttDeliveryToken token) {
					}
				});
				MqttConnectOptions options = new MqttConnectOptions();
				// The client reconnects by itself after a drop, which is why connectionLost can
				// stay empty.
				options.setAutomaticReconnect(true);
				// The broker keeps the subscription and the notices across reconnects.
				options.setCleanSession(false);
				c.connect(options);
				// QoS 1 delivers each notice at least once, so the same id can arrive twice.
				c.subscribe("AL/U/" + deviceID, 1);
				// client is set only after connect and subscribe both succeed. On a failure it
				// stays null, and the next start tries again.
				client = c;
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}
}
