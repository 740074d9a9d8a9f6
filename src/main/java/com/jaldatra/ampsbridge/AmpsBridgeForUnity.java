package com.jaldatra.ampsbridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;

import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;
import com.jaldatra.extendedunityplayer.IExtendedUnityPlayerListener;
import com.dmo.ampslib.DMOAsset;
import com.dmo.ampslib.DMOAssetDownloaderDelegateProtocol;
import com.dmo.ampslib.DMOAssetManager;
import com.dmo.ampslib.DMOAssetManagerDelegateProtocol;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object receives the player lifecycle events as well as the library's download and catalog
 * callbacks, so all batch state is kept in its fields.
 */
public class AmpsBridgeForUnity implements
IExtendedUnityPlayerListener,
DMOAssetDownloaderDelegateProtocol, DMOAssetManagerDelegateProtocol {
	
	public static AmpsBridgeForUnity instance = new AmpsBridgeForUnity();
	
	/**
	 * Joins the fields of multi-value messages sent to Unity, for example name|||path.
	 */
	private String kParamSeparator   					 	= "|||";
	/**
	 * Fixed receiver for per-asset events (success, failure, progress), while check-for-update and
	 * batch-finished messages go to the name passed to AmpsManager_Init.
	 */
	private String skUnityAmpsManagerName					= "AmpsWrapperSingleton";
	private String skDownloadSucceed    					= "AmpsDownloadSucceed";
	private String skCheckForUpdateFailed					= "AmpsCheckForUpdateFailed";
	private String skCheckForUpdateSucceed					= "AmpsCheckForUpdateSucceed";
	private String skAmpDownloadSucceeded					= "AmpsDownloadSucceeded";
	private String skAmpDownloadFailed						= "AmpsDownloadFailed";
	private String skGlobalDownloadDidFinish				= "AmpsGlobalDownloadDidFinish";
	private String skDownloadDidCompletePercentage			= "AmpsDownloadDidCompletePercentageEvent";

	/**
	 * Holds a bare file name until the first AmpsManager_Init call prefixes it with the app files
	 * directory; later calls do not prefix it again.
	 */
	private String skCatalogFilePath   					 	= "AmpsAssetCatalogList";

	/**
	 * Set on every AmpsManager_Init call and null before the first one.
	 */
	private String sUnityAmpsManagerName;
	/**
	 * Raised by UpdateCatalog when any asset needs work and cleared only by a batch that ends with
	 * no errors, so AmpsManager_DownloadFiles stays allowed after a failed batch.
	 */
	private boolean sNewAssetAvailable   					= false;
	/**
	 * Errors of the current counted batch; forced assets never add to it, and only DownloadAssets
	 * resets it.
	 */
	private int downloadErrorCount							= 0;                                                        

	/**
	 * Each constant's name is sent to Unity as the third field of a failure message.
	 */
	private enum AmpsErrorTypes {
		AmpsConnectionError,
		AmpsInsufficientSpace,
		AmpsFailToStartDownload,
		AmpsFailOnVerify,
        AmpsOtherError;
    }
	
	/**
	 * Counted downloads that were started and have not yet completed or failed; reaching zero ends
	 * the batch.
	 */
	private int toDownloadAsset 			= 0;
	private boolean logEnabled 				= true;
	private DMOAssetManager assetManager 	= null;
	/**
	 * Counted assets by name with their last reported percentage; forced assets never enter it.
	 */
	Map<String, OnDownloadAsset> downloadingList = new HashMap<String, OnDownloadAsset>();
	
	/**
	 * Highest overall fraction sent so far, so a later, lower value is replaced by it, for example
	 * 0.4 after 0.5 is sent as 0.5.
	 */
	private float lastProgress = 0;
	
	/**
	 * Pairs a counted asset with its latest percentage from the download manager.
	 */
	private class OnDownloadAsset {
		public DMOAsset asset;
		public float ratio = 0;
		
		public OnDownloadAsset(DMOAsset asset) {
			this.asset = asset;
		}
	}

	
	/**
	 * Only the first call creates the manager, sets the catalog path and restores the catalog;
	 * later calls only update the log switch and the receiver name.
	 */
	public void AmpsManager_Init(String ampsManagerSingletonName , boolean enableLogs, final String applicationName, final String language, final String qualityMode, final String appVersion
		, final String deviceType, final String screenSize)
	{
		
		logEnabled = enableLogs;
		if(assetManager == null)
		{
			Log("AmpsManager - Initialisation of the bridge");
			assetManager = new DMOAssetManager(
				UnityPlayer.currentActivity.getFilesDir().getAbsolutePath() + "/files",
				applicationName, language, qualityMode, appVersion, deviceType, screenSize
			);
			
			skCatalogFilePath = UnityPlayer.currentActivity.getFilesDir().getAbsolutePath() + "/" + skCatalogFilePath;
			
			Log("Init amps settings : " + applicationName + " , " + language + " , " + qualityMode + " , " + appVersion + " , " + deviceType + " , " + screenSize);
			Log("AmpsManager_Init: files will be downloaded to '" + UnityPlayer.currentActivity.getFilesDir().getAbsolutePath() + "/files'");
			
			// The class is matched exactly, so a subclass of ExtendedUnityPlayer is not registered
			// and the pause and destroy saves never happen for it.
			if(UnityPlayer.currentActivity.getClass() == ExtendedUnityPlayer.class)
			{
				((ExtendedUnityPlayer)UnityPlayer.currentActivity).AddListener(this);
			}
			// Restored before any check, so the downloaded and verified states from the last save
			// decide what UpdateCatalog treats as outdated.
			RestoreCatalog();
			assetManager.setNetworkUseWifiOnly(false);
		}
		
		sUnityAmpsManagerName = ampsManagerSingletonName;
	}
	
	/**
	 * Downloads one named asset as its own counted batch without resetting downloadErrorCount.
	 * When the name is unknown or the download cannot start and nothing else is running, the count
	 * stays zero and the batch finishes at once, so Unity gets the batch-finished message after
	 * the failure message.
	 */
	public void AmpsManager_DownloadFile(String file)
	{
		Log("AmpsManager - DownloadFiles");
		DMOAsset asset = assetManager.getCurrentLocalAssetCatalog().get(file);
		if(asset == null) {
			NotifyUnityDownloadFailed(file, "The asset is not in the catalog.", AmpsErrorTypes.AmpsOtherError);
		} else {
			DownloadCountedAsset(asset);
		}
		if(toDownloadAsset == 0) {
			finishDownloadSequence();
		}
	}
	
	public void AmpsManager_DownloadFiles()
	{
		Log("AmpsManager - AmpsManager_DownloadFiles");
		// Without an earlier check that found work, this only logs and sends nothing to Unity.
		if(sNewAssetAvailable == false){
			Log("AmpsManager - No new asset available, please call Check For Update first");
		}else{
			DownloadAssets();
		}
	}
	
	
	public void AmpsManager_CheckForUpdates(boolean isSkippingCheckForUpdate)
	{
		Log("AmpsManager - Check for update");
        // Skipping the check sends the batch-finished message straight away.
        if(!isSkippingCheckForUpdate) {
            CheckForUpdates();
        } else {
            UnitySendMessage(sUnityAmpsManagerName, skGlobalDownloadDidFinish, "");
        }
	}
		
	private void Log(String data)
	{
        if(logEnabled) {
            android.util.Log.d("BHVR-AMPS-Lib", data);
        }
	}
		
	private void UnitySendMessage(String objectName, String methodName, String data) {
        UnityPlayer.UnitySendMessage(objectName, methodName, data);
	}

    /**
     * Runs once per completion or failure. Forced names are ignored because they were never
     * counted, while a null name counts as not forced and still decrements.
     */
    private void ProcessDownloadEvent(String name)
    {
        if(!IsForcedDownload(name)) {
            toDownloadAsset--;
            Log("Download Asset count :: " + toDownloadAsset);
            if(toDownloadAsset == 0) {
                finishDownloadSequence();
            }
        }
    }

    /**
     * Logs each entry of a directory. A missing directory logs only the header.
     */
    private void listDirectory(String path) {
        Log("---------------------- Directory :: " + path);
        File file = new File(path);
        File []files = file.listFiles();
        // listFiles() returns null when the directory does not exist
        if (files == null)
        {
            return;
        }
        for (int i = 0; i < files.length; i++)
        {
            Log("--:" + files[i].toString());
        }
    }

    /**
     * Resets the batch state and tells Unity the batch is done before asking the library to stop;
     * the error count and the new-asset flag are left as they are.
     */
    private void StopDownloads() {
        toDownloadAsset = 0;
        lastProgress = 0;
        downloadingList.clear();
        UnitySendMessage(sUnityAmpsManagerName, skGlobalDownloadDidFinish, "");
        assetManager.stopAllDownloads();
    }

    /**
     * Forced assets are picked by name substrings. They are fetched as soon as a catalog check
     * finds updates, outside the counted batch. A null name is not forced.
     */
    private boolean IsForcedDownload(String name)
    {
        if (name == null) {
            return false;
        }
        // Matching is by substring, so a name such as "config.json.bak" or "x_Image_Upsell_2" is
        // forced as well.
        return name.contains(".json") || name.contains("Image_Upsell") || name.contains("Image_DisneyBanner");
    }

    /**
     * Starts every forced asset that is missing or outdated by calling DownloadAsset directly,
     * with no space check, counter or progress entry, so their outcomes neither end nor hold up a
     * counted batch.
     */
    private void ForcedDownloadStart()
    {
        // The loop walks a snapshot of the names, so entries added to the catalog while it runs
        // are not visited.
        List<String> catalogCopy = new ArrayList<String>();
        for(String eachName : assetManager.getCurrentLocalAssetCatalog().keySet())
        {
            catalogCopy.add(eachName);
        }

        for (String eachName : catalogCopy)
        {
            if (IsForcedDownload(eachName))
            {
                DMOAsset asset = assetManager.getCurrentLocalAssetCatalog().get(eachName);
                Log("(Force) Looking at :: " + eachName + " || " + asset.isDownloaded() + " || " + assetManager.serverHasNewerVersionForAssetNamed(eachName));
                if (!asset.isDownloaded() || assetManager.serverHasNewerVersionForAssetNamed(eachName))
                {
                    // downloading this asset !
                    DownloadAsset(asset);
                }
            }
        }
    }

    /**
     * Passes only if enough space remains after the asset's uncompressed size; an asset missing
     * from the catalog counts as size zero.
     */
    private boolean isSufficientFileSpaceForAssetNamed(String assetName) {
        String docsDir = UnityPlayer.currentActivity.getFilesDir().getAbsolutePath() + "/files";
        long fileSize=0;
        DMOAsset asset = assetManager.getCurrentLocalAssetCatalog().get(assetName);
        if(asset != null) {
            fileSize = asset.getFileSizeUncompressed();
        }
        StatFs stat = new StatFs(docsDir);

        // The cast keeps blocks times block size from overflowing int on large volumes.
        long free_memory= ((long)stat.getAvailableBlocks() * stat.getBlockSize());
        // 10 MiB must stay free: with 50 MiB available and a 45 MiB asset, 5 MiB would remain and
        // the check fails.
        long minMem = (1024*1024*10);
        return (free_memory - fileSize) >= minMem;
    }

	/**
	 * Starts a counted batch of every non-forced asset that is missing or has a newer server
	 * version. If none start, the batch finishes at once so Unity still gets the batch-finished
	 * message.
	 */
	private void DownloadAssets()
	{
		downloadErrorCount = 0;
        List<String> catalogCopy = new ArrayList<String>();
        for(String eachName : assetManager.getCurrentLocalAssetCatalog().keySet())
        {
            catalogCopy.add(eachName);
        }

		for (String eachName : catalogCopy)
		{
            if (!IsForcedDownload(eachName))
            {
                DMOAsset asset = assetManager.getCurrentLocalAssetCatalog().get(eachName);
                Log("Looking at :: " + eachName + " || Is downloaded :: " + asset.isDownloaded() + " || Has a newer version :: " + assetManager.serverHasNewerVersionForAssetNamed(eachName));
                if (!asset.isDownloaded() || assetManager.serverHasNewerVersionForAssetNamed(eachName)) {
                    DownloadCountedAsset(asset);
                }
            }
		}

		if(toDownloadAsset == 0) {
			finishDownloadSequence();
        }
	}

    /**
     * Starts one asset of the counted batch, whose progress and end reach Unity.
     */
    private void DownloadCountedAsset(DMOAsset asset)
    {
        String eachName = asset.getAssetName();
        // downloading this asset !
        asset.setDownloaded(false);
        // A space failure returns before the asset is listed or counted, so it never affects the
        // batch end.
        if (!isSufficientFileSpaceForAssetNamed(eachName))
        {
            downloadErrorCount++;
            NotifyUnityDownloadFailed(eachName, "There is not enough memory available.", AmpsErrorTypes.AmpsInsufficientSpace);
            return;
        }
        try {
            Log("Starting download of :: " + eachName + " || " + assetManager.serverHasNewerVersionForAssetNamed(eachName));
            // Registered before the download starts so progress callbacks can find it.
            // The counter is raised only if DownloadAsset requested the download.
            downloadingList.put(eachName, new OnDownloadAsset(asset));
            if (!DownloadAsset(asset)) {
                throw new Exception("No version is known for this asset.");
            }
            toDownloadAsset++;
        } catch (Exception e) {
            Log("There was an exception while downloading " + asset.getAssetName() + " :: " + e.getMessage());
            downloadingList.remove(eachName);
            downloadErrorCount++;
            NotifyUnityDownloadFailed(eachName, e.getMessage(), AmpsErrorTypes.AmpsFailToStartDownload);
        }
    }

    /**
     * Ends a counted batch. The new-asset flag is cleared only when no error occurred, so
     * AmpsManager_DownloadFiles can be called again to retry. The directory listings go only to
     * the log.
     */
    private void finishDownloadSequence() {
        downloadingList.clear();
        if (downloadErrorCount == 0)
        {
            sNewAssetAvailable = false;
        }
        lastProgress = 0;
        UnitySendMessage(sUnityAmpsManagerName, skGlobalDownloadDidFinish, "");
        listDirectory(UnityPlayer.currentActivity.getFilesDir().getAbsolutePath() + "/files");
        listDirectory(UnityPlayer.currentActivity.getFilesDir().getAbsolutePath());
    }

	
	/**
	 * Runs whether the catalog request succeeded or failed. An asset needs work when it is not
	 * downloaded, not verified or has a newer server version. The flag is never cleared here, so a
	 * true value left from an unfinished earlier batch also reports success. On success the forced
	 * downloads start before Unity is told.
	 */
	private void UpdateCatalog(String errorMsg)
	{
		int count = 0;

        List<String> catalogCopy = new ArrayList<String>();
        for(String eachName : assetManager.getCurrentLocalAssetCatalog().keySet())
        {
            catalogCopy.add(eachName);
        }

		for(String eachName : catalogCopy)
		{
        	DMOAsset asset = assetManager.getCurrentLocalAssetCatalog().get(eachName);
        	if(!asset.isDownloaded() || !asset.isVerified() || assetManager.serverHasNewerVersionForAssetNamed(eachName))
        	{
        		Log("====ToUpdate====" + asset.getAssetName() + ", " + asset.getAssetVersion() + ", " + asset.getAssetQuality() + 
        				", " + asset.getFileName() + " , " + asset.getLocale() + " , installed: " + asset.isDownloaded() + ", verified: " + asset.isVerified());
        		
        		sNewAssetAvailable = true;
        		count++;
        	}
        	else
        	{
        		Log("====SameVersion====" + asset.getAssetName() + ", " + asset.getAssetVersion() + ", " + asset.getAssetQuality() + 
        				", " + asset.getFileName() + " , " + asset.getLocale() + " , installed: " + asset.isDownloaded() + ", verified: " + asset.isVerified());
        	}
		}
		
		Log("UpdateCatalog : " + count);
		
		if(sNewAssetAvailable)
		{
            ForcedDownloadStart();
			UnitySendMessage(sUnityAmpsManagerName, skCheckForUpdateSucceed, "");
		}
		else
		{
			UnitySendMessage(sUnityAmpsManagerName, skCheckForUpdateFailed, errorMsg);
		}
	}

    
	/**
	 * A missing or unreadable file is only logged, and initialization goes on.
	 */
	private void RestoreCatalog()
	{
		try
		{
			assetManager.restoreLocalAssetCatalogStateFromFileAtPath(skCatalogFilePath);
			Log("Success in Restoring file " + skCatalogFilePath);
		}
		catch(Exception e)
		{
		  Log("Error in Restoring file " + skCatalogFilePath + " -- " + e.getMessage()); 
		}
	}
	  
	/**
	 * Called on pause and on destroy; failures are only logged.
	 */
	private void SaveCatalog()
	{
		try
		{
		  assetManager.saveLocalAssetCatalogStateToFileAtPath(skCatalogFilePath);
		  Log("Success in saving file " + skCatalogFilePath);
		}
		catch(Exception e)
		{
		  Log("Error in saving file " + skCatalogFilePath + " -- " + e.getMessage()); 
		}
	}
	  
	/**
	 * Without wifi or mobile connectivity, Unity gets the failure at once and no request is made;
	 * otherwise the result arrives through the two assetManagerServerList callbacks.
	 */
	private void CheckForUpdates()
	{
		Log("CheckForUpdates : Network is accessible :: " + IsNetworkReachable(UnityPlayer.currentActivity.getApplicationContext()));
		if(IsNetworkReachable(UnityPlayer.currentActivity.getApplicationContext()))
		{			
			assetManager.downloadAssetCatalogFromServerBuildAssetCatalog(false, this);
		}
		else
		{
			UnitySendMessage(sUnityAmpsManagerName, skCheckForUpdateFailed, "BHVR - NoConnection to download Catalog");
		}
	}

	/**
	 * True when either the mobile or the wifi network reports connected; the active network is
	 * only logged, and any exception yields false.
	 */
	public boolean IsNetworkReachable(Context appContext)
	{
		boolean isWifiOrMobileConnected = false;
		try
		{
			ConnectivityManager connMgr = (ConnectivityManager) appContext
    			.getSystemService(Context.CONNECTIVITY_SERVICE);
			
				NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				boolean isMobileConnected = false;
				if(networkInfo == null)
				{
					isMobileConnected = false;
				}
				else
				{
					isMobileConnected = networkInfo.isConnected();
				}

				networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(connMgr.getActiveNetworkInfo() != null)
				{
					Log("Active connection type :: " + connMgr.getActiveNetworkInfo().getType());
				}
				else
				{
					Log("There is no active network info");
				}
				boolean isWifiConnected = false;
				if(networkInfo == null)
				{
					isWifiConnected = false;
				}
				else
				{
					isWifiConnected = networkInfo.isConnected();
				}
				isWifiOrMobileConnected = isWifiConnected || isMobileConnected;
		}
		catch (Exception e) {
			Log(e.getMessage());
		}
		return isWifiOrMobileConnected;
	}
	

    /**
     * Returns false when no download was requested.
     */
    private boolean DownloadAsset(DMOAsset asset)
    {
    	Log("DownloadAsset - item " + asset.getAssetName() + " - " + asset.getFileName());
    	if(!asset.isDownloaded() || assetManager.serverHasNewerVersionForAssetNamed(asset.getAssetName()))
		{
			// Prefers the server's latest version and falls back to the version recorded on the
			// asset; with neither, nothing is requested.
			String v = assetManager.latestVersionForAssetNamed(asset.getAssetName());
			if(v == null)
			{
				v = asset.getAssetVersion();
			}
			if(v != null)
			{
				// Calls into the manager here and in the progress callback lock the same object,
				// so the two don't run at once.
				synchronized(assetManager)
				{
					assetManager.downloadAssetNamed(asset.getAssetName(),  v, asset.isArchive(), asset.isCompoundAsset(), asset.getAssetName(), this);
				}
				return true;
			}
			else
			{
				Log("Version for asset {" + asset.getAssetName() + "} was null !");
			}
		}  
		return false;
    }

    private void NotifyUnityDownloadSucceeded(String assetName, String fileName) {
		// Sends name|||file to the fixed receiver.
		String returnValue = assetName + kParamSeparator + fileName;
        UnitySendMessage(skUnityAmpsManagerName, skAmpDownloadSucceeded, returnValue);
    }

    /**
     * The message has the form name|||message|||type, for example "a|||There is not enough memory
     * available.|||AmpsInsufficientSpace".
     */
    private void NotifyUnityDownloadFailed(String assetName, String errorMsg, AmpsErrorTypes errorType) {
        String returnValue = assetName + 
                             kParamSeparator + errorMsg +
                             kParamSeparator + errorType;
        UnitySendMessage(skUnityAmpsManagerName, skAmpDownloadFailed, returnValue);
    }

	@Override
	public void onAssetDownloadAllFinished() {
		// Sends a progress value of 0 when the library reports that all downloads have finished.
		UnitySendMessage(skUnityAmpsManagerName, skDownloadDidCompletePercentage, "0");
	}
	
	@Override
	public void onAssetDownloadComplete(String assetName) {
		// A null name still reaches ProcessDownloadEvent, which decrements the counter because
		// null is not forced.
		if(assetName == null)
		{
			Log("DownloadSucceeded - ERROR assetName is NULL");
            ProcessDownloadEvent(assetName);
            return;
		}
		DMOAsset asset = assetManager.getCurrentLocalAssetCatalog().get(assetName);
		
		// The file passes if its size matches either the server size or the uncompressed size.
		if(!(assetManager.isAssetFileDownloadedNamed(asset.getFileName(),  asset.getFileSizeOnServer())
		|| assetManager.isAssetFileDownloadedNamed(asset.getFileName(),  asset.getFileSizeUncompressed())))
		{
			asset.setDownloaded(false);
			Log("Error - isAssetFileNamed failed - " + asset.getFileName());
			if(!IsForcedDownload(assetName))
			{
				downloadErrorCount++;
			}
			NotifyUnityDownloadFailed(assetName, "The downloaded file failed verification.", AmpsErrorTypes.AmpsFailOnVerify);
		}
		else
		{
			// On success the recorded version becomes the server's latest and the asset is marked
			// verified.
			assetManager.assetNamed(assetName).setAssetVersion(assetManager.latestVersionForAssetNamed(asset.getAssetName()));
			asset.setVerified(true);
			// The destination of the finished download is sent to Unity as name|||path under
			// AmpsDownloadSucceed.
			String url = assetManager.getCurrentDownload().get(assetName).getItem().getDestination();
			Log("UnitySendMessage - " + skUnityAmpsManagerName + " - " + skDownloadSucceed);
			String parameter = assetName + kParamSeparator + url;
			UnitySendMessage(skUnityAmpsManagerName, skDownloadSucceed, parameter);
		}
        ProcessDownloadEvent(assetName);
	}
	
	@Override
	public void onAssetDownloadCancelled(String assetName) {
		Log("DownloadCancelled - " + assetName);
	}
	
	@Override
	public void onAssetDownloadStarted(String assetName) {
		Log("DownloadStarted - " + assetName);
	}
	
	@Override
	public void onAssetDownloadFailed(String assetName, Exception error) {
		Log("DownloadFailed - " + assetName + " , " + error.getMessage());
        // Failures of forced assets are reported to Unity too, but only counted ones raise the
        // error count and move the batch toward its end.
        if(!IsForcedDownload(assetName))
        {
            downloadErrorCount++;
        }
		NotifyUnityDownloadFailed(assetName, error.getMessage(), AmpsErrorTypes.AmpsOtherError);
        ProcessDownloadEvent(assetName);
	}
	
	@Override
	public void onAssetDownloadProgressUpdate(String assetName, float progressRatio) {
        // Only counted assets feed the overall value, since forced ones have no entry in the list.
        if(!IsForcedDownload(assetName))
        {
            OnDownloadAsset data = downloadingList.get(assetName);

            synchronized(assetManager)
            {
                data.ratio = assetManager.getCurrentDownload().get(data.asset.getAssetName()).getPercentDown();
            }

            // Weights each asset's percentage by its server size. For example, 100 bytes at 50 and
            // 300 bytes at 10 give 8000 / (100 * 400) = 0.2, a fraction rather than a percentage.
            float sizeToDownload = 0;
            float sizeDownloaded = 0;
            for (OnDownloadAsset value : downloadingList.values())
            {
                sizeToDownload += value.asset.getFileSizeOnServer();
                sizeDownloaded += value.ratio * value.asset.getFileSizeOnServer();
            }

            // An empty list or all-zero sizes would divide zero by zero, so 0 is sent instead.
            if (sizeToDownload == 0) {
                lastProgress = 0;
                UnitySendMessage(skUnityAmpsManagerName, skDownloadDidCompletePercentage, "0");
                return;
            }

            float globalPercent = sizeDownloaded / (100 * sizeToDownload);
            globalPercent = Math.max(globalPercent, lastProgress);
            lastProgress = globalPercent;
            UnitySendMessage(skUnityAmpsManagerName, skDownloadDidCompletePercentage, "" + globalPercent);
        }
	}

	@Override
	public void onAssetDownloadTotalProgressUpdate(float totalProgressRatio) {
	}
	
	
	@Override
	public void assetManagerServerListDidFinishLoading() {
		Log("assetManagerServerListDidFinishLoading - Check For Update succeed");
		assetManager.appendNewServerAssetsToLocalAssetCatalog();
		UpdateCatalog("No new asset Available");
	}
		
	@Override
	public void assetManagerServerListDidFailWithError(Throwable error) {
		// The local catalog is still scanned after a failure, so assets already known to be
		// outdated can still report success.
		Log("assetManagerServerListDidFailWithError: " + error.getMessage());
		UpdateCatalog("BHVR - Was initial connection, but fail to download Catalog");
	}
		
	@Override
	public void onUnityPlayerDestroy() {
			Log("AmpsManager - OnApplicationWillEnterBackground");
			SaveCatalog();
	}
	@Override
	public void onUnityPlayerPause() {
			Log("AmpsManager - OnApplicationWillEnterBackground");
			SaveCatalog();
	}
	@Override
	public void onUnityPlayerResume() {
	}

}
