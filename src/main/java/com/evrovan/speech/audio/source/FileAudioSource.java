/*
 * Plays back a raw PCM or WAV file as 16-bit samples, paced to mimic live capture. open checks the
 * path and opens a buffered stream. start skips a 44-byte header when the path ends in wav and
 * sets hasMoreData. Each read sleeps for the length of the requested samples, then decodes bytes
 * in the device's native byte order. hasMore turns false after a short read or an interrupt, and
 * stop closes the stream.
 */
package com.evrovan.speech.audio.source;

import com.evrovan.speech.audio.source.AudioSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 文件读取封装类
 */
public class FileAudioSource extends AudioSource {

    private BufferedInputStream stream;
    private int channels;
    private String filePath;
    private int sampleRate;
    private boolean hasMoreData;

    public FileAudioSource(String filePath, int sampleRate, int channels) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    /**
     * 监测文件是否存在，若存在以二进制流的方式读取
     * @return
     */
    @Override
    public int open() {
        // A null or empty path, a missing file and an open failure all return the same -124.
        if (this.filePath == null || this.filePath.length() == 0) {
            return -124;
        }
        File file = new File(this.filePath);
        if (!file.exists()) {
            return -124;
        }
        try {
            stream = new BufferedInputStream(new FileInputStream(file));
            return 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -124;
        }
    }

    @Override
    public boolean close() {
        if (stream != null) {
            try {
                stream.close();
                stream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean hasMore() {
        return hasMoreData;
    }

    /**
     * 以short的形式读取
     * @param data short的保存格式，读取 2 * data.length bytes
     * @return 读取到保存的short vector内的元素个数
     */
    @Override
    public int read(short[] data, int offset, int size) {

        // 按采样率等待相应时长，模拟实时音频
        try {
            // Integer milliseconds per buffer: 1600 samples at 16000 Hz sleeps 100 ms.
            Thread.sleep(data.length * 1000 / sampleRate);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and ends the stream, so callers see no more data.
            Thread.currentThread().interrupt();
            hasMoreData = false;
            return 0;
        }

        byte[] buffer = new byte[data.length << 1];  //一个short在java中占两个byte
        try {
            // Needs a successful open and no stop yet; otherwise stream is null here.
            int ret = stream.read(buffer);

            // End of file gives -1, which is also below the buffer length, so it ends the stream
            // too.
            if (ret < buffer.length) {
                // 读不满缓冲区，说明文件已读完
                hasMoreData = false;
            }

            // 以short的方式读取
            short[] chunk = new short[buffer.length >> 1];
            // The buffer is freshly allocated, so after a short read the tail of data is filled
            // with zero samples.
            ByteBuffer.wrap(buffer).order(ByteOrder.nativeOrder()).asShortBuffer().get(chunk);
            System.arraycopy(chunk, 0, data, 0, chunk.length);

            // 这时read才返回读取的大小
            return ret > 0 ? ret >> 1 : 0; //16位，两个字节
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public boolean start() {
        //跳过wav头部
        if (stream == null) {
            return false;
        }

        try {
            // The suffix check is case-sensitive, so a path ending in WAV keeps its header bytes
            // as samples.
            if (filePath.endsWith("wav")) {
                stream.skip(44); //wav头占44字节
            }
            hasMoreData = true;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean stop() {
        this.close();
        return true;
    }

    @Override
    public int getBufferSize() {
        // A fixed 4096 regardless of the file or sample rate.
        return 4 * 1024;
    }
}
