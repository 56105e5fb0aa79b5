/*
 * Plays the 16-bit samples of a SoundFile through a streaming AudioTrack and tracks the position
 * by the clock rather than by the track. start records the start time and launches a thread that
 * writes chunks while staying at most mBufferFrames ahead of the frame due by elapsed time.
 * framePosition derives the current frame from mStartFrame plus elapsed time. pause and seekTo
 * clear mPlayThread, which the thread notices and then exits; a thread that reaches the end resets
 * the state and posts onCompletion to the main thread.
 */
package com.valtavik.cdkjroom.voicelib.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 用 AudioTrack（流模式）播放 SoundFile 的采样；位置以毫秒计，播完在主线程回调 OnCompletionListener。
 */
public class SamplePlayer {

    public interface OnCompletionListener {
        void onCompletion();
    }

    private final short[] mSamples;
    private final int mSampleRate;
    private final int mChannels;
    private final int mNumFrames;
    private final int mBufferFrames;
    private final AudioTrack mAudioTrack;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnCompletionListener mListener;
    private volatile Thread mPlayThread;
    private int mStartFrame;    // 本次播放的起点，暂停时即当前位置
    private long mStartTime;    // 本次播放开始的时刻

    public SamplePlayer(SoundFile soundFile) {
        mSampleRate = soundFile.getSampleRate();
        mChannels = soundFile.getChannels();
        mNumFrames = soundFile.getNumSamples();
        // The whole sound is copied into memory, with channels interleaved.
        mSamples = new short[mNumFrames * mChannels];
        soundFile.getSamples().get(mSamples);
        // One channel maps to mono, and any other count is opened as stereo.
        int config = mChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int bytes = Math.max(AudioTrack.getMinBufferSize(mSampleRate, config, AudioFormat.ENCODING_PCM_16BIT),
                mSampleRate * mChannels * 2 / 4);
        // Bytes to frames: 44100 bytes of stereo audio are 11025 frames.
        mBufferFrames = bytes / 2 / mChannels;
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, config,
                AudioFormat.ENCODING_PCM_16BIT, mBufferFrames * 2 * mChannels, AudioTrack.MODE_STREAM);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mListener = listener;
    }

    private long framePosition() {
        if (mPlayThread == null) {
            // While paused or stopped, the saved start frame is the position.
            return mStartFrame;
        }
        // Starting at frame 0, 500 ms at 8000 Hz gives frame 4000; the clamp keeps the result at
        // or below the last frame.
        return Math.min(mNumFrames, mStartFrame + (SystemClock.uptimeMillis() - mStartTime) * mSampleRate / 1000);
    }

    public synchronized boolean isPlaying() {
        // Turns false once the clock passes the end, even before the thread clears itself.
        return mPlayThread != null && framePosition() < mNumFrames;
    }

    public synchronized int getCurrentPosition() {
        return (int) (framePosition() * 1000 / mSampleRate);
    }

    public synchronized void start() {
        // Ignored while a thread is already running.
        if (mPlayThread != null) {
            return;
        }
        mStartTime = SystemClock.uptimeMillis();
        mAudioTrack.play();
        // Local copies give the new thread a fixed schedule that later field changes cannot alter.
        final int from = mStartFrame;
        final long started = mStartTime;
        mPlayThread = new Thread("SamplePlayer") {
            public void run() {
                play(this, from, started);
            }
        };
        mPlayThread.start();
    }

    private void play(Thread me, int from, long started) {
        // Writes half a buffer at a time, at least one frame.
        byte[] buf = new byte[Math.max(1, mBufferFrames / 2) * 2 * mChannels];
        int frame = from;
        // Each thread compares against itself, so after pause, seek or a new start an old thread
        // stops at its next check.
        while (mPlayThread == me) {
            long due = from + (SystemClock.uptimeMillis() - started) * mSampleRate / 1000;
            // Before the end, this waits while the written frames are a full buffer ahead of the
            // due frame. Once all frames are written, it waits until the clock reaches the end and
            // then breaks out below.
            if (frame >= mNumFrames ? due < mNumFrames : frame - due >= mBufferFrames) {
                // 缓冲已满（或已写完、等它播完）
                SystemClock.sleep(5);
                continue;
            }
            if (frame >= mNumFrames) {
                break;
            }
            int n = Math.min(buf.length / 2 / mChannels, mNumFrames - frame);
            for (int i = 0; i < n * mChannels; i++) {
                short s = mSamples[frame * mChannels + i];
                buf[2 * i] = (byte) s;
                buf[2 * i + 1] = (byte) (s >> 8);
            }
            mAudioTrack.write(buf, 0, n * 2 * mChannels);
            frame += n;
        }
        // Under the lock, a thread replaced by pause or seek exits without changing state or
        // calling the listener.
        synchronized (this) {
            if (mPlayThread != me) {
                return;
            }
            mPlayThread = null;
            // The position is left at the end, so a start without seekTo completes at once.
            mStartFrame = mNumFrames;
            mAudioTrack.stop();
        }
        mMainHandler.post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
    }

    public synchronized void pause() {
        if (mPlayThread == null) {
            return;
        }
        // Saved before the thread is cleared, because framePosition counts elapsed time only while
        // a thread is set.
        mStartFrame = (int) framePosition();
        mPlayThread = null;
        mAudioTrack.pause();
        // flush drops the queued audio, so a later start begins cleanly from the saved frame.
        mAudioTrack.flush();
    }

    public synchronized void seekTo(int msec) {
        boolean playing = mPlayThread != null;
        pause();
        // 1500 ms at 8000 Hz gives frame 12000, clamped to 0..mNumFrames.
        mStartFrame = (int) Math.max(0, Math.min(mNumFrames, (long) msec * mSampleRate / 1000));
        if (playing) {
            // Called while still holding the lock, which Java monitors allow for the same thread.
            start();
        }
    }
}
