// Replacement of the AMPS asset library for this project: told on the main thread whether the
// server's catalog loaded.
package com.dmo.ampslib;

public interface DMOAssetManagerDelegateProtocol {
	void assetManagerServerListDidFinishLoading();

	void assetManagerServerListDidFailWithError(Throwable error);
}
