/*
 * An audio source fed by a producer thread through enqueue and drained by a consumer through read,
 * with chunks kept in a concurrent queue. read blocks on a lock condition until a chunk arrives or
 * the stream is marked finished. Either enqueue with last set or stop marks it finished, and both
 * signal the waiting reader. hasMore stays true until finished is set and the queue is empty.
 * close must come last: it sets the queue to null, which read and hasMore dereference.
 */
package com.evrovan.speech.audio.source;

import com.evrovan.speech.audio.source.AudioSource;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class QueueAudioSource extends AudioSource {

    private Queue<short[]> chunks;
    /**
     * Volatile because producer, stop and reader threads each read or write it.
     */
    private volatile boolean finished = false;
    private Condition notEmpty;
    private Lock lock;

    private int sampleRate;

    // 每次获取1s长的数据
    public QueueAudioSource(int sampleRate) {
        this.sampleRate = sampleRate;
        chunks = new ConcurrentLinkedQueue<>();
        lock = new ReentrantLock();
        notEmpty = lock.newCondition();
    }

    @Override
    public int open() {
        return 0;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public synchronized boolean stop() {
        if (!finished) {
            finished = true;

            signalReader();
        }
        return true;
    }

    @Override
    public boolean close() {
        chunks.clear();
        chunks = null;
        return true;
    }

    @Override
    public int getBufferSize() {
        return this.sampleRate;
    }

    @Override
    public synchronized boolean hasMore() {
            return finished == false || chunks.isEmpty() == false;
    }

    /**
     * 阻塞直到队列中有数据，取出一块复制到data中，并返回元素的个数
     */
    @Override
    public int read(short[] data, int offset, int size) {

        try {
            lock.lock();
            // The loop re-checks after each wakeup. enqueue adds a chunk before taking the lock to
            // signal, and this check runs under the same lock, so a chunk added between the check
            // and await is not missed.
            while (chunks.isEmpty() && !finished) {
                this.notEmpty.await();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            lock.unlock();
        }

        // Null here means the stream finished with nothing left, so read returns 0.
        short[] chunk = chunks.poll();
        if (chunk == null) {
            return 0;
        }
        // data must be at least as long as the largest enqueued chunk, or this copy throws.
        System.arraycopy(chunk, 0, data, 0, chunk.length);

        return chunk.length;
    }

    public void enqueue(short[] data, boolean last) {
        // 如果传入的数据不合法元素，就不进队列
        if (data != null && data.length != 0 && chunks != null) {
            chunks.add(data);
        }

        // 结束的时候设置完成标志
        // last marks the end even when this data is rejected above. It is set after the data is
        // queued, so a reader woken by it still finds the last chunk.
        if (last) {
            finished = true;
        }

        // Signals on every call, so a last call with null or empty data still wakes the reader,
        // which then returns 0.
        this.signalReader();
    }

    public void enqueue(short[] data) {
        this.enqueue(data, false);
    }

    /**
     * Condition.signal requires holding the lock, so it is acquired around the call. signal wakes
     * only one waiting reader.
     */
    private void signalReader() {
        try {
            lock.lock();
            notEmpty.signal();
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            lock.unlock();
        }

    }

}
