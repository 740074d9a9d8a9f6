// Replacement of the AMPS asset library for this project: one catalog entry, read from and written
// to JSON with the keys of the server's catalog.json, plus the local downloaded and verified flags.
package com.dmo.ampslib;

import org.json.JSONException;
import org.json.JSONObject;

public class DMOAsset {
	private final String assetName;
	private String assetVersion;
	private final String fileName;
	private final long fileSizeOnServer;
	private final long fileSizeUncompressed;
	private final String assetQuality;
	private final String locale;
	private final boolean archive;
	private final boolean compoundAsset;
	private boolean downloaded;
	private boolean verified;

	DMOAsset(JSONObject entry) throws JSONException {
		assetName = entry.getString("name");
		assetVersion = entry.optString("version", null);
		fileName = entry.getString("fileName");
		fileSizeOnServer = entry.optLong("size");
		fileSizeUncompressed = entry.optLong("sizeUncompressed");
		assetQuality = entry.optString("quality", null);
		locale = entry.optString("locale", null);
		archive = entry.optBoolean("archive");
		compoundAsset = entry.optBoolean("compound");
		downloaded = entry.optBoolean("downloaded");
		verified = entry.optBoolean("verified");
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("name", assetName).put("version", assetVersion).put("fileName", fileName)
				.put("size", fileSizeOnServer).put("sizeUncompressed", fileSizeUncompressed)
				.put("quality", assetQuality).put("locale", locale).put("archive", archive)
				.put("compound", compoundAsset).put("downloaded", downloaded).put("verified", verified);
	}

	public String getAssetName() { return assetName; }
	public String getAssetVersion() { return assetVersion; }
	public void setAssetVersion(String version) { assetVersion = version; }
	public String getFileName() { return fileName; }
	public long getFileSizeOnServer() { return fileSizeOnServer; }
	public long getFileSizeUncompressed() { return fileSizeUncompressed; }
	public String getAssetQuality() { return assetQuality; }
	public String getLocale() { return locale; }
	public boolean isArchive() { return archive; }
	public boolean isCompoundAsset() { return compoundAsset; }
	public boolean isDownloaded() { return downloaded; }
	public void setDownloaded(boolean isDownloaded) { downloaded = isDownloaded; }
	public boolean isVerified() { return verified; }
	public void setVerified(boolean isVerified) { verified = isVerified; }
}
