/*
 * Robolectric tests that drive the movie player singleton the way Unity does. play() starts the
 * host activity, calls Init, takes the content view's last child as the player's overlay and that
 * overlay's first child as its VideoView, then plays a temp file. Each test then fires the video
 * shadow's prepared, completion or error listener, or sends it touch events. assertFinished checks
 * that the overlay and video are hidden and that Unity got exactly one finish message. The fields
 * group and video are set only by play(), so every test must call it first.
 */
package com.jaldatra.BhvrMoviePlayerAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.jaldatra.UnityHost;
import com.jaldatra.extendedunityplayer.ExtendedUnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerForUnityTest {
	/**
	 * This is the whole expected "Unity" log. A second finish message, or any other message, fails
	 * the equality check in assertFinished.
	 */
	private static final List<String> FINISHED = List.of("BhvrMoviePlayer.BhvrMoviePlayerDidFinished()");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ViewGroup group;
	private VideoView video;

	/** Starts the player, inits the movie player on it and plays a movie only its owner could read. */
	private void play(boolean skipOnClick) throws Exception {
		ExtendedUnityPlayer player = UnityHost.start().get();
		MoviePlayerForUnity.instance.Init(true, skipOnClick, true, false);
		ViewGroup content = player.findViewById(android.R.id.content);
		// This depends on Init having added the overlay as the last child of the content view. Any
		// view added after it would be picked up here instead.
		group = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		video = (VideoView) group.getChildAt(0);
		// Init leaves the overlay hidden, and only PlayMovie shows it.
		assertEquals(View.GONE, group.getVisibility());

		File movie = folder.newFile("intro.mp4");
		// The file starts readable by its owner only. The check for OTHERS_READ after PlayMovie
		// shows that the player widened the permissions before handing the path to the video view.
		Files.setPosixFilePermissions(movie.toPath(), PosixFilePermissions.fromString("rw-------"));
		MoviePlayerForUnity.instance.PlayMovie(movie.getPath());
		assertEquals(View.VISIBLE, group.getVisibility());
		assertEquals(View.VISIBLE, video.getVisibility());
		assertTrue(Files.getPosixFilePermissions(movie.toPath()).contains(PosixFilePermission.OTHERS_READ));
		assertEquals(movie.getPath(), shadowOf(video).getVideoPath());
	}

	private void assertFinished() {
		assertEquals(View.GONE, group.getVisibility());
		assertEquals(View.GONE, video.getVisibility());
		assertEquals(FINISHED, UnityHost.logs("Unity"));
	}

	@Test
	public void aMovieStartsWhenPreparedAndFinishesOnce() throws Exception {
		play(false);
		// Playback starts only once the prepared callback fires, so the START state proves that
		// the listener calls start.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertFinished();
	}

	@Test
	public void aTapSkipsTheMovieOnce() throws Exception {
		play(true);
		// With skipOnClick true, a full DOWN, MOVE, UP sequence is sent. The STOP state, together
		// with a single finish message, shows that three touch events skip the movie only once.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 2, 2, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 2, 2, 0));
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		assertFinished();
	}

	@Test
	public void aMovieThatCannotPlayIsSkipped() throws Exception {
		play(false);
		// The error listener returns true, meaning the error is handled, and the movie is finished
		// just as if it had completed.
		assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
		assertFinished();
	}

	/** Calls PauseMovie as Unity does, from its own thread, then lets the UI thread run. */
	private void pauseFromUnity(final boolean pause) throws Exception {
		int state = shadowOf(video).getCurrentVideoState();
		// PauseMovie runs on a separate thread, as Unity's calls do. The assert after join shows
		// that the video state is unchanged until the main looper runs, so PauseMovie must post
		// its work to the UI thread rather than touch the view directly.
		Thread unity = new Thread(() -> MoviePlayerForUnity.instance.PauseMovie(pause));
		unity.start();
		unity.join();
		assertEquals("the video was touched off the UI thread", state, shadowOf(video).getCurrentVideoState());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pauseRewindsOneSecondButNotBelowZero() throws Exception {
		play(false);
		// Pausing and resuming rewinds by one second. For example, 3500 ms minus 1000 gives the
		// 2500 asserted below.
		video.seekTo(3500);
		pauseFromUnity(true);
		assertEquals(ShadowVideoView.SUSPEND, shadowOf(video).getCurrentVideoState());
		pauseFromUnity(false);
		assertEquals(ShadowVideoView.RESUME, shadowOf(video).getCurrentVideoState());
		assertEquals(2500, video.getCurrentPosition());

		// Here 600 minus 1000 would be -400, which is clamped to 0. These two calls come from the
		// test's own thread, which Robolectric runs as the UI thread, and the position is read
		// without idling the looper.
		video.seekTo(600);
		MoviePlayerForUnity.instance.PauseMovie(true);
		MoviePlayerForUnity.instance.PauseMovie(false);
		assertEquals(0, video.getCurrentPosition());
	}
}
