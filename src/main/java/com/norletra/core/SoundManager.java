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
	private static SoundPool sPool;
	private static final SparseIntArray sSounds = new SparseIntArray();
	private static MediaPlayer sMusic;
	private static boolean sMusicPaused;
	private static boolean sSoundEnabled = true;
	private static boolean sMusicEnabled = true;
	//---------------------------------------------------------
	/**
	 * Loads a raw resource as the sound effect with the given id.
	 */
	@SuppressWarnings("deprecation")
	public static synchronized void loadSound(int id, int resId)
	{
		if (sPool == null)
		{
			sPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		}
		sSounds.put(id, sPool.load(Core.getContext(), resId, 1));
	}
	//---------------------------------------------------------
	public static synchronized void playSound(int id, int loop)
	{
		if (sSoundEnabled && sPool != null && sSounds.get(id) != 0)
		{
			sPool.play(sSounds.get(id), 1.0f, 1.0f, 1, loop, 1.0f);
		}
	}
	//---------------------------------------------------------
	/**
	 * Replaces the current music with the given raw resource while music is enabled.
	 */
	public static synchronized void playMusic(int resId, boolean loop)
	{
		stopMusic();
		if (!sMusicEnabled)
		{
			return;
		}
		sMusic = MediaPlayer.create(Core.getContext(), resId);
		if (sMusic != null)
		{
			sMusic.setLooping(loop);
			sMusic.start();
		}
	}
	//---------------------------------------------------------
	public static synchronized void stopMusic()
	{
		if (sMusic != null)
		{
			sMusic.stop();
			sMusic.release();
			sMusic = null;
		}
		sMusicPaused = false;
	}
	//---------------------------------------------------------
	public static synchronized void pauseMusic()
	{
		if (sMusic != null && sMusic.isPlaying())
		{
			sMusic.pause();
			sMusicPaused = true;
		}
	}
	//---------------------------------------------------------
	public static synchronized void resumeMusic()
	{
		if (sMusic != null && sMusicPaused)
		{
			sMusic.start();
		}
		sMusicPaused = false;
	}
	//---------------------------------------------------------
	public static void setEnabledSound(boolean enabled)
	{
		sSoundEnabled = enabled;
	}
	//---------------------------------------------------------
	public static void setEnabledMusic(boolean enabled)
	{
		sMusicEnabled = enabled;
	}
	//---------------------------------------------------------
	/**
	 * Stops the music and frees every loaded sound.
	 */
	public static synchronized void release()
	{
		stopMusic();
		if (sPool != null)
		{
			sPool.release();
			sPool = null;
		}
		sSounds.clear();
	}
	//---------------------------------------------------------
}
//=======================================================================
