// Replacement of the AMPS asset library for this project: copies one asset's file from the server
// to its destination and keeps how far it got.
package com.dmo.ampslib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DMOAssetDownloader {
	public static class Item {
		private final String destination;

		Item(String destination) {
			this.destination = destination;
		}

		public String getDestination() {
			return destination;
		}
	}

	private final Item item;
	private volatile float percentDown = 0;
	private volatile boolean stopped = false;

	DMOAssetDownloader(String destination) {
		item = new Item(destination);
	}

	public Item getItem() {
		return item;
	}

	/** From 0 to 100. */
	public float getPercentDown() {
		return percentDown;
	}

	void stop() {
		stopped = true;
	}

	boolean isStopped() {
		return stopped;
	}

	/** Runs onProgress after each block written. */
	void download(URL source, Runnable onProgress) throws IOException {
		File destination = new File(item.getDestination());
		destination.getParentFile().mkdirs();
		URLConnection connection = source.openConnection();
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
			long length = connection.getContentLengthLong();
			long done = 0;
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1; ) {
				if (stopped) {
					throw new IOException("download stopped");
				}
				out.write(buffer, 0, read);
				done += read;
				percentDown = length > 0 ? Math.min(100f, 100f * done / length) : 0;
				onProgress.run();
			}
		}
		percentDown = 100;
	}
}
