/*
 * Plays PCM through one background thread fed by a small queue. StartPlay resets the queue,
 * initialises the shared StreamAudioPlayer and starts a thread that drains AudioBuffers in order,
 * while AddPcmDataToPlay enqueues from other threads under mAudioVectorLock. While the recorder is
 * capturing, each played buffer is also handed to AudioRecordMng as far-end data. StopPlay and
 * release both empty the queue, release the player and interrupt the thread.
 */
package com.android.audio;

import android.media.AudioFormat;

import java.util.Vector;

public class AudioPlayMng {
	private final static String TAG = "AudioPlayMng";
	
	private static AudioPlayMng instance;
	StreamAudioPlayer streamAudioPlayer = StreamAudioPlayer.getInstance();
	
	public static AudioPlayMng getInstance() {
		if (instance == null)
			instance = new AudioPlayMng();
		return instance;
	}
	
	private AudioPlayMng() {

	}
	
	public static class MyAudioParameter {
		public MyAudioParameter() {
			this(8000);
		}
		
		public MyAudioParameter(int sample_rate) {
			sampleRate = sample_rate;
	        channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		}
		
		/**
		 * Unlike the one-argument form, this one checks the rate; channel counts other than 2
		 * become mono and bit depths other than 8 become 16-bit.
		 */
		public MyAudioParameter(int sample_rate, int channels, int bits) {
			// out-of-range sample rates fall back to 8000
			if (sample_rate < 4000 || sample_rate > 48000) {
				sample_rate = 8000;
			}
			sampleRate = sample_rate;
			
			switch(channels) {
			case 1: 
				channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; 
				break;
				
			case 2: 
				channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
				break;
				
			default:
				channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			}
			
			switch(bits) {
			case 8:
				audioFormat = AudioFormat.ENCODING_PCM_8BIT;
				break;
			case 16:
			default:
				audioFormat = AudioFormat.ENCODING_PCM_16BIT;
				break;
			}
		}
		
        public int sampleRate;
	    public int channelConfig;
	    public int audioFormat;       
	}
	
	Thread playThread;
	
	/**
	 * Guards every access to mAudioVector; the play loop holds it only to take the head, never
	 * while playing.
	 */
	final Object mAudioVectorLock = new Object();
	private Vector<AudioBuffer> mAudioVector = new Vector<AudioBuffer>();
	  
	public void StartPlay(int sampleRate, int channel_count, int bitsPerSample) {	
		synchronized (mAudioVectorLock) {
			mAudioVector.clear();
		}
		streamAudioPlayer.init(sampleRate, channel_count, bitsPerSample, 2048);
		// Interrupting the old thread wakes it from sleep with InterruptedException, which ends
		// its loop through the catch below.
		if (playThread != null) {
			playThread.interrupt();
			playThread = null;
		}
		
		playThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (true)
					{
						AudioBuffer buf = null;
						synchronized (mAudioVectorLock) {
							if (mAudioVector.size ()>0) {
								buf = mAudioVector.remove(0);
							}
						}
						
						if (buf != null) {
							if (AudioRecordMng.getInstance().isRecording()) { // only push the far voice when there has a record task
								AudioRecordMng.getInstance().AddFarEndAudioData(buf);
							}
							
							// When play reports success the loop moves straight on; otherwise it
							// waits 10 ms, and an empty queue waits 20 ms.
							if (streamAudioPlayer.play(buf.mAudioBuf.array(),
									buf.mDataLen))
								continue;
							
							Thread.sleep(10);
						} else {
							Thread.sleep(20);
						}
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		playThread.start();
	}
	
	public boolean AddPcmDataToPlay( AudioBuffer buf ) {
		synchronized (mAudioVectorLock) {
			// Adds while size is at most 10, so the queue tops out at 11 buffers; beyond that the
			// buffer is not queued and false is returned.
			if (mAudioVector.size ()>10) {
				return false;
			} else {
				mAudioVector.add(buf);	
				return true;
			}
		}
	}
	
	public void StopPlay() {
		synchronized (mAudioVectorLock) {
			mAudioVector.clear();
		}
		streamAudioPlayer.release();
		if (playThread != null) {
			playThread.interrupt();
			playThread = null;
		}
	}
	
	public void release() {
		synchronized (mAudioVectorLock) {
			mAudioVector.clear();
		}
		streamAudioPlayer.release();
		if (playThread != null) {
			playThread.interrupt();
			playThread = null;
		}
	}
}
