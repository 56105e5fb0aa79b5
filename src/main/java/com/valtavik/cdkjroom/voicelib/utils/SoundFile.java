/*
 * Loads a whole WAV file into memory and exposes its interleaved 16-bit samples. create checks the
 * extension and the RIFF/WAVE tags, then walks the chunks and keeps the last "fmt " values seen.
 * At the first "data" chunk it accepts only format 1 with 16 bits and copies the samples in 64 K
 * pieces while reporting progress. A missing file throws; an unsupported, malformed or cancelled
 * read returns null.
 */
package com.valtavik.cdkjroom.voicelib.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * 读入一个录音文件（16 位 PCM 的 .wav），供 SamplePlayer 播放、WaveformView 画波形。
 * 其它格式返回 null。
 */
public class SoundFile {

    public interface ProgressListener {
        /** fractionComplete 为 0..1；返回 false 则放弃读取。 */
        boolean reportProgress(double fractionComplete);
    }

    private int mSampleRate;
    private int mChannels;
    private short[] mSamples;

    private SoundFile() {
    }

    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File f = new File(path);
        if (!f.exists()) {
            // Checked before the extension, so a missing file of any name throws rather than
            // returning null.
            throw new FileNotFoundException(path);
        }
        if (!path.toLowerCase().endsWith(".wav")) {
            return null;
        }
        // The whole file is read into one array.
        byte[] b = new byte[(int) f.length()];
        RandomAccessFile in = new RandomAccessFile(f, "r");
        try {
            in.readFully(b);
        } finally {
            in.close();
        }
        ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        if (b.length < 12 || !"RIFF".equals(tag(b, 0)) || !"WAVE".equals(tag(b, 8))) {
            return null;
        }
        int format = 0, channels = 0, rate = 0, bits = 0;
        for (int pos = 12; pos + 8 <= b.length; ) {
            String id = tag(b, pos);
            // The chunk size is the little-endian int after the tag, and the body starts 8 bytes
            // after the chunk start.
            int size = bb.getInt(pos + 4), body = pos + 8;
            if ("fmt ".equals(id) && body + 16 <= b.length) {
                format = bb.getShort(body);
                channels = bb.getShort(body + 2);
                rate = bb.getInt(body + 4);
                bits = bb.getShort(body + 14);
            } else if ("data".equals(id)) {
                // A data chunk that comes before any fmt chunk fails here, because format is still
                // 0.
                if (format != 1 || bits != 16 || channels < 1 || rate <= 0) {
                    return null;
                }
                // 录音中断时头里的长度可能没写好，按文件实际长度读
                int len = size <= 0 || body + size > b.length ? b.length - body : size;
                SoundFile s = new SoundFile();
                s.mSampleRate = rate;
                s.mChannels = channels;
                // Whole frames only: 1001 bytes in stereo give 500 samples, which become 250
                // frames (500 shorts); the odd byte and any partial frame are dropped.
                s.mSamples = new short[len / 2 / channels * channels];
                ShortBuffer data = ByteBuffer.wrap(b, body, len).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                int chunk = 64 * 1024;
                for (int i = 0; i < s.mSamples.length; i += chunk) {
                    data.get(s.mSamples, i, Math.min(chunk, s.mSamples.length - i));
                    // Reported after each piece as the end of that piece divided by the total
                    // sample count.
                    if (listener != null && !listener.reportProgress((double) (i + chunk) / s.mSamples.length)) {
                        return null;
                    }
                }
                return s;
            }
            // Chunks are padded to an even length, so a chunk of size 5 at position 12 is followed
            // by the next chunk at 26.
            pos = body + size + (size & 1);
            // A negative size ends the walk instead of letting pos move backwards.
            if (size < 0) {
                break;
            }
        }
        return null;
    }

    private static String tag(byte[] b, int pos) {
        // Returns an empty string when fewer than 4 bytes remain, so no tag can match.
        return pos + 4 <= b.length ? new String(b, pos, 4) : "";
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    /** 每个声道的采样数 */
    public int getNumSamples() {
        // For example, 2000 shorts in stereo are 1000 frames.
        return mSamples.length / mChannels;
    }

    /** 交错存放的全部采样（只读） */
    public ShortBuffer getSamples() {
        // The buffer wraps the shared array without copying, and the read-only view blocks writes.
        return ShortBuffer.wrap(mSamples).asReadOnlyBuffer();
    }

    public int getDurationMillis() {
        // Multiplies in long to avoid int overflow; 1000 frames at 8000 Hz give 125 ms.
        return (int) (getNumSamples() * 1000L / mSampleRate);
    }
}
