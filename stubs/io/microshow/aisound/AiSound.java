/*
 * Replacement for the AiSound voice effect library (io.microshow.aisound, not on Maven Central).
 * Works on 16-bit PCM WAV files in plain Java: effect 0 leaves the voice unchanged, 1-7 change
 * pitch and speed, add a tremolo or an echo (see EFFECTS). Plays through AudioTrack on a worker
 * thread with pause/resume/stop, and saves the processed clip as a new WAV file. A file that is no
 * 16-bit PCM WAV (the app records, saves and downloads only those) is logged and reported as
 * finished at once; saving it reports an error.
 */
package io.microshow.aisound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AiSound {

    public interface IAiSoundListener {
        void onFinish(String savePath, String source, int type);

        void onError(String msg);
    }

    public interface RecordPlayFinshListener {
        void finsh();
    }

    public interface PlayFinshListener {
        void finsh();
    }

    private static final String TAG = "AiSound";
    /**
     * Per effect number: speed/pitch factor, tremolo rate (Hz, 0 = none), echo delay (ms, 0 =
     * none). 0 normal; 1 luoli (girl: higher); 2 dashu (uncle: lower); 3 jingsong (thriller: low,
     * slow and trembling); 4 gaoguai (funny: very fast); 5 kongling (ethereal: short echo);
     * 6 gaoguai2 (funny: high and wobbling); 7 kongling2 (ethereal: long echo, a little higher).
     */
    private static final double[][] EFFECTS = {
            {1.0, 0, 0}, {1.5, 0, 0}, {0.75, 0, 0}, {0.6, 6, 0},
            {2.0, 0, 0}, {1.0, 0, 120}, {1.3, 10, 0}, {1.15, 0, 350}};

    private static RecordPlayFinshListener recordPlayFinshListener;
    private static PlayFinshListener playFinshListener;
    private static Player player;

    public static void setRecordPlayFinshListener(RecordPlayFinshListener listener) {
        recordPlayFinshListener = listener;
    }

    public static void setPlayFinshListener(PlayFinshListener listener) {
        playFinshListener = listener;
    }

    /**
     * Stops what is playing (without a finish report) and plays path with the effect. Both finish
     * listeners hear when this playback reaches its end.
     */
    public static synchronized void playSoundAsync(String path, int type) {
        stopSound();
        player = new Player(path, type);
        player.start();
    }

    public static synchronized void pauseSound() {
        if (player != null) player.setPaused(true);
    }

    public static synchronized void resumeSound() {
        if (player != null) player.setPaused(false);
    }

    public static synchronized void stopSound() {
        if (player != null) {
            player.cancel();
            player = null;
        }
    }

    /**
     * Writes src with the effect to dst on a worker thread; the listener is called on that thread.
     */
    public static void saveSoundAsync(String src, String dst, int type, IAiSoundListener listener) {
        new Thread(() -> {
            try {
                Clip clip = process(readWav(src), type);
                File out = new File(dst);
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                writeWav(clip, out);
                listener.onFinish(dst, src, type);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "save failed", e);
                listener.onError(String.valueOf(e.getMessage()));
            }
        }, "AiSound-save").start();
    }

    private static class Clip {
        final short[] samples;
        final int sampleRate;

        Clip(short[] samples, int sampleRate) {
            this.samples = samples;
            this.sampleRate = sampleRate;
        }
    }

    private static class Player extends Thread {
        private final String path;
        private final int type;
        private volatile boolean cancelled;
        private volatile boolean paused;
        private AudioTrack track;

        Player(String path, int type) {
            super("AiSound-play");
            this.path = path;
            this.type = type;
        }

        synchronized void setPaused(boolean paused) {
            this.paused = paused;
            if (track != null) {
                if (paused) track.pause();
                else track.play();
            }
            notifyAll();
        }

        synchronized void cancel() {
            cancelled = true;
            notifyAll();
        }

        private synchronized boolean waitWhilePaused() throws InterruptedException {
            while (paused && !cancelled) wait();
            return !cancelled;
        }

        @Override
        public void run() {
            try {
                Clip clip = process(readWav(path), type);
                byte[] data = toBytes(clip.samples);
                int minSize = AudioTrack.getMinBufferSize(clip.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                synchronized (this) {
                    if (cancelled) return;
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, clip.sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
                    if (!paused) track.play();
                }
                int chunk = 4096;
                for (int offset = 0; offset < data.length; offset += chunk) {
                    if (!waitWhilePaused()) return;
                    track.write(data, offset, Math.min(chunk, data.length - offset));
                }
                // Wait until the written frames have been played out (paused time does not count).
                long idleSince = System.currentTimeMillis();
                int lastHead = -1;
                while (waitWhilePaused() && track.getPlaybackHeadPosition() < clip.samples.length) {
                    int head = track.getPlaybackHeadPosition();
                    if (head != lastHead) {
                        lastHead = head;
                        idleSince = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - idleSince > 1000) {
                        break;
                    }
                    Thread.sleep(20);
                }
                if (cancelled) return;
                track.stop();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "play failed: " + path, e);
            } catch (InterruptedException e) {
                return;
            } finally {
                synchronized (this) {
                    if (track != null) track.release();
                    track = null;
                }
            }
            if (cancelled) return;
            if (recordPlayFinshListener != null) recordPlayFinshListener.finsh();
            if (playFinshListener != null) playFinshListener.finsh();
        }
    }

    private static Clip process(Clip clip, int type) {
        double[] effect = EFFECTS[type >= 0 && type < EFFECTS.length ? type : 0];
        short[] samples = clip.samples;
        if (effect[0] != 1.0) samples = resample(samples, effect[0]);
        if (effect[1] > 0) samples = tremolo(samples, clip.sampleRate, effect[1]);
        if (effect[2] > 0) samples = echo(samples, (int) (clip.sampleRate * effect[2] / 1000));
        return new Clip(samples, clip.sampleRate);
    }

    /**
     * Played at the same rate, factor > 1 raises pitch and speed, factor < 1 lowers both.
     */
    private static short[] resample(short[] in, double factor) {
        // Pitch and speed change together here, so a factor of 1.5 turns a 3 s clip into 2 s;
        // AiSound's own pitch effects keep the clip's length.
        short[] out = new short[(int) (in.length / factor)];
        for (int i = 0; i < out.length; i++) {
            double pos = i * factor;
            int j = (int) pos;
            double frac = pos - j;
            int next = Math.min(j + 1, in.length - 1);
            out[i] = (short) Math.round(in[j] * (1 - frac) + in[next] * frac);
        }
        return out;
    }

    private static short[] tremolo(short[] in, int sampleRate, double hz) {
        short[] out = new short[in.length];
        for (int i = 0; i < in.length; i++) {
            double gain = 0.6 + 0.4 * Math.sin(2 * Math.PI * hz * i / sampleRate);
            out[i] = (short) (in[i] * gain);
        }
        return out;
    }

    /**
     * Feedback echo: each repeat comes delay samples later at half the level; four repeats of tail.
     */
    private static short[] echo(short[] in, int delay) {
        short[] out = new short[in.length + delay * 4];
        for (int i = 0; i < out.length; i++) {
            double value = (i < in.length ? in[i] : 0) + (i >= delay ? out[i - delay] * 0.5 : 0);
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
        }
        return out;
    }

    /**
     * Reads a 16-bit PCM WAV; several channels are mixed down to one.
     */
    private static Clip readWav(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] id = new byte[4];
            file.readFully(id);
            if (!"RIFF".equals(new String(id))) throw new IOException("not a WAV file: " + path);
            file.seek(12);
            int channels = 0, sampleRate = 0, bits = 0;
            while (file.getFilePointer() + 8 <= file.length()) {
                file.readFully(id);
                int size = Integer.reverseBytes(file.readInt());
                byte[] body = new byte[(int) Math.min(size, file.length() - file.getFilePointer())];
                file.readFully(body);
                ByteBuffer buffer = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                if ("fmt ".equals(new String(id))) {
                    if (buffer.getShort(0) != 1) throw new IOException("not PCM: " + path);
                    channels = buffer.getShort(2);
                    sampleRate = buffer.getInt(4);
                    bits = buffer.getShort(14);
                } else if ("data".equals(new String(id))) {
                    if (bits != 16 || channels < 1) throw new IOException("not 16-bit PCM: " + path);
                    short[] samples = new short[body.length / 2 / channels];
                    for (int i = 0; i < samples.length; i++) {
                        int sum = 0;
                        for (int c = 0; c < channels; c++) sum += buffer.getShort((i * channels + c) * 2);
                        samples[i] = (short) (sum / channels);
                    }
                    return new Clip(samples, sampleRate);
                }
                if ((size & 1) == 1) file.skipBytes(1);
            }
            throw new IOException("no data in " + path);
        }
    }

    private static byte[] toBytes(short[] samples) {
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(samples);
        return buffer.array();
    }

    private static void writeWav(Clip clip, File out) throws IOException {
        byte[] data = toBytes(clip.samples);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(clip.sampleRate).putInt(clip.sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data.length);
        try (OutputStream stream = new FileOutputStream(out)) {
            stream.write(header.array());
            stream.write(data);
        }
    }
}
