/*
 * Mixes a recorded audio file with a background file into a new file. The constructor opens all
 * three streams, and write() copies the recording's first 44 bytes as the header while reading and
 * discarding the background's first 44 bytes. It then reads both files in 1024-byte chunks and
 * writes the per-byte average of each pair. The background is reopened from its path whenever it
 * runs out, so it repeats under a longer recording. Writing stops once the recording reports end
 * of stream and write() closes the output, so it is meant to be called once.
 */
package com.fenlanix.hahaertong.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 音频文件操作类
 */
public class AudioFileOverlap {
    FileOutputStream output;

    String recordPath;

    String backgroundPath;

    FileInputStream recordReader;

    FileInputStream backgroundReader;

    int recordReadCount = 0;

    int backgroundReadCount = 0;

    public AudioFileOverlap(String recordFilePath, String backgroundFilePath, String outFilePath) throws FileNotFoundException {
        this.recordPath = recordFilePath;
        this.backgroundPath = backgroundFilePath;
        output = new FileOutputStream(outFilePath);
        recordReader = new FileInputStream(recordFilePath);
        backgroundReader = new FileInputStream(backgroundFilePath);
    }

    /**
     * 合并文件
     *
     * @throws IOException
     */
    public void write() throws IOException {
        writeRecordHeaderByte();

        while (recordReadCount != -1) {
            byte[] recordByte = getRecordByte();
            byte[] backgroundByte = getBackgroundByte();
            byte[] resultByte = new byte[recordByte.length];
            for (int i = 0; i < recordByte.length; i++) {
                // Java bytes are signed, so the sum lies in -256..254 and shifting right by one
                // keeps the result in byte range; for example, 100 and -20 give 80 >> 1 = 40.
                resultByte[i] = (byte) ((recordByte[i] + backgroundByte[i]) >> 1);
            }
            output.write(resultByte);
        }
        output.close();
    }

    public void writeRecordHeaderByte() throws IOException {
        byte[] buffer = new byte[44];
        byte[] buffer1 = new byte[44];
        backgroundReader.read(buffer1);
        recordReader.read(buffer);
        output.write(buffer);
    }

    public byte[] getRecordByte() throws IOException {
        byte[] buffer = new byte[1024];
        recordReadCount = recordReader.read(buffer);
        return buffer;
    }

    public byte[] getBackgroundByte() throws IOException {
        byte[] buffer = new byte[1024];
        backgroundReadCount = backgroundReader.read(buffer);
        if (backgroundReadCount == -1) {
            buffer = new byte[1024];
            backgroundReader.close();
            backgroundReader = new FileInputStream(new File(this.backgroundPath));
            backgroundReadCount = backgroundReader.read(buffer);
        }
        return buffer;
    }
}
