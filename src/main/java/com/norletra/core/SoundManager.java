/*
 * Plays short sound effects through one SoundPool, created on the first loadSound, and one music
 * track at a time through a MediaPlayer; all of this state is static and shared. playSound skips
 * an id until loadSound has run for it. playMusic stops the previous track before starting a new
 * one, and pauseMusic and resumeMusic work as a pair through a paused flag. release frees both
 * players, so the next loadSound builds a fresh pool.
 */
package com.norletra.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

//=======================================================================
/**
 * Sound effects on a SoundPool and music on a MediaPlayer, each behind its own switch.
 */
public class SoundManager
{
	//---------------------------------------------------------
	private static SoundPool mPool;
	/**
	 * Maps the caller's sound id to the SoundPool's sample id; SparseIntArray.get returns 0 for a
	 * missing key, which playSound treats as not loaded.
	 */
	private static final SparseIntArray mSounds = new SparseIntArray();
	private static MediaPlayer mMusic;
	/**
	 * Set only when pauseMusic really paused a playing track, so resumeMusic never restarts music
	 * that was stopped or was not playing.
	 */
	private static boolean mMusicPaused;
	private static boolean mSoundEnabled = true;
	private static boolean mMusicEnabled = true;
	//---------------------------------------------------------
	/**
	 * Loads a raw resource as the sound effect with the given id.
	 */
	@SuppressWarnings("deprecation")
	public static synchronized void loadSound(int id, int resId)
	{
		if (mPool == null)
		{
			// At most 4 streams play at once, on the music stream.
			mPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		}
		// Loading the same id again replaces the mapping; the earlier sample stays in the pool
		// until release.
		mSounds.put(id, mPool.load(Core.getContext(), resId, 1));
	}
	//---------------------------------------------------------
	public static synchronized void playSound(int id, int loop)
	{
		if (mSoundEnabled && mPool != null && mSounds.get(id) != 0)
		{
			// Plays at full volume on both channels, priority 1 and normal rate; loop 0 plays once
			// and -1 repeats until stopped.
			mPool.play(mSounds.get(id), 1.0f, 1.0f, 1, loop, 1.0f);
		}
	}
	//---------------------------------------------------------
	/**
	 * Replaces the current music with the given raw resource while music is enabled.
	 */
	public static synchronized void playMusic(int resId, boolean loop)
	{
		// Stopping first means a call made while music is disabled still silences the current
		// track.
		stopMusic();
		if (!mMusicEnabled)
		{
			return;
		}
		mMusic = MediaPlayer.create(Core.getContext(), resId);
		// create returns null when the resource cannot be prepared, and in that case no music
		// plays.
		if (mMusic != null)
		{
			mMusic.setLooping(loop);
			mMusic.start();
		}
	}
	//---------------------------------------------------------
	public static synchronized void stopMusic()
	{
		if (mMusic != null)
		{
			mMusic.stop();
			// The native player is released and the reference cleared, so later calls see that no
			// music is loaded.
			mMusic.release();
			mMusic = null;
		}
		// Cleared even when there is no player, so a stale pause can never be resumed.
		mMusicPaused = false;
	}
	//---------------------------------------------------------
	public static synchronized void pauseMusic()
	{
		// Only a playing track is paused; a second pause leaves the flag as the first call set it.
		if (mMusic != null && mMusic.isPlaying())
		{
			mMusic.pause();
			mMusicPaused = true;
		}
	}
	//---------------------------------------------------------
	public static synchronized void resumeMusic()
	{
		if (mMusic != null && mMusicPaused)
		{
			mMusic.start();
		}
		// Cleared in every case, so each pause is resumed at most once.
		mMusicPaused = false;
	}
	//---------------------------------------------------------
	public static void setEnabledSound(boolean enabled)
	{
		mSoundEnabled = enabled;
	}
	//---------------------------------------------------------
	public static void setEnabledMusic(boolean enabled)
	{
		mMusicEnabled = enabled;
	}
	//---------------------------------------------------------
	/**
	 * Stops the music and frees every loaded sound.
	 */
	public static synchronized void release()
	{
		stopMusic();
		if (mPool != null)
		{
			mPool.release();
			mPool = null;
		}
		// With the ids cleared, playSound skips every id until it is loaded into a new pool.
		mSounds.clear();
	}
	//---------------------------------------------------------
}
//=======================================================================
