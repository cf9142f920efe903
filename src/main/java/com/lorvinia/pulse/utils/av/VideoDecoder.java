/*
 * Decodes compressed video with a MediaCodec configured to render into an OutputSurface, then
 * draws each kept frame onto a caller-supplied GL texture. The expected order is open once, then
 * repeated sendPacket calls with millisecond timestamps interleaved with receiveFrame calls. An
 * empty packet marks end of stream, after which receiveFrame blocks until the decoder reports it.
 * flush resets the stream counters so packets can be sent again, and close releases the codec and
 * surface. Frames are skipped when they fall before a minimum timestamp or share a frame slot with
 * the last rendered frame, which lowers the output rate to outFramerate.
 */
package com.lorvinia.pulse.utils.av;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.GLUtil;
import com.lorvinia.pulse.utils.gl.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoder {
    /**
     * When format is set, it supplies mime, size and rotation, and codec, codecData, width, height
     * and rotation are ignored; otherwise those fields build the format. stretch and the out
     * fields apply in both cases.
     */
    public static class OpenParam {
        public MediaFormat format = null;
        public int codec = 0;
        public byte[] codecData = null;
        public int width = 0, height = 0;
        //视频旋转角：0，90，180，270
        public int rotation = 0;
        /**
         * Divides the output frame interval in open; for example, stretch 2 halves it.
         */
        public double stretch = 1.0;

        //outWidth, outHeight为所需的输出尺寸，为0时，输出解码后的
        //yuv大小。
        public int outWidth = 0;
        public int outHeight = 0;
        public int outFramerate = 0;
    }

    /**
     * Scales the longer side down to limit while keeping the aspect ratio, then rounds both sides
     * down to even numbers. Example: 1920x1080 with limit 1280 gives height (int)(1280/1.777…) =
     * 720, so the result is {1280, 720}. Returns null when limit is 0.
     */
    private static int[] calculateSize(int width, int height, int limit) {
        int[] targetSize = null;
        if (limit != 0) {
            if (width > limit || height > limit) {
                double aspectRatio = (double) width / height;
                if (aspectRatio >= 1.0) {
                    width = limit;
                    height = (int) (limit / aspectRatio);
                } else {
                    height = limit;
                    width = (int) (limit * aspectRatio);
                }
            }
            int temp = width / 2;
            width = temp * 2;
            temp = height / 2;
            height = temp * 2;
            targetSize = new int[]{width, height};
        }
        return targetSize;
    }

    private static int setupFormat(MediaFormat format, OpenParam p) {
        int playRotation = p.rotation;
        if (playRotation != 0) {
            // Set only when nonzero, so a zero rotation leaves the key absent.
            format.setInteger("rotation-degrees", playRotation);
        }
        return CodecUtil.setupFormatCSD(format, p.codecData);
    }
    private MediaCodec mDecoder = null;

    private MediaFormat mInputFormat = null;
    private MediaFormat mConfiguredFormat = null;
    private MediaFormat mOutFormat = null;

    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    private OutputSurface mOutSurface = null;
    private int mOutWidth = 0;
    private int mOutHeight = 0;
    private int mInWidth = 0;
    private int mInHeight = 0;
    private double mStretch = 1;
    /**
     * Milliseconds per output frame; -1 or 0 disables frame-slot downsampling.
     */
    private long mOutFrameTime = -1;
    private long mLastOutTime = -1;
    private boolean mEOSSet = false;
    private boolean mDecoderDone = false;

    private long mSendCount = 0;
    private long mRecvCount = 0;
    /**
     * In milliseconds; -1 disables the check. Frames more than 50 ms before it are decoded but not
     * drawn.
     */
    private long mMinRecvTS = -1;
    /**
     * Slot index of the last rendered frame; -1 until the first render after open or flush.
     */
    private long mFramePos = -1;
    private boolean mReady = false;

    private long mTimeOutUs = 10000;

    public void close() {
        Log.i("pulse.VideoDecoder", "close() : " + mReady);

        // Does nothing unless open succeeded; open's failure paths release what they created and
        // leave mReady false.
        if (!mReady) return;

        try {
            // stop may throw; release runs regardless.
            mDecoder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDecoder.release();
        mOutSurface.release();
        mReady = false;
    }

    public void flush() {
        if (!mReady) return;

        Log.w("pulse.VideoDecoder", "flush()" );
        try {
            mDecoder.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing mEOSSet and mDecoderDone lets sendPacket accept data again; mMinRecvTS and
        // mTimeOutUs are kept.
        mEOSSet = false;
        mDecoderDone = false;
        mSendCount = 0;
        mRecvCount = 0;
        mLastOutTime = -1;
        mFramePos = -1;
    }

    public int getHeight() {
        return mOutHeight;
    }

    public int getWidth() {
        return mOutWidth;
    }

    public int open(OpenParam p, GLContext context) {
        // A second open while ready returns 0 without reconfiguring.
        if (mReady) return 0;

        MediaFormat fmt = p.format;
        String mime = null;
        int width = 0, height = 0;
        int rotation = 0;

        if (fmt != null) {
            mime = fmt.getString("mime");
            if (fmt.containsKey("rotation-degrees")) {
                rotation = fmt.getInteger("rotation-degrees");
            }
            if (fmt.containsKey("width")) {
                width = fmt.getInteger("width");
            }
            if (fmt.containsKey("height")) {
                height = fmt.getInteger("height");
            }
        } else {
            mime = CodecUtil.getMIME(p.codec);
            width = p.width;
            height = p.height;
            rotation = p.rotation;

            fmt = MediaFormat.createVideoFormat(mime, width, height);
            setupFormat(fmt, p);
        }

        mInputFormat = fmt;
        try {
            mDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("pulse.VideoDecoder", "open() failure!, return -1");
            return -1;
        }

        mOutSurface = new OutputSurface();
        mOutSurface.create(context);

        try {
            mDecoder.reset();
            mDecoder.configure(mInputFormat,
                    mOutSurface.getSurface(), null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("pulse.VideoDecoder", "open() failure!, return -4");
            mDecoder.release();
            mOutSurface.release();
            return -4;
        }

        mConfiguredFormat = mDecoder.getOutputFormat();

        try {
            mDecoder.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("pulse.VideoDecoder", "open() failure!, return -5");
            mDecoder.release();
            mOutSurface.release();
            return -5;
        }

        // A 90 or 270 degree rotation swaps the sides; for example, 1920x1080 with rotation 90
        // becomes 1080x1920.
        if (rotation % 180 != 0) {
            mInWidth = height;
            mInHeight = width;
        } else {
            mInWidth = width;
            mInHeight = height;
        }

        // Both requested sides must be positive, otherwise the rotated decoded size is used.
        if (p.outWidth > 0 && p.outHeight > 0) {
            mOutWidth = p.outWidth;
            mOutHeight = p.outHeight;
        } else {
            mOutWidth = mInWidth;
            mOutHeight = mInHeight;
        }

        mStretch = p.stretch;
        int fmrate = p.outFramerate;
        if (fmrate > 0) {
            // Integer division, then division by stretch truncated back to long: 30 fps gives 33
            // ms, and with stretch 1.5 gives 22 ms. Above 1000 fps the result is 0, which disables
            // downsampling.
            mOutFrameTime = 1000 / fmrate;
            mOutFrameTime /= mStretch;
        }

        mReady = true;

        Log.i("pulse.VideoDecoder", "width : " + mOutWidth);
        Log.i("pulse.VideoDecoder", "height : " + mOutHeight);
        Log.e("pulse.VideoDecoder", "STAT outFramerate : " + p.outFramerate
                + ", ft: " + mOutFrameTime + ", stretch: " + mStretch);
        Log.i("pulse.VideoDecoder", "init() success");
        GLUtil.checkEglError("open out...");

        return 0;
    }

    public long receiveFrame(int outTex) {
        if (!mReady) return -1;
        if (mDecoderDone) {
            Log.w("pulse.VideoDecoder", "receiveFrame() : decode done!");
            return -88;
        }
        int decoderStatus;

        long timeoutUs = mTimeOutUs;
        if (mEOSSet) {  //drain
            Log.w("pulse.VideoDecoder", "receiveFrame(), draining :" + mEOSSet);
            // Once EOS has been queued, an infinite timeout blocks until the decoder emits output.
            timeoutUs = -1;
        }

        try {
            decoderStatus = mDecoder.dequeueOutputBuffer(mBufferInfo, timeoutUs);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("pulse.VideoDecoder", "ZZZR dequeueOutputBuffer() failure! : ");
            decoderStatus = -111; // 码流损坏
        }

        if (decoderStatus >= 0) {
            //重置超时
            mTimeOutUs = 10000;

            // Zero-size buffers, such as a bare end-of-stream marker, are never drawn.
            boolean doRender = (mBufferInfo.size != 0);
            long usec = mBufferInfo.presentationTimeUs;
            long msec = usec / 1000;
            long frm_pos = -1;

            try {
                // Example: with mMinRecvTS 1000, a frame at 940 ms is dropped (990 < 1000), while
                // one at 960 ms is kept.
                if ((mMinRecvTS >= 0) && (msec + 50 < mMinRecvTS)) {
                    doRender = false;
                }

                if (mOutFrameTime > 0) {
                    //根据帧时间计算帧索引，对视频进行下采样
                    frm_pos = (long) (usec / 1000.0 / mOutFrameTime);
                    if ((mOutFrameTime > 0) && (mLastOutTime >= 0)
                            && (frm_pos == mFramePos)) {
                        doRender = false;
                    }
                }

                // Every dequeued buffer must be released; true sends it to the surface, false
                // discards it.
                mDecoder.releaseOutputBuffer(decoderStatus, doRender);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("pulse.VideoDecoder", "ZZZR releaseOutputBuffer() failure! : ");
            }

            Log.e("pulse.VideoDecoder", "XXXXXXX dequeOutputBuffer:  got : " + msec + " :" + mMinRecvTS + " .. " + doRender + " frm_pos : " + frm_pos);

            //渲染到GL textrue
            if (doRender) {
                // Runs only when the buffer was rendered, since a discarded buffer produces no
                // image to wait for.
                mOutSurface.awaitNewImage();
                int glError = mOutSurface.drawImageTo(outTex, mOutWidth, mOutHeight);
                if (glError != 0) {
                    Log.e("pulse.VideoDecoder", "render new image : glerror :" + glError);
                }

                ++mRecvCount;
                mLastOutTime = msec;
                // Updated only on render, so slot comparison is always against the last frame
                // actually drawn.
                mFramePos = frm_pos;
            }

            // Checked even for an undrawn buffer; the next receiveFrame returns -88.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Log.d("pulse.VideoDecoder", "video decoder: EOS");
                mDecoderDone = true;
                Log.e("pulse.VideoDecoder", "dequeOutputBuffer: BUFFER_FLAG_END_OF_STREAM");
            }
            // A decoded but undrawn frame returns -66; a drawn one returns its timestamp in
            // milliseconds.
            if (!doRender) {
                return -66;
            }
            return msec;

        } else if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // Grows with each empty poll (10, 20, 40, 80 ms, then at most 100 ms) and returns to
            // 10 ms when a buffer arrives; sendPacket uses the same value.
            mTimeOutUs = Math.min(mTimeOutUs * 2, 100000); //增加超时
            Log.e("pulse.VideoDecoder", "dequeOutputBuffer: INFO_TRY_AGAIN_LATER current time out " + mTimeOutUs);
        } else if(decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            mOutFormat = mDecoder.getOutputFormat();
            Log.i("pulse.VideoDecoder", "dequeOutputBuffer: INFO_OUTPUT_FORMAT_CHANGED");
        } else if(decoderStatus == -111) {
            // Synthesises a timestamp from the receive count at one-second spacing and draws a
            // blank image; for example, mRecvCount 3 yields 3000 ms.
            long msec = mRecvCount * 1000;
            ++mRecvCount;
            mLastOutTime = msec;
            mOutSurface.drawBlankImageTo(outTex, mOutWidth, mOutHeight);
            Log.e("pulse.VideoDecoder", "dequeOutputBuffer: bad es, " + " pts : " + msec);
            return msec;
        } else {
            Log.e("pulse.VideoDecoder", "dequeOutputBuffer: other : " + decoderStatus);
        }

        return -66;
    }

    public int sendPacket(byte[] data, long msec) {
        if (!mReady) return -1;
        if (mEOSSet || mDecoderDone) {
            Log.e("pulse.VideoDecoder", "sendPacket() error: illegal state");
            return -88;
        }
        // Null or empty data means end of stream, so the negative-timestamp check applies only to
        // real packets.
        if ((data != null) && (data.length > 0) && (msec < 0)) {
            Log.e("pulse.VideoDecoder", "sendPacket() error: invalid argument, pts: " + msec);
            return -88;
        }

        long timeoutUs = mTimeOutUs;
        boolean EOS = (data == null || data.length == 0);
        if (EOS) {
            Log.w("pulse.VideoDecoder", "sendPacket() send EOS");
            timeoutUs = -1; //drain
        }

        int decoderStatus = -1;
        try {
            // Up to four attempts, each waiting timeoutUs; for EOS, the first attempt blocks until
            // a buffer frees.
            for(int i = 0; i < 4; i++) {
                decoderStatus = mDecoder.dequeueInputBuffer(timeoutUs);
                if(decoderStatus >= 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("pulse.VideoDecoder", "mDecoder.dequeueInputBuffer() failure!");
            return 111;
        }

        if (decoderStatus < 0) {
            Log.w("pulse.VideoDecoder", "sendPacket() retry");
            // Nothing was queued, so the caller can resend the same packet.
            return -66;
        }

        ByteBuffer buffer = null;
        try {
            buffer = mDecoder.getInputBuffer(decoderStatus);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("pulse.VideoDecoder", "mDecoder.getInputBuffer() failure!");
            return 112;
        }

        if (!EOS) {
            // The packet must fit the input buffer's remaining capacity, because put throws
            // otherwise and that exception is not caught here.
            buffer.put(data);
            // Timestamp converted from milliseconds to the microseconds MediaCodec expects.
            mDecoder.queueInputBuffer(decoderStatus,
                    0, data.length, msec * 1000, 0);
        } else {
            Log.e("pulse.VideoDecoder", "sendPacket: sent EOS " );
            mDecoder.queueInputBuffer(decoderStatus,
                    0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            mEOSSet = true;
        }
        ++mSendCount;

        // On success, the returned value is the input buffer index, which is zero or greater.
        return decoderStatus;
    }

    public void setMinReceiveTimestamp(long pos) {
        // Milliseconds, compared in receiveFrame against each frame's presentation time in
        // milliseconds.
        mMinRecvTS = pos;
    }
}
