/*
 * Plays voice audio through one shared player and plays bundled sounds through separate one-shot
 * players. getInstance creates the instance lazily with double-checked locking on a volatile
 * field. playMusic, setPlayMode and stopPlay all act on its single ZBMediaPlayer, so starting new
 * audio stops what was playing. Callers learn that playback finished through AudioPlayDone.
 */
package com.selberix.chat.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.selberix.bajx.utils.ZBLog;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaManager {
	private ZBMediaPlayer mediaPlayer;
	private static volatile MediaManager manager = null;
	private MediaManager(){
		mediaPlayer = new ZBMediaPlayer();
	}
	public static MediaManager getInstance(){
		if (manager == null) {
            synchronized (MediaManager.class) {
                if (manager == null) {
                    manager = new MediaManager();
                }
            }
        }
		return manager;
	}
	/**
	 * Plays a raw resource on a new player of its own, apart from the shared one, and releases
	 * that player when playback completes.
	 */
	public static void playLocalAudio(Context paramContext, int paramInt)
	  {
	  
		final MediaPlayer player = MediaPlayer.create(paramContext, paramInt);
		player.setLooping(false);
	    player.seekTo(0);  
	    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
	         @Override  
	         public void onCompletion(MediaPlayer arg0) {  
	             player.release();  
	         }  
	      });  
	       
	      try {  
	          player.prepare();  
	      } catch (IllegalStateException e) {  
	          e.printStackTrace();  
	      } catch (IOException e) {  
	          e.printStackTrace();  
	      }  
	      player.start(); 
	  }
	public boolean isPlay(){
		return this.mediaPlayer.isPlaying();
	}
	 
	
	/**
	 * Stops any current playback and resets the player, which lets setDataSource be called again,
	 * then prepares synchronously and starts. The completion listener and done are attached after
	 * start; errors are only printed.
	 */
	public void playMusic(FileDescriptor v,final AudioPlayDone done){
		
	
		try{
				if(this.mediaPlayer.isPlaying()){
				this.mediaPlayer.stop();
				}
				this.mediaPlayer.reset();
				this.mediaPlayer.setDataSource(v);
				this.mediaPlayer.prepare();
				this.mediaPlayer.start();
				this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						done.audioPlayCompletion();
						ZBLog.e("MediaManager","播放中：onCompletion");
					}
				});
				this.mediaPlayer.setListener(done);
			   
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same sequence for a path or URI string; errors are logged instead of printed.
	 */
	public void playMusic(String v,final AudioPlayDone done){
		
		
		try{
				if(this.mediaPlayer.isPlaying()){
				this.mediaPlayer.stop();
				}
				this.mediaPlayer.reset();
				this.mediaPlayer.setDataSource(v);
				this.mediaPlayer.prepare();
				this.mediaPlayer.start();
				this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						done.audioPlayCompletion();
						ZBLog.e("MediaManager","播放中：onCompletion");
					}
				});
				this.mediaPlayer.setListener(done);
			   
		}catch (Exception e) {
			ZBLog.e("MediaManager", "播放错误："+e.toString());
		}
	}
	/**
	 * Changes the audio stream type. A playing track is stopped, prepared again and resumed from
	 * its saved position, such as 4200 ms in; a stopped track is only prepared.
	 */
	public void setPlayMode(int paramInt)
	  {
		boolean playing = this.mediaPlayer.isPlaying();
		int position = playing ? this.mediaPlayer.getCurrentPosition() : 0;
		if (playing) {
			this.mediaPlayer.stop();
		}
		this.mediaPlayer.setAudioStreamType(paramInt);
	      try {  
	    	  this.mediaPlayer.prepare();  
	    	  if (playing) {
	    		  this.mediaPlayer.seekTo(position);
	    		  this.mediaPlayer.start();
	    	  }
	      } catch (IllegalStateException e) {  
	          e.printStackTrace();  
	      } catch (IOException e) {  
	          e.printStackTrace();  
	      }  
	    
	  }
	/**
	 * Resetting after the stop returns the player to idle, ready for the next playMusic.
	 */
	public void stopPlay(){
		if(this.mediaPlayer.isPlaying()){
		this.mediaPlayer.stop();
		}
	       
	        this.mediaPlayer.reset();  
	}
	
	/**
	 * Callback fired when playback on the shared player completes.
	 */
	public static abstract interface AudioPlayDone
	  {
	    public abstract void audioPlayCompletion();
	  }

}
