package com.lanreto.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.lanreto.manager.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches the new apk from the app's web host into external storage, hands it to the package
 * installer and tells the handler: message 0 when handed on, 1 when the download failed.
 */
public class UpdateManager {

	public static final String APK_PATH = "/lanreto/rider.apk";
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	public UpdateManager(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int nResult = 1;
				try {
					File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "rider.apk");
					try (InputStream in = new URL("http://" + AppManager.ServerIP + ":8001" + APK_PATH).openStream();
						 OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0; )
							out.write(buf, 0, n);
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					nResult = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(nResult);
			}
		}).start();
	}
}
