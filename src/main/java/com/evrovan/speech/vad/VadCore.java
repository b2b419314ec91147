/*
 * Splits a stream of 16-bit samples into overlapping frames and labels each frame speech or
 * silence. The label comes from the frame's log energy and from how far each frequency bin rises
 * above a tracked noise floor. pushSamples places a chunk after the samples left over from the
 * previous call, detectFrames windows, transforms and classifies every whole frame, and the
 * uncovered tail moves to the front for the next call. The per-call speech and silence counts
 * drive the owning WavVadDetector's result flags and end-silence timer, and audio from before
 * speech is found is kept in a sliding history buffer. The averaged power, noise floor and gain
 * ratios persist across calls.
 */
package com.evrovan.speech.vad;

public class VadCore {
    /**
     * Detector whose result flags pushSamples reads and writes after every analysed chunk, so it
     * must be non-null before the first push.
     */
    private WavVadDetector owner;
    
    // configure
    private int sampleRate;
    private double spectrumSmoothing;
    private double noiseDecay;
    private double noiseMargin;
    private double gainSmoothing;
    /**
     * Number of leading frames of the first push that are averaged into the starting spectra
     * instead of being classified.
     */
    private int warmupFrames;
    /**
     * Frames whose 10·log10(mean square + 1) falls below this are silence whatever their spectrum;
     * at 55 that is an RMS of about 562 sample units.
     */
    private float minLogEnergy; // min value of log energy
    
    // frame buffer
    private short[] sampleBuffer; // Audio_Buffer
    private int frameLength; // frame length in sampls
    private int frameShift; // frame shift in samples
    private int bufferFill; // filled length
    private int bufferCapacity;
    /**
     * Samples at the end of the last push that no full frame covered; never more than frameLength,
     * because the frame loop stops once fewer than frameLength + 1 samples remain.
     */
    private int remainder;
    /**
     * Samples consumed by the most recent push, meaning those before the carried tail; read by
     * getNewSamples and by appendHistory.
     */
    private short[] newSamples;
    private int newSampleCount; // new Audio_Buffer num
    private int historyCapacity; // Wav_History_size
    private int historyCount; // count of Wav_History_Buffer
    private short[] historyBuffer; // hitory buffer, Audio_Buffer
    /**
     * Frames analysed since construction; compared with warmupFrames to end the warm-up.
     */
    private int frameCount;
    
    // window function (hamming window)
    private double[] window;
    
    // speech threshold
    private int fftLogSize; // how many bits in FFT
    private int fftSize; // FFT size
    private int spectrumSize; // spectrum size, fft_size / 2 + 1
    /**
     * Bins are truncated from fftSize*Hz/sampleRate; with 512 points at 16 kHz the boundaries are
     * 64, 128 and 192.
     */
    private int band1Bin; // boundary of band1 and band2
    private int band2Bin; // boundary of band2 and band3
    private int band3Bin; // boundary of band3 and band4
    /**
     * Minimum smoothed power-to-noise gain that a bin in each band needs to count as speech-like.
     */
    private double threshold1; // speech prore threshold for band1
    private double threshold2; // speech prore threshold for band2
    private double threshold3; // speech prore threshold for band3
    private double threshold4; // speech prore threshold for band4
    
    // FFT algorithm Constants
    private int[] bitReverse; // Bit reverse table, really this.fft_size elements
    private double[] sinTable; // Sine/cosine tables, really this.fft_size /2 elements
    private double[] cosTable; //
    /**
     * Only the first frameLength entries are ever written, so the rest stay zero and pad each
     * frame up to fftSize.
     */
    private double[] frameBuffer; // Buffer for fft, length == fft size
    private double[] fftReal; // Read part of FFT output
    private double[] fftImag; // Imaginary part of FFT output
    private double[] power; // power spectrum
    private double[] smoothed; // smoothed power spectrum
    
    // state vectors
    private double[] averagedPower; // Smoothed periodogram
    private double[] noiseFloor; // Noise floor estimate
    private double[] prevAveraged; // Previous smoothed periodogram
    /**
     * Starts at 1 in every bin and is then pulled toward each frame's averaged power over noise
     * floor.
     */
    private double[] speechRatio; // speech prore system gain
    
    // 平滑卷积核
    private double[] smoothKernel;
    private int kernelHalf;
    
    /**
     * Frames judged silence and speech in the current push only.
     */
    private int silenceCount;
    private int speechCount;
    
    // ctor, construct the object and call init
    public VadCore(int samplerate, int frame_length, int frame_shift, int buffer_size, int history_size,
            double fSpectrumSmoothFactor, double fNoiseSmoothFactor, double fNoiseMarginRatio,
            double fSpeechGainSmoothFactor, double fSpeechThreshold1, double fSpeechThreshold2,
            double fSpeechThreshold3, double fSpeechThreshold4, int fft_size, int smooth_radius,
            WavVadDetector outter, int warmupFrames, float minLogEnergy) {
        sampleRate = samplerate;
        frameLength = frame_length;
        frameShift = frame_shift;
        // Room for a full chunk plus the tail of at most frameLength samples carried over from the
        // previous push.
        bufferCapacity = buffer_size + frame_length;
        remainder = 0;
        bufferFill = 0;
        historyCapacity = history_size;
        frameCount = 0;
        
        spectrumSmoothing = fSpectrumSmoothFactor;
        noiseDecay = fNoiseSmoothFactor;
        noiseMargin = fNoiseMarginRatio;
        gainSmoothing = fSpeechGainSmoothFactor;
        this.warmupFrames = warmupFrames;
        this.minLogEnergy = minLogEnergy;
        
        sampleBuffer = new short[bufferCapacity];
        newSamples = new short[bufferCapacity];
        newSampleCount = 0;
        historyBuffer = new short[historyCapacity];
        historyCount = 0;
        
        window = new double[frameLength];
        // Hamming window sampled at half-sample points (2i+1)/N, so it is symmetric; for N = 320
        // the end weights are about 0.08 and the centre ones about 1.0.
        for (int i = 0; i < frameLength; ++i)
            window[i] = 0.54 - 0.46 * Math.cos(3.1415926 * (2.0 * i + 1.0) / frameLength);
        
        fftSize = fft_size;
        // A real input's spectrum runs from DC to Nyquist in fftSize/2 + 1 bins, so 512 gives 257.
        spectrumSize = fftSize/2 + 1;
        
        band1Bin = fftSize * 2000 / samplerate;
        band2Bin = fftSize * 4000 / samplerate;
        band3Bin = fftSize * 6000 / samplerate;
        threshold1 = fSpeechThreshold1;
        threshold2 = fSpeechThreshold2;
        threshold3 = fSpeechThreshold3;
        threshold4 = fSpeechThreshold4;
        
        bitReverse = new int[fft_size];
        sinTable = new double[fft_size/2];
        cosTable = new double[fft_size/2];
        frameBuffer = new double[fft_size];
        fftReal = new double[fft_size];
        fftImag = new double[fft_size];
        
        power = new double[spectrumSize];
        smoothed = new double[spectrumSize];
        
        averagedPower = new double[spectrumSize];
        noiseFloor = new double[spectrumSize];
        prevAveraged = new double[spectrumSize];
        speechRatio = new double[spectrumSize];
        for (int i = 0; i < spectrumSize; ++i)
            speechRatio[i] = 1;
        
        kernelHalf = smooth_radius;
        smoothKernel = new double[smooth_radius*2+1];
        // Triangular kernel of 2r+1 weights peaking at 1; with r = 8 the step is 1/9, giving 1/9,
        // 2/9 … 8/9, 1, 8/9 … 1/9.
        double step = 1.0 / (smooth_radius + 1);
        for (int i = 0; i < smooth_radius; ++i)
            smoothKernel[smooth_radius*2 - i] = smoothKernel[i] = (i + 1) * step;
        smoothKernel[smooth_radius] = 1;
        
        owner = outter;
        // Needs fftSize and the table arrays allocated above.
        initTables();
    }
    
    // initialize FFT
    private void initTables() {
        // fftSize must be a power of two: i doubles until it equals fftSize, so 512 gives 9, and
        // any other size is never matched and the loop does not end.
        fftLogSize = 0;
        for (int i = 1; i != fftSize; i *= 2)
            ++fftLogSize;
        
        for (int i = 0; i < fftSize; ++i) {
            bitReverse[i] = 0;
            // Shifts the low fftLogSize bits of i in from least significant upward, reversing
            // their order; with 3 bits, 1 (001) becomes 4 (100) and 3 (011) becomes 6 (110).
            for (int j = i, k = 0; k < fftLogSize; ++k, j >>= 1)
                bitReverse[i] = (bitReverse[i] << 1) | (j & 1);
        }
        
        for (int i = 0; i < fftSize/2; ++i) {
            // Twiddle angles 2πi/fftSize over the first half circle, the only ones the butterflies
            // index.
            double a = 2.0 * i * 3.1415926;
            sinTable[i] = Math.sin(a / fftSize);
            cosTable[i] = Math.cos(a / fftSize);
        }
    }
    
    // run FFT
    private void fft(double[] input, double[] output_real, double[] output_image) {
        // Iterative radix-2 transform of a real input: samples are placed in bit-reversed order
        // with zero imaginary parts, then each stage merges pairs of half-size transforms in
        // place, leaving the forward DFT in the two output arrays.
        for (int i = 0; i < fftSize; ++i) {
            output_real[bitReverse[i]] = input[i];
            output_image[bitReverse[i]] = 0;
        }
        
        // Stride into the twiddle tables. It halves as the butterfly span p doubles, so stride * j
        // stays below fftSize/2.
        int stride = fftSize / 2;
        // Stage k merges blocks of size p into blocks of 2p; for 512 points the first stage has
        // stride 256 and p 1, the last stride 1 and p 256.
        for (int p = 1, k = 1; k <= fftLogSize; ++k, p *= 2, stride /= 2) {
            int h = 0;
            // stride groups of p butterflies each
            for (int group = 0, h2 = p; group < stride; ++group, h += p, h2 += p) {
                // h and h2 each advance p inside a group and p more at the group step, so groups
                // start 2p apart and h2 stays p above h.
                for (int j = 0; j < p; ++j) {
                    // (d3, d4) is the upper element times cos − i·sin, that is e^(−iθ); the
                    // butterfly writes the lower element minus this product to h2 and adds it to
                    // h.
                    double d1 = output_real[h2] * cosTable[stride * j],
                           d2 = output_image[h2] * sinTable[stride * j];
                    double d3 = d1 + d2;
                    double d4 = output_image[h2] * cosTable[stride * j] -
                            output_real[h2] * sinTable[stride * j];
                    
                    output_real[h2] = output_real[h] - d3;
                    output_image[h2] = output_image[h] - d4;
                    output_real[h] += d3;
                    output_image[h] += d4;
                    ++h;
                    ++h2;
                }
            }
        }
    }
    
    // periodogram estimate and voice processing
    private void detectFrames(int frame_index) {
        // Counts cover only this call's frames.
        silenceCount = 0;
        speechCount = 0;
        
        int k = 0;
        double[] bands = {0, 0, 0, 0}; // count of speech prore
        // The strict < leaves a frame ending exactly at bufferFill for the next push; frames step
        // by frameShift, so with 20 ms frames and a 10 ms shift they overlap by half.
        while (k + frameLength < bufferFill) // if remain is smaller than 1 frame, break
        {
            ++frameCount;
            double energy = 0;
            // windowing, convert to log value
            // 加窗，并加上自身能量
            for (int i = 0; i < frameLength; ++i) {
                // The spectrum uses windowed samples while energy uses raw ones; each square is an
                // int product of shorts, at most about 1.07e9, which fits in int.
                frameBuffer[i] = sampleBuffer[k + i] * window[i];
                energy += sampleBuffer[k + i] * sampleBuffer[k + i];
            }
            // Mean square to decibels; the +1 gives 0 for an all-zero frame instead of −infinity,
            // and a mean square of 999 gives 30.
            energy = Math.log10(energy/frameLength + 1) * 10;
            fft(frameBuffer, fftReal, fftImag);
            
            // compute power
            power[0] = 0;
            // DC is forced to zero; the upper half of a real input's spectrum mirrors bins 1 to
            // fftSize/2 and is not used.
            for (int i = 1; i < spectrumSize; ++i)
                power[i] = fftReal[i]*fftReal[i] + fftImag[i]*fftImag[i];
            
            // Smooth periodogram. head
            for (int i = 1; i < kernelHalf; ++i) {
                // Head bins 1 to kernelHalf−1 have no neighbours below bin 0, so the sum starts at
                // 0 and divides by the weights actually used, keeping edge bins on the same scale;
                // bin 0 is never written and stays 0.
                smoothed[i] = 0;
                double s = 0;
                for (int j = 0; j <= i + kernelHalf; ++j) {
                    smoothed[i] += power[j] * smoothKernel[j-i+kernelHalf];
                    s += smoothKernel[j-i+kernelHalf];
                }
                smoothed[i] /= s;
            }
            // mid
            for (int i = kernelHalf; i < spectrumSize - 1 - kernelHalf; ++i) {
                // Full kernel; with 257 bins and radius 8 this covers bins 8 to 247.
                smoothed[i] = 0;
                double s = 0;
                for (int j = i - kernelHalf; j <= i + kernelHalf; ++j) {
                    smoothed[i] += power[j] * smoothKernel[j-i+kernelHalf];
                    s += smoothKernel[j-i+kernelHalf];
                }
                smoothed[i] /= s;
            }
            // tail
            for (int i = spectrumSize - 1 - kernelHalf; i < spectrumSize - 1; ++i) {
                // Tail bins, 248 to 255 in that example, clip the kernel at the last bin; the last
                // bin itself (256 there) is never written and stays 0.
                smoothed[i] = 0;
                double s = 0;
                for (int j = i - kernelHalf; j < spectrumSize; ++j) {
                    smoothed[i] += power[j] * smoothKernel[j-i+kernelHalf];
                    s += smoothKernel[j-i+kernelHalf];
                }
                smoothed[i] /= s;
            }
            
            // noise warm up
            if (frame_index == 1 && frameCount <= warmupFrames) { // if a new call
                // Only in the first push (frame_index 1) and its first warmupFrames frames, each
                // smoothed spectrum adds 1/warmupFrames of itself to all three estimates, giving
                // their mean over 20 frames; if the first push holds fewer frames, only those are
                // summed. These frames are counted as neither speech nor silence.
                for (int i = 0; i < spectrumSize; ++i) {
                    averagedPower[i] += smoothed[i] / warmupFrames;
                    noiseFloor[i] += smoothed[i] / warmupFrames;
                    prevAveraged[i] += smoothed[i] / warmupFrames; 
                }
                k += frameShift;
                continue;
            }
            
            // Time-smooth periodogram
            for (int i = 0; i < spectrumSize; ++i)
                averagedPower[i] = averagedPower[i] * spectrumSmoothing + (1 - spectrumSmoothing) * smoothed[i];
            
            // Noise floor estimate
            for (int i = 0; i < spectrumSize; ++i) {
                // Above the floor, the floor moves 0.5% (decay 0.995) toward (avg −
                // prev·margin)/(1 − margin), which equals avg when steady: avg = prev = 100, floor
                // 50 and margin 0.96 give 50.25. A rising average overshoots (avg 110 and prev 100
                // give 350); otherwise the floor drops straight to the average.
                if (noiseFloor[i] < averagedPower[i]) // only decay noise floor if the smoothed noise is smaller
                    noiseFloor[i] = noiseFloor[i] * noiseDecay +
                            (1 - noiseDecay) * (averagedPower[i] - prevAveraged[i] * noiseMargin) / (1 - noiseMargin);
                else
                    noiseFloor[i] = averagedPower[i];
            }
            // Apply speech gain
            for (int i = 0; i < spectrumSize; ++i)
                speechRatio[i] = speechRatio[i] * gainSmoothing +
                    (1 - gainSmoothing) * (averagedPower[i] / (noiseFloor[i] + 2.2204e-16));
                    
            // calculate vad prore for each band
            for (int i = 0;i < 4; ++i)
                bands[i] = 0;
            // The gain above is each bin's average over floor plus about 2.2e-16, so it never
            // divides by zero, smoothed by gainSmoothing; each band counts bins reaching its
            // threshold, skipping DC and the last bin.
            int i = 1;
            for (; i < band1Bin; ++i)
                if (speechRatio[i] >= threshold1)
                    ++bands[0];
            for (i = band1Bin; i < band2Bin; ++i)
                if (speechRatio[i] >= threshold2)
                    ++bands[1];
            for (i = band2Bin; i < band3Bin; ++i)
                if (speechRatio[i] >= threshold3)
                    ++bands[2];
            for (i = band3Bin; i <= spectrumSize-2; ++i)
                if (speechRatio[i] >= threshold4)
                    ++bands[3];
            
            // Fraction of passing bins from band2Bin (4 kHz) to the bin before the last; with 512
            // points at 16 kHz that is 128 bins, and half or more marks the frame speech.
            boolean isHighFreq = (bands[2] + bands[3]) / (spectrumSize-1 - band2Bin) >= 0.5;
            // Counts become fractions of their band widths; band 1 starts at bin 1, hence band1Bin
            // − 1.
            bands[0] = bands[0] / (band1Bin-1);
            bands[1] = bands[1] / (band2Bin-band1Bin);
            bands[2] = bands[2] / (band3Bin-band2Bin);
            bands[3] = bands[3] / (spectrumSize-1-band2Bin);
            
            // Number of bands in which at least 30% of bins look speech-like.
            int exceed = 0;
            for (int i2 = 0; i2 < 4; ++i2)
                if (bands[i2] >= 0.3)
                    ++exceed;
            
            // 看看这一帧该属于哪一个类
            if (energy < minLogEnergy)
                ++silenceCount;
            else if (exceed >= 1 || isHighFreq)
                    ++speechCount;
            else
                ++silenceCount;
            
            // The next frame's noise update needs this frame's average; warm-up frames skip this
            // copy because their sums already fill prevAveraged.
            System.arraycopy(averagedPower, 0, prevAveraged, 0, spectrumSize);
            k += frameShift; // 一步一步地移动
        }
        // Samples from k onward were not covered by a full frame and are carried into the next
        // push.
        remainder = bufferFill - k;
    }
    
    // 传进数据和长度
    public void pushSamples(final short[] buffer, int bufferSize, int frame_index) {
        // Null or empty input is ignored and no state changes.
        if (buffer == null || bufferSize <= 0) return;
        bufferFill = remainder + bufferSize;
        // A chunk that does not fit after the carried tail is dropped: nothing is copied or
        // analysed, and the counts and owner flags keep their previous values.
        if (bufferFill > bufferCapacity) return;
        System.arraycopy(buffer, 0, sampleBuffer, remainder, bufferSize);
        speechCount = 0;
        silenceCount = 0;
        detectFrames(frame_index);
        // Runs before newSamples is refreshed, so the history ends with the previous push's
        // samples; on the push where speech first appears, the detector copies this history and
        // then this push's samples, giving contiguous audio.
        if (!owner.result.speechFound)
            appendHistory();
        
        // With 3360 samples, 320-sample frames and shift 160, 19 frames run, k stops at 3040, 3040
        // samples count as consumed and 320 are carried.
        System.arraycopy(sampleBuffer, 0, newSamples, 0, bufferFill - remainder);
        newSampleCount = bufferFill - remainder;
        short[] newBuffer = new short[remainder]; // 将尾巴的少许数据放到前面
        System.arraycopy(sampleBuffer, bufferFill - remainder, newBuffer, 0, remainder);
        System.arraycopy(newBuffer, 0, sampleBuffer, 0, remainder);
        
        // 此处是为了记录end wait time作为判断
        boolean speech = speechCount > 0;
        // Any speech frame makes the push speech. The first all-silence push after speech restarts
        // the timer at its own length, and later silent pushes add theirs, at 0.01 s per
        // classified frame to match a 10 ms shift; 19 frames give 0.19 s.
        if (owner.result.speeching && !speech) {// 如果发现是第一个静音的时候
            owner.result.endWaitTime = (speechCount + silenceCount) * 0.01; // 每一次调用持续时间
        } else if (!owner.result.speeching && !speech) {// 连续的静音
            owner.result.endWaitTime += (speechCount + silenceCount) * 0.01;
        }
        
        owner.result.speeching = speech;
        // 如果当前有语音，并且之前没有被标记成m_is_speech_found，就说明补打之前没有语音，说明刚检测到语音第一帧
        if (owner.result.speeching && !owner.result.speechFound) {
            // firstFound is true only for the push in which speech first appears; the next speech
            // push clears it and silent pushes leave it unchanged.
            owner.result.firstFound = true;
            owner.result.speechFound = true;
        }
        // 如果这帧是语音，并且已经被标记，则再也不是第一次
        else if (owner.result.speeching && owner.result.speechFound) {
            owner.result.firstFound = false;
        }
    }
    
    // 尝试添加历史的wav buffer，就是当上一帧语音时，整理好这一帧的历史buffer,用于下一阵分析
    private void appendHistory()
    {
        // Keeps the newest historyCapacity samples: with capacity 10240, 9000 stored and 3200 new,
        // the 1960 oldest are dropped, 7040 move to the front and the new samples fill 7040 to
        // 10239.
        if(historyCount + newSampleCount > historyCapacity) // if hisotry can not hold new samples remove old samples.
        {
            if (newSampleCount >= historyCapacity) // new samples take up all history capacity.
            {// only use the latest WAV_HISTORY_BUFFER_SIZE samples
                System.arraycopy(newSamples, newSampleCount - historyCapacity, historyBuffer, 0, historyCapacity);
                historyCount = historyCapacity;
            }
            else // keep newest samples
            {
                int reservedSize = historyCount + newSampleCount - historyCapacity;

                short[] tmpBuffer = new short[historyCount - reservedSize]; // store current reserved history
                System.arraycopy(historyBuffer, reservedSize, tmpBuffer, 0, historyCount - reservedSize);
                System.arraycopy(tmpBuffer, 0, historyBuffer, 0, historyCount - reservedSize);

                System.arraycopy(newSamples, 0, historyBuffer, historyCapacity-newSampleCount, newSampleCount);
                historyCount = historyCapacity;
            }
        }
        else
        {
            System.arraycopy(newSamples, 0, historyBuffer, historyCount, newSampleCount);
            historyCount += newSampleCount;
        }
    }

    // 返回之前的数据
    public int getNewSamples(short[] buffer, int offset) {
        // The caller must leave room for newSampleCount entries after offset, or arraycopy throws
        // an index exception; returns the number copied, or 0.
        if (buffer == null || newSampleCount <= 0)
            return 0;
        System.arraycopy(newSamples, 0, buffer, offset, newSampleCount);
        return newSampleCount;
    }
    
    // 返回一直以来的数据
    public int getHistory(short[] buffer, int offset) {
        // Copies the whole history oldest first without clearing it; returns its length, or 0.
        if (buffer == null || historyCount <= 0)
            return 0;
        System.arraycopy(historyBuffer, 0, buffer, offset, historyCount);
        return historyCount;
    }
}
