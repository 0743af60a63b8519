/*
 * Decodes the first audio track of a file with MediaExtractor and MediaCodec and plays the PCM
 * output through a streaming AudioTrack. Because looping is never cleared, playback restarts from
 * the beginning whenever the stream ends. All work runs on a private HandlerThread, and setFile
 * and startDecode each post a task that replaces any pending task of the same kind. Those tasks
 * run in the order they were posted, so the file must be set before decoding is queued. stop
 * clears isPlaying from the caller's thread, drops pending tasks and posts a release, which runs
 * once the decode loop on the handler thread has returned.
 */
package com.gallevio.imagelib.camera;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DebugConfig;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class MediaAudioPlayer {

	private static final boolean DEBUG = DebugConfig.isDebug();
	
	private final HandlerThread thread = new HandlerThread("audio player");
	private final Handler handler;
	
	private AudioTrack audioTrack;
	private MediaCodec codec;
	private MediaFormat format;
	/**
	 * Reallocated for each decoded output buffer; it holds the latest slice written to the
	 * AudioTrack.
	 */
	public byte[] pcmBuffer;
	
	private MediaExtractor extractor;	
	private String mimeType = null;	
	private long sampleTime = 0;
	private Uri sourceUri;
	
	/**
	 * Written only by the task posted from setFile, so decodeAudio sees it when that task ran
	 * earlier on the same thread.
	 */
	File sourceFile;
	
	/**
	 * Volatile because stop clears it from another thread while the decode loop polls it on each
	 * pass.
	 */
	private volatile boolean isPlaying = true;
	private boolean looping = true;
	// 1 while decoding, 2 when idle
	private int state = 2;
	private Runnable fileTask;
	private Runnable decodeTask;
	
	public final int getState() {
		return state;
	}
	
	public MediaAudioPlayer() {
		this.thread.start();
		this.handler = new Handler(this.thread.getLooper());
	}
	
	/**
	 * If an earlier file task has not run yet, it is removed, so only the newest file is applied.
	 */
	public final void setFile(final File file) {
		if (fileTask != null) {
			handler.removeCallbacks(fileTask);
			fileTask = null;
		}
		fileTask = new Runnable() {
			@Override
			public void run() {
				sourceFile = file;
			}
		};
		handler.post(fileTask);
	}
	
	public final void startDecode() {
		if (decodeTask != null) {
			handler.removeCallbacks(decodeTask);
			decodeTask = null;
		}
		decodeTask = new Runnable() {
			@Override
			public void run() {
				try {
					decodeAudio();
				} catch (Exception e) {e.printStackTrace();}
			}
		};
		handler.post(decodeTask);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public final void decodeAudio() {
		if (DEBUG)
			Log.e("MediaAudioPlayer", "decode");
		// A missing file, or a path that is not a regular file, returns before any state changes,
		// leaving state at 2.
		if (sourceFile == null || !sourceFile.exists()
			||!sourceFile.isFile())
			return;
		
		sourceUri = Uri.fromFile(sourceFile);
		
		isPlaying = true;
		state = 1;
		
		// Setup holds the player's monitor, so the synchronized stop method cannot run while the
		// extractor, track and codec are created.
		synchronized (this) {
			extractor = new MediaExtractor();
			try {
				extractor.setDataSource(AppContext.getInstance().getApplicationContext(), sourceUri, null);
			} catch (IOException e1) {
				e1.printStackTrace();
				release(false);
				return;
			}

			int audioTrackIndex = -1;
			try {
				// -1 means the file has no track whose MIME type starts with "audio/"; the partly
				// built state is released while the source file is kept.
				audioTrackIndex = selectAudioTrack(extractor);
				if (audioTrackIndex == -1) {
					release(false);
					return;
				}
				format = extractor.getTrackFormat(audioTrackIndex);
				if (DEBUG) Log.e("MediaAudioPlayer", "mAudioFormat = " + format);
				if (format == null) {
					return;
				}
				mimeType = format.getString(MediaFormat.KEY_MIME);
			} catch (Exception e) {e.printStackTrace();}

			// The sample rate and channel count come from the track format; a channel count of 1
			// gives mono, and any other count, for example 6, gives stereo. Output is always
			// 16-bit PCM with a 16 KB buffer.
			audioTrack = new AudioTrack(
					AudioManager.STREAM_MUSIC, 
					format.getInteger(MediaFormat.KEY_SAMPLE_RATE), 
					format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1 ? 
							AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO, 
					AudioFormat.ENCODING_PCM_16BIT, 
					16 * 1024, 
					AudioTrack.MODE_STREAM);
			audioTrack.play();

			if (!mimeType.startsWith("audio")) {
				if (DEBUG)
					Log.e("MediaAudioPlayer", "mime invalid");
				return;
			}

			try {
				// If creation throws, codec is left as it was, which is null after a release, and
				// the null check below releases and returns.
				codec = MediaCodec.createDecoderByType(mimeType);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (codec == null) {
				if (DEBUG)
					Log.e("MediaAudioPlayer", "create mediaCodec failed");
				release(false);
				return;
			}

			codec.configure(format, null, null, 0);
			codec.start();


		}
		
		// Dequeued buffer indices index into these arrays; the output array must be refreshed when
		// the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
		ByteBuffer[] codecInputBuffers  = codec.getInputBuffers();
		ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

		// start decode loop
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// A timeout of 500 microseconds keeps each dequeue short, so the loop rechecks isPlaying
		// often.
		final long kTimeOutUs = 500; 
		boolean sawInputEOS = false;
		boolean sawOutputEOS = false;
		try {	

			while (!sawOutputEOS && isPlaying) {
				if (!sawInputEOS) {

					int inputBufIndex = codec.dequeueInputBuffer(kTimeOutUs);

					if (inputBufIndex >= 0) {
						ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
						
						// A negative size marks the end of input; an empty buffer is then queued
						// with the END_OF_STREAM flag and the last sample time.
						int sampleSize = extractor.readSampleData(dstBuf, 0);
						int flag = 0;
						if (sampleSize < 0) {
							if (DEBUG)
								Log.e("MediaAudioPlayer", "input EOS");
							sawInputEOS = true;
							sampleSize = 0;
						} else {
							sampleTime = extractor.getSampleTime();
						}

						codec.queueInputBuffer(inputBufIndex, 0, sampleSize, sampleTime, 
								sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : flag);
						
						// The extractor advances only after a real sample, so no sample is skipped
						// or read twice.
						if (!sawInputEOS) extractor.advance();

					} else {
						if (DEBUG)
							Log.e("MediaAudioPlayer", "inputBufIndex " +inputBufIndex);
					}

				} // !sawInputEOS

				int outputBufIndex = codec.dequeueOutputBuffer(info, kTimeOutUs);

				if (outputBufIndex >= 0) {
					//Process the decoded audio slice
					ByteBuffer buf = codecOutputBuffers[outputBufIndex];
					// Copies exactly info.size bytes of decoded PCM. In stream mode,
					// AudioTrack.write blocks until the track accepts the data, which paces this
					// loop to playback speed.
					pcmBuffer = new byte[info.size];
					buf.get(pcmBuffer);
					buf.clear();
					
					if (pcmBuffer.length > 0)
						audioTrack.write(pcmBuffer, 0, pcmBuffer.length);

					// Hands the buffer back to the codec; false means it is not rendered to a
					// surface.
					codec.releaseOutputBuffer(outputBufIndex, false);

					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						if (DEBUG)
							Log.e("MediaAudioPlayer", "output EOS");
						sawOutputEOS = true;
					}
					buf.clear();
				} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat outputFormat = codec.getOutputFormat();

					if (DEBUG)
						Log.e("MediaAudioPlayer", "mAudioFormat changed " + outputFormat);
				} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					codecOutputBuffers = codec.getOutputBuffers();
					if (DEBUG)
						Log.e("MediaAudioPlayer", "output buffers changed");
				} else {
					if (DEBUG)
						Log.e("MediaAudioPlayer", "outputBufIndex " + outputBufIndex);
				}

				// When looping, the end of the stream rewinds the extractor, flushes the codec and
				// track, and resets both flags. As a result, the loop ends only when isPlaying is
				// cleared or an exception is thrown.
				if (sawOutputEOS && looping) {
					extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
					codec.flush();
					audioTrack.flush();
					sawInputEOS = false;
					sawOutputEOS = false;
				}
				
			} // !sawOutputEOS
				
		} catch (final Exception e) {
			// A failure mid-decode releases everything and also forgets the source file, so a new
			// setFile is needed before decoding again.
			isPlaying = false;
			state = 2;
			release(true);
			e.printStackTrace();
		}
		
		return;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private int selectAudioTrack(MediaExtractor extractor) {
		int numTracks = extractor.getTrackCount();
		for (int i = 0; i < numTracks; ++i) {
			MediaFormat format = extractor.getTrackFormat(i);
			if (DEBUG)
				Log.e("MediaAudioPlayer", "mAudioFormat for track " + i + " is "
					+ format.getString(MediaFormat.KEY_MIME));
			if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
				extractor.selectTrack(i);
				return i;
			}
		}
		return -1;
	}
	
	public final synchronized void stop(final boolean resetSource) {
		if (DEBUG) Log.e("MediaAudioPlayer", "stop");
		isPlaying = false;
		if (decodeTask != null) decodeTask = null;
		// Drops any pending file or decode tasks, so a queued startDecode never runs after stop.
		handler.removeCallbacksAndMessages(null);
		// The release runs on the handler thread once any running decodeAudio has returned.
		// resetSource true clears the file, so a later startDecode returns early until setFile is
		// called again.
		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				try {
				synchronized (this) {
					release(resetSource);
				}
			} catch (Exception e) {e.printStackTrace();}
			}
		});
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public final void release(boolean resetSource) {
		if (DEBUG)
			Log.e("MediaAudioPlayer", "release");
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}

		if (codec != null ) {
			codec.stop();
			codec.release();
			codec = null;
		}
		if (extractor != null ) {
			extractor.release();
			extractor = null;
		}
		if (resetSource) {
			sourceFile = null;
		}
		
		isPlaying = false;
		mimeType = null;
		sampleTime = 0;
		decodeTask = null;
		fileTask = null;
		state = 2;
	}
}
