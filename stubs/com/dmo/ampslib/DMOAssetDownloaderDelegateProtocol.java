// Replacement of the AMPS asset library for this project: told on the main thread how each
// download goes.
package com.dmo.ampslib;

public interface DMOAssetDownloaderDelegateProtocol {
	void onAssetDownloadStarted(String assetName);

	void onAssetDownloadProgressUpdate(String assetName, float progressRatio);

	void onAssetDownloadTotalProgressUpdate(float totalProgressRatio);

	void onAssetDownloadComplete(String assetName);

	void onAssetDownloadFailed(String assetName, Exception error);

	void onAssetDownloadCancelled(String assetName);

	void onAssetDownloadAllFinished();
}
