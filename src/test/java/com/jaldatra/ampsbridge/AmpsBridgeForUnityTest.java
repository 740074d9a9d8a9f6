/*
 * Tests the AMPS bridge against a temp folder acting as its content server. Before each test,
 * ampslib.server points at the folder, the activity starts, plenty of free space is registered for
 * files/, and Init names "Amps" as the receiver. serve() writes Game/catalog.json plus each
 * asset's bytes. Check results reach Unity through the Init receiver, while per-asset results and
 * progress go to AmpsWrapperSingleton. Steps that finish on other threads are waited for with
 * awaitMessage, and failures that the asserts read right away are sent before the call returns.
 */
package com.jaldatra.ampsbridge;

import static com.jaldatra.UnityHost.awaitMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jaldatra.UnityHost;
import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmpsBridgeForUnityTest {
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	private ActivityController<ExtendedUnityPlayer> player;
	private File downloads;

	@Before
	public void startPlayer() throws Exception {
		// A new instance per test keeps one test's receiver, catalog and download state out of the
		// next.
		AmpsBridgeForUnity.instance = new AmpsBridgeForUnity();
		// The server location is set before the player starts and before Init runs.
		System.setProperty("ampslib.server", server.getRoot().toURI().toString());
		player = UnityHost.start();
		downloads = new File(player.get().getFilesDir(), "files");
		// Free space is generous here so downloads pass the space check.
		// tooLittleSpaceFailsTheDownload lowers it.
		ShadowStatFs.registerStats(downloads, 1000000, 1000000, 1000000);
		init("Amps");
	}

	private void init(String receiver) {
		// "Game" matches the folder serve() writes to, and "hd" is why the catalog entry with
		// quality "sd" is left out.
		AmpsBridgeForUnity.instance.AmpsManager_Init(receiver, true, "Game", "en", "hd", "1.0", "phone", "large");
	}

	/** Each asset is "name:size". */
	private void serve(String... assets) throws Exception {
		new File(server.getRoot(), "Game").mkdirs();
		StringBuilder catalog = new StringBuilder("[");
		for (String asset : assets) {
			// For example, "a.bin:30000" gives the name a.bin and writes 30000 bytes to
			// Game/a.bin.
			String name = asset.split(":")[0];
			int size = Integer.parseInt(asset.split(":")[1]);
			Files.write(server.getRoot().toPath().resolve("Game/" + name), content(size));
			// Each entry's size and sizeUncompressed equal the written byte count. The size-check
			// test depends on this when it later replaces the file with fewer bytes.
			catalog.append("{\"name\":\"" + name + "\",\"version\":\"1\",\"fileName\":\"" + name + "\",\"size\":" + size
					+ ",\"sizeUncompressed\":" + size + "},");
		}
		// an asset of another quality that does not apply here
		catalog.append("{\"name\":\"other\",\"version\":\"1\",\"fileName\":\"other\",\"quality\":\"sd\"}]");
		Files.writeString(server.getRoot().toPath().resolve("Game/catalog.json"), catalog);
	}

	private static byte[] content(int size) {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			// Byte i wraps every 256, giving a repeatable pattern that assertDownloaded compares
			// byte for byte.
			bytes[i] = (byte) i;
		}
		return bytes;
	}

	private void checkForUpdates(String expected) throws InterruptedException {
		AmpsBridgeForUnity.instance.AmpsManager_CheckForUpdates(false);
		awaitMessage(expected);
	}

	private void assertDownloaded(String name, int size) throws Exception {
		File file = new File(downloads, name);
		// The success message carries the name and the downloaded file's full path, joined by
		// "|||".
		assertTrue(UnityHost.logs("Unity").contains("AmpsWrapperSingleton.AmpsDownloadSucceed(" + name + "|||" + file + ")"));
		assertArrayEquals(content(size), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void checkForUpdatesDownloadsTheForcedAssetsOnly() throws Exception {
		serve("config.json:100", "level.bin:100");
		// The check itself fetches config.json, with no DownloadFiles call. level.bin stays absent
		// until it is asked for.
		checkForUpdates("Amps.AmpsCheckForUpdateSucceed()");
		awaitMessage("AmpsWrapperSingleton.AmpsDownloadSucceed(config.json");
		assertDownloaded("config.json", 100);
		assertFalse(new File(downloads, "level.bin").exists());
	}

	@Test
	public void checkForUpdatesFailsWithoutACatalogOrANetwork() throws Exception {
		// With no catalog served, the check fails with the catalog-download message. Then every
		// network is removed.
		checkForUpdates("Amps.AmpsCheckForUpdateFailed(BHVR - Was initial connection, but fail to download Catalog)");

		ConnectivityManager connectivity = (ConnectivityManager) player.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		AmpsBridgeForUnity.instance.AmpsManager_CheckForUpdates(false);
		// This is asserted without waiting, so the no-connection failure is sent before
		// CheckForUpdates returns.
		assertTrue(UnityHost.logs("Unity").contains("Amps.AmpsCheckForUpdateFailed(BHVR - NoConnection to download Catalog)"));
		// Connecting Wi-Fi alone, while the active network stays null, is enough for
		// IsNetworkReachable to return true.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(AmpsBridgeForUnity.instance.IsNetworkReachable(player.get()));
	}

	@Test
	public void skippingTheCheckOnlyFinishes() {
		// Passing true skips the check. The finish message is posted to the main looper, so the
		// looper is idled, and that message is the only one sent.
		AmpsBridgeForUnity.instance.AmpsManager_CheckForUpdates(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Amps.AmpsGlobalDownloadDidFinish()"), UnityHost.logs("Unity"));
	}

	@Test
	public void downloadFilesAfterACheckDownloadsEachAssetWithItsProgress() throws Exception {
		// DownloadFiles before any check sends Unity nothing.
		AmpsBridgeForUnity.instance.AmpsManager_DownloadFiles();
		assertEquals(List.of(), UnityHost.logs("Unity"));

		serve("a.bin:30000", "b.bin:5000", "config.json:10");
		checkForUpdates("Amps.AmpsCheckForUpdateSucceed()");
		AmpsBridgeForUnity.instance.AmpsManager_DownloadFiles();
		awaitMessage("Amps.AmpsGlobalDownloadDidFinish");

		assertDownloaded("a.bin", 30000);
		assertDownloaded("b.bin", 5000);
		// This collects the progress values sent before the global finish. The regex keeps the
		// text inside the parentheses, so "...PercentageEvent(0.5)" gives 0.5.
		List<Float> progress = new ArrayList<Float>();
		for (String message : UnityHost.logs("Unity")) {
			if (message.startsWith("Amps.AmpsGlobalDownloadDidFinish")) {
				break;
			}
			if (message.startsWith("AmpsWrapperSingleton.AmpsDownloadDidCompletePercentageEvent(")) {
				progress.add(Float.parseFloat(message.replaceAll(".*\\((.*)\\)", "$1")));
			}
		}
		// There must be more than two progress values, none may fall below the one before it, and
		// the last must be exactly 1.
		assertTrue(progress.size() > 2);
		for (int i = 1; i < progress.size(); i++) {
			assertTrue(progress.toString(), progress.get(i - 1) <= progress.get(i));
		}
		assertEquals(1f, progress.get(progress.size() - 1), 0f);
	}

	@Test
	public void aFailedDownloadIsRetriedByTheNextDownloadFiles() throws Exception {
		serve("a.bin:100", "missing.bin:100");
		// The catalog still lists missing.bin, but its file is removed from the server, so its
		// download fails with the file-open error text and AmpsOtherError. a.bin is unaffected,
		// and the global finish still arrives.
		File missing = new File(server.getRoot(), "Game/missing.bin");
		byte[] bytes = Files.readAllBytes(missing.toPath());
		assertTrue(missing.delete());
		checkForUpdates("Amps.AmpsCheckForUpdateSucceed()");
		AmpsBridgeForUnity.instance.AmpsManager_DownloadFiles();
		String failure = awaitMessage("AmpsWrapperSingleton.AmpsDownloadFailed(missing.bin");
		assertTrue(failure, failure.endsWith("No such file or directory)|||AmpsOtherError)"));
		awaitMessage("Amps.AmpsGlobalDownloadDidFinish");

		// Once the file is restored, the next DownloadFiles retries the asset that failed.
		Files.write(missing.toPath(), bytes);
		AmpsBridgeForUnity.instance.AmpsManager_DownloadFiles();
		awaitMessage("AmpsWrapperSingleton.AmpsDownloadSucceed(missing.bin");
		assertDownloaded("missing.bin", 100);
	}

	@Test
	public void aFileFailingTheSizeCheckFailsAndIsRetried() throws Exception {
		serve("a.bin:100");
		Path onServer = server.getRoot().toPath().resolve("Game/a.bin");
		// The server now holds 50 bytes while the catalog says 100, so the download fails
		// verification with AmpsFailOnVerify. After 100 bytes are written back, the retry
		// succeeds.
		Files.write(onServer, content(50));
		checkForUpdates("Amps.AmpsCheckForUpdateSucceed()");
		AmpsBridgeForUnity.instance.AmpsManager_DownloadFiles();
		awaitMessage("Amps.AmpsGlobalDownloadDidFinish");
		assertTrue(UnityHost.logs("Unity").contains(
				"AmpsWrapperSingleton.AmpsDownloadFailed(a.bin|||The downloaded file failed verification.|||AmpsFailOnVerify)"));

		Files.write(onServer, content(100));
		AmpsBridgeForUnity.instance.AmpsManager_DownloadFiles();
		awaitMessage("AmpsWrapperSingleton.AmpsDownloadSucceed(a.bin");
		assertDownloaded("a.bin", 100);
	}

	@Test
	public void aCompletionWithoutANameIsOnlyLogged() {
		// A completion with a null name is only logged under "BHVR-AMPS-Lib", and Unity is sent
		// nothing.
		AmpsBridgeForUnity.instance.onAssetDownloadComplete(null);
		assertTrue(UnityHost.logs("BHVR-AMPS-Lib").contains("DownloadSucceeded - ERROR assetName is NULL"));
		assertEquals(List.of(), UnityHost.logs("Unity"));
	}

	@Test
	public void tooLittleSpaceFailsTheDownload() throws Exception {
		serve("a.bin:100");
		checkForUpdates("Amps.AmpsCheckForUpdateSucceed()");
		// The free space is lowered after the check. The failure is read without waiting, so it is
		// sent before DownloadFiles returns.
		ShadowStatFs.registerStats(downloads, 1000, 100, 100);
		AmpsBridgeForUnity.instance.AmpsManager_DownloadFiles();
		assertTrue(UnityHost.logs("Unity").contains(
				"AmpsWrapperSingleton.AmpsDownloadFailed(a.bin|||There is not enough memory available.|||AmpsInsufficientSpace)"));
	}

	@Test
	public void downloadFileDownloadsThatAssetOnly() throws Exception {
		serve("a.bin:100", "b.bin:100");
		checkForUpdates("Amps.AmpsCheckForUpdateSucceed()");
		// Only the named asset is downloaded, followed by a global finish.
		AmpsBridgeForUnity.instance.AmpsManager_DownloadFile("b.bin");
		awaitMessage("Amps.AmpsGlobalDownloadDidFinish");
		assertDownloaded("b.bin", 100);
		assertFalse(new File(downloads, "a.bin").exists());

		// A name missing from the catalog sends a failure and then a global finish, and those are
		// the last two Unity messages.
		AmpsBridgeForUnity.instance.AmpsManager_DownloadFile("c.bin");
		List<String> unity = UnityHost.logs("Unity");
		assertEquals(List.of("AmpsWrapperSingleton.AmpsDownloadFailed(c.bin|||The asset is not in the catalog.|||AmpsOtherError)",
				"Amps.AmpsGlobalDownloadDidFinish()"), unity.subList(unity.size() - 2, unity.size()));
	}

	@Test
	public void pauseSavesTheCatalogThatTheNextInitRestoresOnce() throws Exception {
		serve("a.bin:100");
		checkForUpdates("Amps.AmpsCheckForUpdateSucceed()");
		AmpsBridgeForUnity.instance.AmpsManager_DownloadFiles();
		awaitMessage("Amps.AmpsGlobalDownloadDidFinish");
		// Pausing the activity writes the catalog to AmpsAssetCatalogList in the files directory.
		player.pause();

		// A new instance stands for a restart. The first Init reads the saved catalog, and
		// delete() returning true shows that the file still existed after it.
		AmpsBridgeForUnity.instance = new AmpsBridgeForUnity();
		init("First");
		assertTrue(new File(player.get().getFilesDir(), "AmpsAssetCatalogList").delete());
		// With the file now gone, this second Init on the same instance still knows that a.bin is
		// current, so the check reports nothing new.
		init("Amps");
		checkForUpdates("Amps.AmpsCheckForUpdateFailed(No new asset Available)");
	}
}
