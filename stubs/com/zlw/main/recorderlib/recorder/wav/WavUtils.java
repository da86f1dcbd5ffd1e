/*
 * Replacement for the recorder library's WAV helper (com.zlw.main.recorderlib, not on Maven
 * Central): writes the 44-byte PCM WAV header and reads a clip's length from it.
 */
package com.zlw.main.recorderlib.recorder.wav;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavUtils {

    /**
     * The canonical PCM header for dataSize bytes of samples.
     */
    public static byte[] generateHeader(int dataSize, int sampleRate, int channels, int bitsPerSample) {
        int blockAlign = channels * bitsPerSample / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * blockAlign).putShort((short) blockAlign)
                .putShort((short) bitsPerSample);
        header.put("data".getBytes()).putInt(dataSize);
        return header.array();
    }

    /**
     * Length in milliseconds, from the byte rate of the "fmt " chunk and the size of the "data"
     * chunk; -1 when the file is no readable WAV.
     */
    public static long getWavDuration(String filePath) {
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            byte[] id = new byte[4];
            file.readFully(id);
            if (!"RIFF".equals(new String(id))) {
                return -1;
            }
            file.seek(12);
            long byteRate = 0;
            while (file.getFilePointer() + 8 <= file.length()) {
                file.readFully(id);
                long size = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
                String chunk = new String(id);
                if ("fmt ".equals(chunk)) {
                    file.skipBytes(8);
                    byteRate = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
                    file.seek(file.getFilePointer() - 12 + size);
                } else if ("data".equals(chunk)) {
                    return byteRate == 0 ? -1 : size * 1000 / byteRate;
                } else {
                    file.seek(file.getFilePointer() + size + (size & 1));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
