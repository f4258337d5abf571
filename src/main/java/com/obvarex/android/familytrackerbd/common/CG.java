package com.obvarex.android.familytrackerbd.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obvarex.android.familytrackerbd.AppUtils;
import com.obvarex.android.familytrackerbd.TrackerDatabase;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The upload service, started every 5 minutes. In a background thread it sends the queued location
 * records ('B') over TCP, then stops. For every packet the server answers its header bytes [0..4]:
 * the kind at [2] and the packet's last id in [0], [1], [3], [4]. The acknowledged records are
 * deleted; the type-A packet (0x40) that buildPacket makes once nothing is queued ends the upload.
 */
public class CG extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				upload();
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void upload() {
		TrackerDatabase database = new TrackerDatabase(this);
		database.open();
		try (Socket socket = new Socket(AppUtils.getServerName(this), AppUtils.getServerTcpPort(this))) {
			socket.setSoTimeout(30000);
			OutputStream out = socket.getOutputStream();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] ack = new byte[5];
			do {
				out.write(database.buildPacket(0x42, 100));
				out.flush();
				in.readFully(ack);
			} while (ack[2] != 0x40 && database.deleteCommand(ack[2] & 0xff,
					((ack[0] & 0xff) << 24) | ((ack[1] & 0xff) << 16) | ((ack[3] & 0xff) << 8) | (ack[4] & 0xff)));
		} catch (IOException e) {
			Log.e("FamilyTrackerBD", "CG: upload failed", e);
		} finally {
			database.close();
		}
	}
}
