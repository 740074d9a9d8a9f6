// Replacement of the AMPS asset library for this project. The content server's base URL is the
// system property "ampslib.server" (a file: URL of a folder, or an http URL on this machine); the
// catalog is <server>/<applicationName>/catalog.json and each asset's file lies beside it. Loading
// and downloads run on their own threads; the delegates are called on the main looper.
package com.dmo.ampslib;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DMOAssetManager {
	private final String downloadDir;
	private final String applicationName;
	private final String language;
	private final String qualityMode;
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private final Map<String, DMOAsset> localCatalog = new HashMap<String, DMOAsset>();
	private Map<String, DMOAsset> serverCatalog = new HashMap<String, DMOAsset>();
	private final Map<String, DMOAssetDownloader> currentDownload = new HashMap<String, DMOAssetDownloader>();
	private boolean networkUseWifiOnly = false;

	public DMOAssetManager(String downloadDir, String applicationName, String language, String qualityMode,
			String appVersion, String deviceType, String screenSize) {
		this.downloadDir = downloadDir;
		this.applicationName = applicationName;
		this.language = language;
		this.qualityMode = qualityMode;
		// made at once: the bridge measures its free space before the first download
		new File(downloadDir).mkdirs();
	}

	private URL serverFile(String fileName) throws IOException {
		String server = System.getProperty("ampslib.server");
		if (server == null) {
			throw new IOException("the setting ampslib.server is not set");
		}
		return new URL(server.replaceAll("/+$", "") + "/" + applicationName + "/" + fileName);
	}

	private static String read(URL source) throws IOException {
		try (InputStream in = source.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Map<String, DMOAsset> parse(String catalog) throws JSONException {
		Map<String, DMOAsset> assets = new HashMap<String, DMOAsset>();
		JSONArray entries = new JSONArray(catalog);
		for (int i = 0; i < entries.length(); i++) {
			DMOAsset asset = new DMOAsset(entries.getJSONObject(i));
			assets.put(asset.getAssetName(), asset);
		}
		return assets;
	}

	/** An entry applies unless its quality or locale is set and differs from this manager's. */
	private boolean applies(DMOAsset asset) {
		return (asset.getAssetQuality() == null || asset.getAssetQuality().equals(qualityMode))
				&& (asset.getLocale() == null || asset.getLocale().equals(language));
	}

	public void downloadAssetCatalogFromServerBuildAssetCatalog(boolean buildAssetCatalog,
			final DMOAssetManagerDelegateProtocol delegate) {
		new Thread(() -> {
			try {
				Map<String, DMOAsset> loaded = parse(read(serverFile("catalog.json")));
				loaded.values().removeIf(asset -> !applies(asset));
				mainThread.post(() -> {
					serverCatalog = loaded;
					delegate.assetManagerServerListDidFinishLoading();
				});
			} catch (Exception e) {
				mainThread.post(() -> delegate.assetManagerServerListDidFailWithError(e));
			}
		}).start();
	}

	/** Server assets missing here are added, neither downloaded nor verified. */
	public void appendNewServerAssetsToLocalAssetCatalog() {
		for (DMOAsset asset : serverCatalog.values()) {
			localCatalog.putIfAbsent(asset.getAssetName(), asset);
		}
	}

	public Map<String, DMOAsset> getCurrentLocalAssetCatalog() {
		return localCatalog;
	}

	public DMOAsset assetNamed(String name) {
		return localCatalog.get(name);
	}

	public boolean serverHasNewerVersionForAssetNamed(String name) {
		DMOAsset onServer = serverCatalog.get(name);
		return onServer != null && !Objects.equals(onServer.getAssetVersion(), localCatalog.get(name).getAssetVersion());
	}

	public String latestVersionForAssetNamed(String name) {
		DMOAsset onServer = serverCatalog.get(name);
		return onServer == null ? null : onServer.getAssetVersion();
	}

	public Map<String, DMOAssetDownloader> getCurrentDownload() {
		return currentDownload;
	}

	/**
	 * Copies the asset's file, as the server lists it now, to the download folder. The local entry
	 * then describes that file, and is marked downloaded once it is complete.
	 */
	public void downloadAssetNamed(final String name, String version, boolean archive, boolean compound,
			String key, final DMOAssetDownloaderDelegateProtocol delegate) {
		final DMOAsset asset = serverCatalog.containsKey(name) ? serverCatalog.get(name) : localCatalog.get(name);
		localCatalog.put(name, asset);
		final DMOAssetDownloader downloader = new DMOAssetDownloader(downloadDir + "/" + asset.getFileName());
		currentDownload.put(name, downloader);
		new Thread(() -> {
			mainThread.post(() -> delegate.onAssetDownloadStarted(name));
			try {
				downloader.download(serverFile(asset.getFileName()), () -> mainThread.post(
						() -> delegate.onAssetDownloadProgressUpdate(name, downloader.getPercentDown() / 100)));
				mainThread.post(() -> {
					asset.setDownloaded(true);
					delegate.onAssetDownloadComplete(name);
					finished(name, delegate);
				});
			} catch (Exception e) {
				mainThread.post(() -> {
					if (downloader.isStopped()) {
						delegate.onAssetDownloadCancelled(name);
					} else {
						delegate.onAssetDownloadFailed(name, e);
					}
					finished(name, delegate);
				});
			}
		}).start();
	}

	private void finished(String name, DMOAssetDownloaderDelegateProtocol delegate) {
		currentDownload.remove(name);
		if (currentDownload.isEmpty()) {
			delegate.onAssetDownloadAllFinished();
		}
	}

	public void stopAllDownloads() {
		for (DMOAssetDownloader downloader : currentDownload.values()) {
			downloader.stop();
		}
	}

	public void setNetworkUseWifiOnly(boolean wifiOnly) {
		networkUseWifiOnly = wifiOnly;
	}

	public boolean isAssetFileDownloadedNamed(String fileName, long size) {
		File file = new File(downloadDir, fileName);
		return file.exists() && file.length() == size;
	}

	public void saveLocalAssetCatalogStateToFileAtPath(String path) throws IOException, JSONException {
		JSONArray entries = new JSONArray();
		for (DMOAsset asset : localCatalog.values()) {
			entries.put(asset.toJson());
		}
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(entries.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A missing file throws, and the catalog stays as it was. */
	public void restoreLocalAssetCatalogStateFromFileAtPath(String path) throws IOException, JSONException {
		Map<String, DMOAsset> restored = parse(read(new File(path).toURI().toURL()));
		localCatalog.clear();
		localCatalog.putAll(restored);
	}
}
