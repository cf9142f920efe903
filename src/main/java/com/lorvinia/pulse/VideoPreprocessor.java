/*
 * Transcodes the video track of one input file into an AVC MP4, optionally trimmed to a start and
 * duration and resampled to a fixed output frame rate. Callers use open(), then start(), then
 * close() or cancel(), and mState decides which calls are allowed. open() sets up the extractor,
 * muxer and encoder, then starts a worker thread that builds a GL context on the encoder's input
 * surface and waits. The worker feeds extracted samples to a decoder that renders onto an
 * OutputSurface; each kept frame is redrawn with GL into the encoder, whose output goes to the
 * muxer. Three lock objects carry the handshakes between threads: GL ready, start released, and
 * file finalized.
 */
package com.lorvinia.pulse;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Runs as its own worker thread, started from open(); the public methods are called from the
 * caller's thread.
 */
public class VideoPreprocessor implements Runnable {
    private static final String TAG = "VideoPreprocessor";

    /**
     * Times are in milliseconds; open() multiplies start and duration by 1000 to get microseconds.
     */
    public static class Config {
        public String inputPath;
        public String outputPath;
        public long start;
        /**
         * Zero or negative means the clip runs to the end of the input.
         */
        public long duration;
        /**
         * Only compared against zero: zero asks for an I-frame interval of 0 and the larger
         * bitrate factor, and any other value gives an interval of 1 second.
         */
        public int keyint;
        /**
         * Above zero, frames are dropped to fit this rate; zero or below keeps the input timing
         * and gives the encoder the inspected input rate.
         */
        public int outFramerate;

        public Config() {
            start = 0;
            duration = -1;
            keyint = 1;
            outFramerate = 30;
        }
    }

    /**
     * Events sent to the Listener; WRITTING carries the encoded sample time in ms, the others
     * carry 0.
     */
    public enum Action {
        OPEN,
        CLOSE,
        START,
        CANCEL,
        WRITTING,
    }

    /**
     * OPEN, START, CANCEL and CLOSE are sent on the caller's thread, WRITTING on the worker
     * thread.
     */
    public interface Listener {
        void onEvent(Action pa, long pts);
    }

    private MediaMuxer mMuxer;

    private MediaExtractor mExtractor;
    /**
     * Index of the first track whose MIME type starts with "video/"; it stays -1 if none is found,
     * and then open() fails.
     */
    private int videoInTrackIndex = -1;
    private MediaFormat videoInFMT = null;
    private int mInWidth = 0;
    private int mInHeight = 0;
    /**
     * Rotation in degrees from the track format; 90 or 270 swaps mWidth and mHeight.
     */
    private int mInRotate = 0;
    private int mInFPS = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Trim window in microseconds; an mDuration of -1 means no end limit.
     */
    private long mStart = 0;
    private long mDuration = -1;
    private long mStartOffset = -1;
    private long mLastOutTime = -1;
    /**
     * Milliseconds per output frame, or 0 when no output rate is set.
     */
    private double mOutFrameTime = 0;
    /**
     * Output frame slot of the last rendered frame, used to drop later frames that fall into the
     * same slot.
     */
    private long mCurFramePos = -1;
    /**
     * End-of-stream flags for the three stages of the worker loop: input read, decoder drained,
     * encoder drained.
     */
    private boolean mReadEOS = false;
    private boolean mDecEOS = false;
    private boolean mEncEOS = false;
    private boolean mRunning = true;

    private MediaFormat videoFMT = null;
    /**
     * Muxer track index, set only after the encoder reports its output format.
     */
    private int mVideoTrackIndex = -1;
    private MediaCodec mDecoder = null;
    private MediaCodec mEncoder = null;
    /**
     * Receives decoder frames as a GL texture; it is created on the worker thread so that it
     * belongs to mGLCtx.
     */
    private OutputSurface mOutSurface = null;
    private GLContext mGLCtx = new GLContext();
    private Surface mEncoderSurface = null;
    private long mFrames = 0;
    private Thread mThread;
    private boolean mAbort = false;
    /**
     * mINITObj guards mInitDone, mSTARTObj guards mStartSignal and mENDObj guards mEncEnd; each
     * flag is set once and waited on in a loop.
     */
    private Object mINITObj = new Object();
    private Object mSTARTObj = new Object();
    private Object mENDObj = new Object();
    private boolean mEncEnd = false;
    private boolean mInitDone = false;
    private boolean mStartSignal = false;

    private volatile int mState = 0; // 0: initial, 1: opened, 2: started, -1: closed
    private Listener mListener = null;

    /**
     * Picks the first supported rate mode in the order CQ, VBR, CBR and scales the bitrate by the
     * output pixel count. For example, 1920x1080 under CQ with keyint set gives 6 * 2,073,600 =
     * 12,441,600. Must run after open() has set mWidth, mHeight and mInFPS.
     */
    private void setupEncFormat(MediaFormat mFMT, Config cfg, MediaCodec codec) {
        int bitrate = 0;
        MediaCodecInfo.EncoderCapabilities caps = codec.getCodecInfo().getCapabilitiesForType(
                MediaFormat.MIMETYPE_VIDEO_AVC).getEncoderCapabilities();

        boolean useGOP = cfg.keyint != 0;

        if (cfg.outFramerate > 0) {
            // The division is done in integers before the store, so 30 fps gives 33 ms, not 33.33.
            mOutFrameTime = 1000 / cfg.outFramerate;
        }

        if(caps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ))
        {
            mFMT.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
            bitrate = useGOP ? (6) * mWidth * mHeight : 32 * mWidth * mHeight;
            Log.i(TAG, "VideoEncoder::BITRATE_MODE_CQ...  bitrate : " + bitrate);
        }else if(caps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR))
        {
            mFMT.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            bitrate = useGOP ? (10) * mWidth * mHeight : 90 * mWidth * mHeight;
            Log.i(TAG, "VideoEncoder::BITRATE_MODE_VBR ...  bitrate : " + bitrate);
        }else if(caps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR))
        {
            mFMT.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            bitrate = useGOP ? 8 * mWidth * mHeight : 32 * mWidth * mHeight;
            Log.i(TAG, "VideoEncoder::BITRATE_MODE_CBR... bitrate : " + bitrate);
        }

        // If none of the three modes is supported, the bitrate stays 0.
        mFMT.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mFMT.setInteger(MediaFormat.KEY_FRAME_RATE, cfg.outFramerate > 0 ? cfg.outFramerate : mInFPS);
        mFMT.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, useGOP ? 1 : 0);
        mFMT.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
    }

    /**
     * Only valid after start(); it sets the abort flag for the worker and returns without waiting
     * for the file to be finalized.
     */
    public boolean cancel() {
        Log.e(TAG, "cancel()");
        if (mState != 2) {
            Log.e(TAG, "cancel(): start() not called");
            return false;
        }

        // The worker reads mAbort under the same monitor the next time it gets a decoder input
        // buffer.
        synchronized (this) {
            mAbort = true;
        }

        if (mListener != null) {
            mListener.onEvent(VideoPreprocessor.Action.CANCEL, 0);
        }

        return true;
    }

    /**
     * With wait true, a started job runs until its input or trim end; with wait false, it is cut
     * short at the next input buffer. In both cases a started job blocks here until the worker
     * signals mEncEnd.
     */
    public void close(boolean wait) {
        Log.e(TAG, "close(wait:" + wait + ")");
        if (mState != 1) {
            if (mState != 2) {
                Log.e(TAG, "close(): not allowed!");
                return;
            }
        }

        if (!wait) {
            synchronized (this) {
                mAbort = true;
            }
        }

        // Without start(), the worker is released and aborts at once so everything is freed.
        if (mState == 1) {
            synchronized (this) {
                mAbort = true;
            }
            releaseWorker();
        }

        // Only a started job waits here; a job that was only opened returns without waiting for
        // the worker's cleanup.
        if (mState == 2) {
            synchronized (mENDObj) {
                try {
                    while (!mEncEnd)
                        mENDObj.wait();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (mListener != null) {
            mListener.onEvent(VideoPreprocessor.Action.CLOSE, 0);
        }

        mState = -1;
    }

    /**
     * On any failure it returns false and leaves mState at 0, so start() and close() then refuse
     * to run.
     */
    public boolean open(Config cfg) {
        Log.e(TAG, "open()");
        try {
            mMuxer = new MediaMuxer(cfg.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(cfg.inputPath);
        } catch (IOException e1) {
            e1.printStackTrace();
            releaseOnOpenFailure();
            return false;
        }

        // Only the first video track is selected, and no other track is copied.
        for (int i = 0; i < mExtractor.getTrackCount(); i++) {
            MediaFormat format = mExtractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                mExtractor.selectTrack(i);
                videoInTrackIndex = i;
                videoInFMT = format;
                break;
            }
        }

        // Seeks to the sync frame at or before start, so decoding may begin before mStart; the
        // worker then drops those early frames.
        if (cfg.start > 0) {
            mExtractor.seekTo(cfg.start * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            mStart = cfg.start * 1000;
        }

        if (cfg.duration > 0) {
            mDuration = cfg.duration * 1000;
        }

        if (videoInTrackIndex < 0) {
            Log.e(TAG, "open: video track not found!");
            releaseOnOpenFailure();
            return false;
        }

        // Size and frame rate come from the inspector rather than the track format; if there are
        // several video streams, the last one wins.
        MediaInspector.MediaInfo info = MediaInspector.shared().inspect(cfg.inputPath);
        for (MediaInspector.MediaInfo.AVItem avItem : info.streams) {
            if (avItem instanceof MediaInspector.MediaInfo.Video) {
                MediaInspector.MediaInfo.Video video = (MediaInspector.MediaInfo.Video) avItem;
                mInWidth = video.width;
                mInHeight = video.height;
                mInFPS = (int) video.framerate;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (videoInFMT.containsKey(MediaFormat.KEY_ROTATION)) {
                mInRotate = videoInFMT.getInteger(MediaFormat.KEY_ROTATION);
            }
        }else
            mInRotate = 0;

        // For example, a 1920x1080 input rotated by 90 gives a 1080x1920 output.
        if (mInRotate % 180 == 90) {
            mWidth = mInHeight;
            mHeight = mInWidth;
        }else {
            mWidth = mInWidth;
            mHeight = mInHeight;
        }

        // The encoder always produces AVC; the decoder uses the MIME type of the input track.
        String inMime = videoInFMT.getString(MediaFormat.KEY_MIME);
        try {
            videoFMT = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            setupEncFormat(videoFMT, cfg, mEncoder);
            mEncoder.reset();

            mEncoder.configure(videoFMT, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The worker's GL context draws into this input surface, so it must exist before the
            // thread starts.
            mEncoderSurface = mEncoder.createInputSurface();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mEncoderSurface == null) {
            Log.e(TAG, "codec can not support this video");
            releaseOnOpenFailure();
            return false;
        }

        mThread = new Thread(this);
        mThread.start();

        // Blocks until run() has built the GL context and mOutSurface, which the decoder needs as
        // its output surface.
        try {
            synchronized (mINITObj) {
                while (!mInitDone)
                    mINITObj.wait();
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        try {
            mDecoder = MediaCodec.createDecoderByType(inMime);
            mDecoder.configure(videoInFMT, mOutSurface.getSurface(), null, 0);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        if (mDecoder == null) {
            Log.e(TAG, "decoder can not support this video");
            // Lets the worker release its resources and exit.
            releaseWorker();
            return false;
        }

        if (mListener != null) {
            mListener.onEvent(VideoPreprocessor.Action.OPEN, 0);
        }

        // Set last, so state 1 means the decoder is configured.
        mState = 1;

        return true;
    }

    /**
     * Each pass of the loop polls three steps in turn with short timeouts; once the decoder
     * reaches end of stream, the drain steps block instead.
     */
    @Override
    public void run() {
        Log.e(TAG, "Handler 1111111");

        // The GL context is bound to this thread, so all drawing must stay inside run().
        mGLCtx.createForEncoder(null, mEncoderSurface);
        mGLCtx.makeCurrent();

        mOutSurface = new OutputSurface();
        Log.e(TAG, "Handler 2222222");
        mOutSurface.create(mGLCtx);

        synchronized (mINITObj) {
            mInitDone = true;
            mINITObj.notifyAll();
        }

        try {
            synchronized (mSTARTObj) {
                // Codecs are started only after start() or close() sets mStartSignal.
                while (!mStartSignal)
                    mSTARTObj.wait();
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // Decoder creation failed in open(): release what was built and skip the end signal, since
        // mState never reaches 2.
        if (mDecoder == null) {
            mOutSurface.release();
            mGLCtx.destroy();
            mEncoderSurface.release();
            mEncoder.release();
            mMuxer.release();
            mExtractor.release();
            return;
        }

        // Codecs start only after the start signal; an abort requested before this point still
        // takes effect at the first input buffer.
        mEncoder.start();
        mDecoder.start();

        while (mRunning) {
            if (!mReadEOS) {
                int inputBufferId = mDecoder.dequeueInputBuffer(10000);
                if (inputBufferId >= 0) {
                    // Checking mAbort under the lock keeps it consistent with cancel() and
                    // close(). An abort queues an empty EOS buffer, so the rest of the pipeline
                    // drains normally.
                    synchronized (this) {
                        if (mAbort) {
                            Log.e(TAG, "mAbort: cancelled");
                            mDecoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            mReadEOS = true;
                        }else {
                            ByteBuffer inputBuffer = mDecoder.getInputBuffer(inputBufferId);
                            inputBuffer.clear();
                            // The sample time is read before advance(), which moves the extractor
                            // to the next sample.
                            int sampleSize = mExtractor.readSampleData(inputBuffer, 0);
                            long presentationTimeUs = mExtractor.getSampleTime();
                            mExtractor.advance();

                            if (sampleSize >= 0) {
                                // Samples past mStart + mDuration end the input. With start 1000
                                // ms and duration 2000 ms, the first sample after 3,000,000 us
                                // ends the stream.
                                if (mDuration > 0 && presentationTimeUs > (mStart + mDuration)) {
                                    mDecoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    mReadEOS = true;
                                    Log.e(TAG, "onInputBufferAvailable: out of range [" + presentationTimeUs + " > "
                                            + (mStart + "+" + mDuration));
                                } else {
                                    mDecoder.queueInputBuffer(inputBufferId, 0, sampleSize, presentationTimeUs, 0);
                                }
                            } else {
                                mDecoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                Log.e(TAG, "onInputBufferAvailable: EOS");
                                mReadEOS = true;
                            }
                        }
                    }
                }
            }

            long timeoutUs;

            if (!mDecEOS) {
                // After input EOS this call blocks until a decoder buffer appears, since nothing
                // else can make progress.
                if (mReadEOS)
                    timeoutUs = -1; // wait until outbuffer available
                else
                    timeoutUs = 10000;

                MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();
                int outputBufferId = mDecoder.dequeueOutputBuffer(outInfo, timeoutUs);

                if (outputBufferId >= 0) {
                    ByteBuffer outBuffer = mDecoder.getOutputBuffer(outputBufferId);
                    mDecoder.getOutputFormat(outputBufferId);

                    long presentationTimeUs = outInfo.presentationTimeUs;
                    long pts = presentationTimeUs / 1000;

                    // Empty buffers, such as the final EOS buffer, are not rendered.
                    boolean render = outInfo.size != 0;

                    long framePos = -1;
                    // Maps input time to an output slot. With mStart at 1,000,000 us and 33 ms per
                    // frame, a frame at 1,070,000 us gives 70 / 33 = slot 2. Frames before mStart,
                    // or in a slot already filled, are dropped.
                    if (mOutFrameTime > 0) {
                        framePos = (long) ((presentationTimeUs - mStart) / 1000. / mOutFrameTime);
                        if (framePos < 0 || mCurFramePos == framePos)
                            render = false;
                    } else if (presentationTimeUs < mStart) {
                        render = false;
                    }

                    // Passing true renders the frame to the decoder's surface; this must happen
                    // before awaitNewImage, or that call has no frame to wait for.
                    mDecoder.releaseOutputBuffer(outputBufferId, render);

                    if (outBuffer != null && render) {
                        mOutSurface.awaitNewImage();
                        mOutSurface.drawImageToSurface(mWidth, mHeight);
                        // EGL presentation time is in nanoseconds. Slot 2 at 33 ms gives
                        // 66,000,000 ns; when not resampling, microseconds since mStart are turned
                        // into nanoseconds.
                        long pt = mOutFrameTime > 0 ? (long) (framePos * mOutFrameTime * 1000000)
                                : (presentationTimeUs - mStart) * 1000;
                        mGLCtx.setPresentationTime(pt);
                        mGLCtx.swapBuffers();

                        Log.e(TAG, "output surface::[ " + mFrames + " ] in : " + (outInfo.presentationTimeUs / 1000) + " -> out: "
                                + (pt / 1000 / 1000));

                        mFrames++;
                        mLastOutTime = pts;
                        mCurFramePos = framePos;
                    }

                    // Decoder EOS is passed on to the encoder through its input surface.
                    if ((outInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.e(TAG, "output surface: draw image 3:[ " + mFrames + " ] :EOS ");
                        mEncoder.signalEndOfInputStream();
                        mDecEOS = true;
                    }
                }
            }

            if (!mEncEOS) {
                if (mDecEOS) {
                    timeoutUs = -1; // wait until outbuffer available
                } else {
                    // A zero timeout lets the loop return to feeding the decoder while no encoder
                    // output is ready.
                    timeoutUs = 0;
                }

                MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();
                int outputBufferId = mEncoder.dequeueOutputBuffer(outInfo, timeoutUs);
                if (outputBufferId >= 0) {
                    ByteBuffer outBuffer = mEncoder.getOutputBuffer(outputBufferId);

                    // Relies on the format-changed branch below having added the track and started
                    // the muxer first.
                    mMuxer.writeSampleData(mVideoTrackIndex, outBuffer, outInfo);

                    if (mListener != null) {
                        mListener.onEvent(VideoPreprocessor.Action.WRITTING, outInfo.presentationTimeUs / 1000);
                    }

                    mEncoder.releaseOutputBuffer(outputBufferId, false);

                } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Adds the single video track and starts the muxer.
                    mVideoTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
                    mMuxer.start();
                }

                // A fresh BufferInfo has flags 0, so format-changed or try-again results do not
                // end the loop here.
                if ((outInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mEncEOS = true;
                    Log.e(TAG, "Encoder : BUFFER_FLAG_END_OF_STREAM");
                    break;
                }
            }
        }

        // stop() is called only if the muxer was started, that is, only if a track was added.
        if (mVideoTrackIndex >= 0)
            mMuxer.stop();
        mEncoder.stop();
        mDecoder.stop();
        mEncoderSurface.release();
        mEncoder.reset();
        mEncoder.release();
        mDecoder.release();
        mMuxer.release();
        mExtractor.release();
        mOutSurface.release();
        mGLCtx.destroy();

        // Wakes close() waiting on mEncEnd once the file is finalized.
        synchronized (mENDObj) {
            mEncEnd = true;
            mENDObj.notifyAll();
        }
    }

    // Releases the worker blocked in run() waiting for start().
    private void releaseWorker() {
        synchronized (mSTARTObj) {
            mStartSignal = true;
            mSTARTObj.notifyAll();
        }
    }

    /**
     * Releases what open() has created before the worker thread exists; mEncoder is nulled so it
     * cannot be released twice.
     */
    private void releaseOnOpenFailure() {
        if (mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }
        mExtractor.release();
        mMuxer.release();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Valid only in state 1; it releases the worker to start the codecs and returns at once,
     * without waiting for encoding.
     */
    public boolean start() {
        Log.e(TAG, "start()");
        if (mState != 1) {
            Log.e(TAG, "start(): open() not called");
            return false;
        }

        releaseWorker();
        mState = 2;
        if (mListener != null)
            mListener.onEvent(Action.START, 0);
        return true;
    }

    private int spareInt = 0;
}
