/*
 * Records PCM audio to a WAV file while drawing a scrolling peak waveform on a SurfaceView. Start
 * truncates the file, writes a header with zero data length, starts the AudioRecord and spawns a
 * thread running record. record reads buffers, writes them as little-endian bytes, folds the
 * samples into one peak per 10 ms and redraws. Stop clears isRecording, stops the recorder and
 * joins the thread so no write is in progress. It then rewrites the header with the final byte
 * count, closes the file and passes message what=1 with the path to the callback.
 */
package com.valtavik.cdkjroom.voicelib.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * 录音并画波形：在线程里从 AudioRecord 读 16 位 PCM，边读边写入 path + audioName + ".wav"，
 * 同时在 SurfaceView 上画最近的波形；Stop() 停止录音并写好 WAV 头，返回时文件即可使用。
 */
public class WaveCanvas {
    /**
     * Volatile, so the recording thread sees the write from Stop and leaves its loop.
     */
    public volatile boolean isRecording = false;
    /**
     * When positive, this is used as the y of the centre line instead of half the view height.
     */
    public int baseLine = 0;

    private static final int PEAK_MS = 10;      // 每个波形点代表的时长
    private AudioRecord audioRecord;
    private Thread recordThread;
    private RandomAccessFile wavFile;
    private String wavPath;
    private int sampleRate, channels;
    /**
     * Count of PCM bytes written after the header; it goes into the header in Stop.
     */
    private long dataBytes;
    private Handler.Callback callback;
    private final ArrayList<Integer> peaks = new ArrayList<>();
    private final Paint paint = new Paint();

    public void Start(final AudioRecord audioRecord, final int recBufSize, final SurfaceView sfv,
                      String audioName, String path, Handler.Callback callback) {
        this.audioRecord = audioRecord;
        this.callback = callback;
        // path is joined directly to the name, so it must end with a separator.
        wavPath = path + audioName + ".wav";
        sampleRate = audioRecord.getSampleRate();
        channels = audioRecord.getChannelCount();
        dataBytes = 0;
        try {
            wavFile = new RandomAccessFile(wavPath, "rw");
            wavFile.setLength(0);
            wavFile.write(header(0));
        } catch (IOException e) {
            e.printStackTrace();
            // On failure isRecording stays false, so a later Stop returns at once.
            return;
        }
        paint.setColor(Color.rgb(0x33, 0x99, 0xff));
        paint.setStrokeWidth(2);
        isRecording = true;
        audioRecord.startRecording();
        recordThread = new Thread("WaveCanvas") {
            public void run() {
                // recBufSize is in bytes; halving it gives a count of 16-bit samples, with a floor
                // of 256.
                record(Math.max(recBufSize / 2, 256), sfv);
            }
        };
        recordThread.start();
    }

    private void record(int bufSamples, SurfaceView sfv) {
        // Rounded down to whole frames; for example, 1001 samples in stereo become 1000.
        short[] buf = new short[bufSamples / channels * channels];
        byte[] bytes = new byte[buf.length * 2];
        long start = SystemClock.uptimeMillis();
        long frames = 0;
        int peak = 0, inPeak = 0, perPeak = Math.max(1, sampleRate * PEAK_MS / 1000);
        while (isRecording) {
            // 读取不超过时钟：设备上 read 会阻塞到有数据，立即返回的设备也按实时录
            if (frames > (SystemClock.uptimeMillis() - start) * sampleRate / 1000) {
                SystemClock.sleep(5);
                continue;
            }
            int n = audioRecord.read(buf, 0, buf.length);
            // A read of 0 retries, while a negative value is an error code that ends the loop and
            // leaves Stop to finish the file.
            if (n <= 0) {
                if (n < 0) {
                    break;
                }
                continue;
            }
            for (int i = 0; i < n; i++) {
                // Low byte first, matching the little-endian sample order of WAV.
                bytes[2 * i] = (byte) buf[i];
                bytes[2 * i + 1] = (byte) (buf[i] >> 8);
                peak = Math.max(peak, Math.abs(buf[i]));
                // perPeak is frames per 10 ms: at 44100 Hz it is 441, so in stereo a peak is
                // stored every 882 samples. Leftover samples carry into the next buffer.
                if (++inPeak == perPeak * channels) {
                    peaks.add(peak);
                    peak = inPeak = 0;
                }
            }
            try {
                wavFile.write(bytes, 0, n * 2);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            dataBytes += n * 2;
            // Frames are counted per channel for the pacing check above.
            frames += n / channels;
            draw(sfv);
        }
    }

    private void draw(SurfaceView sfv) {
        Canvas canvas = sfv.getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        int width = sfv.getWidth(), mid = baseLine > 0 ? baseLine : sfv.getHeight() / 2;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawLine(0, mid, width, mid, paint);
        // One bar every 3 px; a 300 px wide view shows the newest 100 peaks, oldest at the left.
        int step = 3, count = Math.min(peaks.size(), width / step);
        for (int i = 0; i < count; i++) {
            // A peak of 32768 would reach mid - 2 pixels from the centre.
            float h = peaks.get(peaks.size() - count + i) * (mid - 2) / 32768f;
            float x = i * step;
            canvas.drawLine(x, mid - h, x, mid + h, paint);
        }
        sfv.getHolder().unlockCanvasAndPost(canvas);
    }

    public void Stop() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        // Stopping the recorder lets a pending read return so the join can finish.
        audioRecord.stop();
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
        try {
            wavFile.seek(0);
            // The header sizes are 32-bit, and the RIFF size is 36 plus the data length.
            wavFile.write(header(dataBytes));
            wavFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.handleMessage(Message.obtain(null, 1, wavPath));
        }
    }

    /** 44 字节的 PCM WAV 头 */
    private byte[] header(long dataLen) {
        // Assumes 16-bit samples: at 16000 Hz mono this is 32000 bytes per second.
        int byteRate = sampleRate * channels * 2;
        byte[] h = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        putInt(h, 4, (int) (36 + dataLen));
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * 2);
        putShort(h, 34, 16);
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        putInt(h, 40, (int) dataLen);
        return h;
    }

    /**
     * Little-endian: the low 16 bits go at at and the high 16 bits at at + 2.
     */
    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >> 16);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
