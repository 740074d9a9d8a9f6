/*
 * Plays a video file full screen over the Unity activity and tells a Unity object when it ends.
 * Init must run first: on the UI thread it builds a hidden vertical layout holding a VideoView and
 * a black ImageView, adds it to the activity, and wires listeners for completion, error,
 * tap-to-skip and prepare. PlayMovie shows the views and sets the path, and the prepared listener
 * then starts playback. Completion, error and a skip tap each hide the three views and send the
 * same finish message. PauseMovie suspends and resumes around a saved position.
 */
package com.jaldatra.BhvrMoviePlayerAndroid;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class MoviePlayerForUnity
{
	/**
	 * Single shared instance that the Unity side calls into; the view fields below belong to it
	 * and are set only inside Init's runnable.
	 */
	public static MoviePlayerForUnity instance = new MoviePlayerForUnity();

	/**
	 * True by default, so the first log in Init prints before the caller's setting is applied.
	 */
	private boolean			logEnabled			= true;
	
	/**
	 * Static settings copied in Init and read inside its UI-thread runnable; s_Path is written on
	 * the caller's thread in PlayMovie and read back on the UI thread.
	 */
	private static boolean	s_SkipOnClick;
	private static boolean	s_ShowMediaController;
	private static boolean	s_ShowMoreControls;
	private static String	s_Path;
	/**
	 * Milliseconds to seek to on resume; it stays 0 until a pause stores a position.
	 */
	private int 			videoPosition = 0;

	/**
	 * Unity receiver: the GameObject name and the method called with an empty string when playback
	 * ends by completion, error or skip.
	 */
	private String			skUnityMoviePlayerName		= "BhvrMoviePlayer";
	private String			skMoviePlayerDidFinished	= "BhvrMoviePlayerDidFinished";
	
	/**
	 * Stays null unless Init was asked to show the media controller.
	 */
	private MediaController controller;
    private VideoView	mVideoView;	
    private ImageView	blackView;
    private LinearLayout mVideoGroupView;
	
	
	public void Init(final boolean pLogEnabled, final boolean pSkipOnClick, final boolean pShowMediaController, final boolean pShowMoreControls)
	{		
		Log("MoviePlayerForUnity - Init");
		
		logEnabled = pLogEnabled;
		s_SkipOnClick = pSkipOnClick;
		s_ShowMediaController = pShowMediaController;
		s_ShowMoreControls = pShowMoreControls;
		
        // All view creation runs on the UI thread. The runnable is only queued, so the views exist
        // once it has run, and calls later posted through runOnUiThread run after it.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run()
            {            	            	
    	    	mVideoGroupView = new LinearLayout(UnityPlayer.currentActivity);
             	blackView = new ImageView(UnityPlayer.currentActivity);
             	blackView.setBackgroundColor(Color.BLACK);
            	mVideoView = new VideoView(UnityPlayer.currentActivity);
            	// Places the video surface above the activity's own surface so the movie is drawn
            	// over the Unity view.
            	mVideoView.setZOrderMediaOverlay(true); 
            	
                if(s_ShowMediaController)
                {
	                // Passing true as the second argument adds the fast-forward and rewind
	                // buttons.
	                controller = new MediaController(UnityPlayer.currentActivity, s_ShowMoreControls);
	                mVideoView.setMediaController(controller);
                }

                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            public void run()
                            {
                    			Log("MoviePlayerForUnity - onCompletion");                        	
                    			mVideoGroupView.setVisibility(View.GONE);
            		      		mVideoView.setVisibility(View.GONE);
            		      		blackView.setVisibility(View.GONE);
            		      		
                    			UnitySendMessage(skUnityMoviePlayerName, skMoviePlayerDidFinished, "");
                            }
                        });
                    }
                });
                
                if (s_SkipOnClick)
                {
	                // The movie is skipped once, when the tap ends. Returning true consumes every
	                // touch event, so the touch does not reach views underneath.
	                mVideoView.setOnTouchListener(new View.OnTouchListener() {
		                public boolean onTouch(View v, MotionEvent event)
		                {
		                	// Any action other than ACTION_UP, such as the press or a move, is
		                	// swallowed without skipping.
		                	if (event.getAction() != MotionEvent.ACTION_UP)
		                	{
		                		return true;
		                	}
		                	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		                        public void run()
		                        {
		                        	Log("MoviePlayerForUnity - Click -> Skipping...");
		                        	// Playback is stopped before the views are hidden, then the
		                        	// same finish message as on normal completion is sent.
		                        	mVideoView.stopPlayback();
		                        	mVideoGroupView.setVisibility(View.GONE);
		                     		mVideoView.setVisibility(View.GONE);
		                      		blackView.setVisibility(View.GONE);
		                      		
		                			UnitySendMessage(skUnityMoviePlayerName, skMoviePlayerDidFinished, "");
		                        }
		                    });
	        	            return true;
	                    }
	                });
	            }
                
                
                
                mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
            			// Returning true marks the error as handled, which keeps the completion
            			// listener from also firing for this failure.
            			Log("MoviePlayerForUnity - ERROR: cannot play video, skipping it.");
            			mVideoGroupView.setVisibility(View.GONE);
            			mVideoView.setVisibility(View.GONE);
            			blackView.setVisibility(View.GONE);
                      	UnitySendMessage(skUnityMoviePlayerName, skMoviePlayerDidFinished, "");
                        return true;
                    }
                });
                
                // The layout covers the activity content at full size; it and both children start
                // hidden until PlayMovie shows them.
                UnityPlayer.currentActivity.addContentView(mVideoGroupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));                
                mVideoGroupView.setOrientation(LinearLayout.VERTICAL);
                mVideoGroupView.addView(mVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mVideoGroupView.addView(blackView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));   
        		mVideoGroupView.setVisibility(View.GONE);
        		mVideoView.setVisibility(View.GONE);
        		blackView.setVisibility(View.GONE);
        		
                // Set the movie to instantly start when loaded
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            public void run()
                            {
                            	Log("MoviePlayerForUnity - starting video...");
                            	Log("mVideoView is situated from x=" + mVideoView.getLeft() + " to x=" + mVideoView.getRight() + " and from y=" + mVideoView.getTop() + " to y=" + mVideoView.getBottom() + ".");
                            	Log("blackView is situated from x=" + blackView.getLeft() + " to x=" + blackView.getRight() + " and from y=" + blackView.getTop() + " to y=" + blackView.getBottom() + ".");
                        		mVideoView.start();
                            }
                        });
                    }
                });
                
    			Log("MoviePlayerForUnity - Ready to start");
            }
        });
		
	}
	/**
	 * Stores the path, then on the UI thread shows the views, adjusts the file's permissions and
	 * hands the path to the VideoView; playback starts from the prepared listener set in Init.
	 * Init must have been called first, since the views are created there.
	 */
	public void PlayMovie(final String pPath)
	{
		Log("MoviePlayerForUnity - PlayMovie:"+pPath);
		
		s_Path = pPath;
		
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
        		mVideoGroupView.setVisibility(View.VISIBLE);     		
              	mVideoView.setVisibility(View.VISIBLE);
            	blackView.setVisibility(View.VISIBLE);                     
            	Log("MoviePlayerForUnity - Setting permissions for the file...");
                // The File permission setters exist only from API level 9; below that the path is
                // used with its permissions unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                {
            	    // Leaves the file readable by every user, not executable, and writable by the
            	    // owner only. Write is cleared for all before being granted back to the owner,
            	    // so the two setWritable calls must stay in this order.
            	    File f = new File(s_Path);
            	    f.setExecutable(false, false);
            	    f.setReadable(true, false);
            	    f.setWritable(false, false);
            	    f.setWritable(true, true);
                	Log("MoviePlayerForUnity - Setting permissions for the file... Done");
                }
                else
                {
                	Log("MoviePlayerForUnity - Warning! API Level 9 or more is required for this library. Unexpected behaviour may occur.");                	
                }
              	mVideoView.setVideoPath(s_Path);              	
            }
        });
	}	 
	/**
	 * Unity calls this on its own thread, so the views are touched on the UI thread. Resuming
	 * without an earlier pause seeks to 0.
	 */
	public void PauseMovie(final boolean pause)
	{
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
		if(pause == true)
		{
			// Rewinds one second, clamped at 0: a pause at 3500 ms stores 2500, and a pause at 600
			// ms gives -400 and stores 0.
			videoPosition = mVideoView.getCurrentPosition();
			videoPosition -= 1000;
			videoPosition = (videoPosition>0?videoPosition:0);
			mVideoView.suspend();
		}else // pause != true
		{
			// Seeks before resuming so playback continues from the stored position.
			mVideoView.seekTo(videoPosition);
			mVideoView.resume();
		}
            }
        });
	}
	
	
	/**
	 * Debug logs go out under one tag, and only while logEnabled is set.
	 */
	private void Log(String pData)
	{
		if (logEnabled)
		{
			Log.d("BHVR-MOVIEPLAYER", pData);
		}
	}	
	
	/**
	 * Every finish notification passes through this wrapper to the Unity player's static send
	 * call.
	 */
	private void UnitySendMessage(String pObjectName, String pMethodName, String pData)
	{
        UnityPlayer.UnitySendMessage(pObjectName, pMethodName, pData);
	}
	
}
