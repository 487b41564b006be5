package com.obvizo.v2.core.data.images.helpers.gifdecoder;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decoder of GIF files (87a and 89a): read() parses the whole file, then frames are rendered one by
 * one: advance() moves to the next frame and getNextFrame() returns it composed over the previous
 * ones (disposal methods and transparency applied), as a new ARGB_8888 bitmap of the logical screen
 * size.
 *
 * Usage: read(data); for each of getFrameCount() frames: advance(), getNextFrame(), getDelay(i).
 */
public class GifDecoder {

    public static final int STATUS_OK = 0;
    /** The data is not a GIF or is truncated before the first frame. */
    public static final int STATUS_FORMAT_ERROR = 1;
    /** No data was given. */
    public static final int STATUS_OPEN_ERROR = 2;

    /**
     * Told once per read() how decoding went.
     */
    public interface DecodeListener {
        void onDecodeFinished(int status, int frameCount);
    }

    private static final int MAX_LZW_CODES = 4096;
    /** GIF delays under 20 ms are shown at 100 ms, as browsers do. */
    private static final int MIN_DELAY_MS = 20;
    private static final int DEFAULT_DELAY_MS = 100;

    private static final int DISPOSAL_NONE = 1;
    private static final int DISPOSAL_BACKGROUND = 2;
    private static final int DISPOSAL_PREVIOUS = 3;

    private static final class GifFrame {
        int ix, iy, iw, ih;
        boolean interlace;
        boolean transparency;
        int transIndex;
        int dispose;
        int delayMs;
        int[] localColorTable;
        /** Offset of the LZW minimum code size byte, followed by the data sub-blocks. */
        int dataStart;
    }

    private final DecodeListener mListener;

    private byte[] mData;
    private int mPos;
    private int mStatus = STATUS_OK;

    private int mWidth;
    private int mHeight;
    private int[] mGlobalColorTable;
    private int mLoopCount = 1;
    private final List<GifFrame> mFrames = new ArrayList<GifFrame>();

    // Pending graphic control extension, applied to the next image
    private boolean mGceTransparency;
    private int mGceTransIndex;
    private int mGceDispose;
    private int mGceDelayMs = DEFAULT_DELAY_MS;

    // Rendering state
    private int mFramePointer = -1;
    private int mLastRenderedFrame = -1;
    private int[] mCanvas;
    private int[] mSavedCanvas;

    // LZW tables, reused between frames
    private final short[] mPrefix = new short[MAX_LZW_CODES];
    private final byte[] mSuffix = new byte[MAX_LZW_CODES];
    private final byte[] mPixelStack = new byte[MAX_LZW_CODES + 1];

    public GifDecoder(DecodeListener listener) {
        mListener = listener;
    }

    // ==========================================================================================
    // Public API
    // ==========================================================================================

    /**
     * Parses the GIF. Returns STATUS_OK when at least one frame was found; frames after a
     * truncation are dropped.
     */
    public int read(byte[] data) {
        resetState();
        if (data == null || data.length == 0) {
            mStatus = STATUS_OPEN_ERROR;
        } else {
            mData = data;
            mPos = 0;
            try {
                parse();
            } catch (ArrayIndexOutOfBoundsException e) {
                // Truncated file: keep the frames read so far
            }
            if (mWidth > 0 && mHeight > 0) {
                mCanvas = new int[mWidth * mHeight];
            }
            if (mStatus == STATUS_OK && (mFrames.isEmpty() || mWidth <= 0 || mHeight <= 0)) {
                mStatus = STATUS_FORMAT_ERROR;
            }
            if (mStatus != STATUS_OK) {
                mFrames.clear();
            }
        }
        if (mListener != null) {
            mListener.onDecodeFinished(mStatus, mFrames.size());
        }
        return mStatus;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    /**
     * Loop count of the NETSCAPE2.0 extension: 0 means repeat forever. A GIF without that
     * extension plays once, giving 1.
     */
    public int getLoopCount() {
        return mLoopCount;
    }

    /**
     * Display time of frame n in ms, or -1 when there is no such frame.
     */
    public int getDelay(int n) {
        if (n < 0 || n >= mFrames.size()) {
            return -1;
        }
        return mFrames.get(n).delayMs;
    }

    public int getCurrentFrameIndex() {
        return mFramePointer;
    }

    /**
     * Moves to the next frame, back to the first one after the last.
     */
    public void advance() {
        if (mFrames.isEmpty()) {
            return;
        }
        mFramePointer = (mFramePointer + 1) % mFrames.size();
    }

    /**
     * The current frame (the first one if advance was never called) composed over the previous
     * frames, or null when nothing was decoded.
     */
    public Bitmap getNextFrame() {
        if (mFrames.isEmpty()) {
            return null;
        }
        if (mFramePointer < 0) {
            mFramePointer = 0;
        }
        // Frames are composed in order: going back or skipping renders again from the first one
        if (mFramePointer != mLastRenderedFrame + 1) {
            Arrays.fill(mCanvas, 0);
            mLastRenderedFrame = -1;
        }
        while (mLastRenderedFrame < mFramePointer) {
            renderFrame(mLastRenderedFrame + 1);
            mLastRenderedFrame++;
        }
        return Bitmap.createBitmap(mCanvas, mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    // ==========================================================================================
    // Parsing
    // ==========================================================================================

    private void resetState() {
        mData = null;
        mPos = 0;
        mStatus = STATUS_OK;
        mWidth = 0;
        mHeight = 0;
        mGlobalColorTable = null;
        mLoopCount = 1;
        mFrames.clear();
        resetGraphicControl();
        mFramePointer = -1;
        mLastRenderedFrame = -1;
        mCanvas = null;
        mSavedCanvas = null;
    }

    private void resetGraphicControl() {
        mGceTransparency = false;
        mGceTransIndex = 0;
        mGceDispose = 0;
        mGceDelayMs = DEFAULT_DELAY_MS;
    }

    private int readByte() {
        return mData[mPos++] & 0xFF;
    }

    private int readShort() {
        int lo = readByte();
        int hi = readByte();
        return lo | (hi << 8);
    }

    private int[] readColorTable(int nbColors) {
        int[] table = new int[nbColors];
        for (int i = 0; i < nbColors; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    /**
     * Skips data sub-blocks up to and including the zero-length terminator.
     */
    private void skipSubBlocks() {
        int blockSize;
        do {
            blockSize = readByte();
            mPos += blockSize;
        } while (blockSize > 0);
    }

    private void parse() {
        String signature = new String(mData, 0, Math.min(6, mData.length), java.nio.charset.StandardCharsets.US_ASCII);
        if (!signature.startsWith("GIF")) {
            mStatus = STATUS_FORMAT_ERROR;
            return;
        }
        mPos = 6;

        // Logical screen descriptor
        mWidth = readShort();
        mHeight = readShort();
        int packed = readByte();
        readByte(); // background color index: disposed areas become transparent
        readByte(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            mGlobalColorTable = readColorTable(2 << (packed & 0x07));
        }
        if (mWidth <= 0 || mHeight <= 0) {
            mStatus = STATUS_FORMAT_ERROR;
            return;
        }

        boolean done = false;
        while (!done && mPos < mData.length) {
            int code = readByte();
            switch (code) {
                case 0x2C: // image descriptor
                    readImage();
                    break;
                case 0x21: // extension
                    readExtension();
                    break;
                case 0x3B: // trailer
                    done = true;
                    break;
                case 0x00: // padding some encoders leave
                    break;
                default:
                    // Unknown block: keep what was read
                    done = true;
                    break;
            }
        }
    }

    private void readExtension() {
        int label = readByte();
        if (label == 0xF9) {
            // Graphic control extension
            int blockSize = readByte();
            int start = mPos;
            int packed = readByte();
            mGceDispose = (packed & 0x1C) >> 2;
            mGceTransparency = (packed & 0x01) != 0;
            int delayMs = readShort() * 10;
            mGceDelayMs = delayMs < MIN_DELAY_MS ? DEFAULT_DELAY_MS : delayMs;
            mGceTransIndex = readByte();
            mPos = start + blockSize;
            skipSubBlocks();
        } else if (label == 0xFF) {
            // Application extension
            int blockSize = readByte();
            String appId = new String(mData, mPos, Math.min(blockSize, mData.length - mPos), java.nio.charset.StandardCharsets.US_ASCII);
            mPos += blockSize;
            if ("NETSCAPE2.0".equals(appId) || "ANIMEXTS1.0".equals(appId)) {
                int subBlockSize;
                while ((subBlockSize = readByte()) > 0) {
                    int subStart = mPos;
                    if (subBlockSize >= 3 && readByte() == 0x01) {
                        mLoopCount = readShort();
                    }
                    mPos = subStart + subBlockSize;
                }
            } else {
                skipSubBlocks();
            }
        } else {
            // Comment, plain text or unknown extension
            skipSubBlocks();
        }
    }

    private void readImage() {
        GifFrame frame = new GifFrame();
        frame.ix = readShort();
        frame.iy = readShort();
        frame.iw = readShort();
        frame.ih = readShort();
        int packed = readByte();
        frame.interlace = (packed & 0x40) != 0;
        if ((packed & 0x80) != 0) {
            frame.localColorTable = readColorTable(2 << (packed & 0x07));
        }
        frame.transparency = mGceTransparency;
        frame.transIndex = mGceTransIndex;
        frame.dispose = mGceDispose;
        frame.delayMs = mGceDelayMs;
        frame.dataStart = mPos;

        readByte(); // LZW minimum code size
        skipSubBlocks();

        // Frames without any color table cannot be drawn
        if (frame.localColorTable != null || mGlobalColorTable != null) {
            mFrames.add(frame);
        }
        resetGraphicControl();
    }

    // ==========================================================================================
    // Rendering
    // ==========================================================================================

    private void renderFrame(int index) {
        GifFrame frame = mFrames.get(index);

        // Disposal of the previous frame
        if (index > 0) {
            GifFrame previous = mFrames.get(index - 1);
            if (previous.dispose == DISPOSAL_BACKGROUND) {
                clearRect(previous);
            } else if (previous.dispose == DISPOSAL_PREVIOUS && mSavedCanvas != null) {
                System.arraycopy(mSavedCanvas, 0, mCanvas, 0, mCanvas.length);
            }
        }
        if (frame.dispose == DISPOSAL_PREVIOUS) {
            if (mSavedCanvas == null) {
                mSavedCanvas = new int[mCanvas.length];
            }
            System.arraycopy(mCanvas, 0, mSavedCanvas, 0, mCanvas.length);
        }

        if (frame.iw <= 0 || frame.ih <= 0) {
            return;
        }
        byte[] indices = new byte[frame.iw * frame.ih];
        decodeIndices(frame, indices);
        int[] colorTable = frame.localColorTable != null ? frame.localColorTable : mGlobalColorTable;

        int pass = 1;
        int inc = 8;
        int line = 0;
        for (int row = 0; row < frame.ih; row++) {
            int destRow = row;
            if (frame.interlace) {
                while (line >= frame.ih && pass < 4) {
                    pass++;
                    switch (pass) {
                        case 2:
                            line = 4;
                            break;
                        case 3:
                            line = 2;
                            inc = 4;
                            break;
                        default:
                            line = 1;
                            inc = 2;
                            break;
                    }
                }
                destRow = line;
                line += inc;
            }
            int y = frame.iy + destRow;
            if (y >= mHeight) {
                continue;
            }
            int srcOffset = row * frame.iw;
            int destOffset = y * mWidth;
            for (int x = 0; x < frame.iw; x++) {
                int dx = frame.ix + x;
                if (dx >= mWidth) {
                    break;
                }
                int colorIndex = indices[srcOffset + x] & 0xFF;
                if (frame.transparency && colorIndex == frame.transIndex) {
                    continue;
                }
                if (colorIndex < colorTable.length) {
                    mCanvas[destOffset + dx] = colorTable[colorIndex];
                }
            }
        }
    }

    private void clearRect(GifFrame frame) {
        for (int y = frame.iy; y < Math.min(mHeight, frame.iy + frame.ih); y++) {
            int start = y * mWidth + frame.ix;
            int end = y * mWidth + Math.min(mWidth, frame.ix + frame.iw);
            if (start < end) {
                Arrays.fill(mCanvas, start, end, 0);
            }
        }
    }

    /**
     * LZW decoding of one image's sub-blocks into color indices. Missing pixels of a truncated
     * image stay at index 0.
     */
    private void decodeIndices(GifFrame frame, byte[] out) {
        int pos = frame.dataStart;
        int minCodeSize = mData[pos++] & 0xFF;
        if (minCodeSize < 1 || minCodeSize > 11) {
            return;
        }
        int clearCode = 1 << minCodeSize;
        int endOfInformation = clearCode + 1;
        int codeSize = minCodeSize + 1;
        int nextCode = endOfInformation + 1;
        int oldCode = -1;
        byte firstChar = 0;
        for (int i = 0; i < clearCode; i++) {
            mPrefix[i] = 0;
            mSuffix[i] = (byte) i;
        }

        int blockRemaining = 0;
        int bitBuffer = 0;
        int bitCount = 0;
        int outPos = 0;

        decoding:
        while (outPos < out.length) {
            while (bitCount < codeSize) {
                if (blockRemaining == 0) {
                    if (pos >= mData.length) {
                        break decoding;
                    }
                    blockRemaining = mData[pos++] & 0xFF;
                    if (blockRemaining == 0) {
                        break decoding;
                    }
                }
                if (pos >= mData.length) {
                    break decoding;
                }
                bitBuffer |= (mData[pos++] & 0xFF) << bitCount;
                bitCount += 8;
                blockRemaining--;
            }
            int code = bitBuffer & ((1 << codeSize) - 1);
            bitBuffer >>>= codeSize;
            bitCount -= codeSize;

            if (code == clearCode) {
                codeSize = minCodeSize + 1;
                nextCode = endOfInformation + 1;
                oldCode = -1;
                continue;
            }
            if (code == endOfInformation) {
                break;
            }
            if (oldCode == -1) {
                if (code >= clearCode) {
                    break; // corrupt data
                }
                out[outPos++] = mSuffix[code];
                oldCode = code;
                firstChar = (byte) code;
                continue;
            }

            int inCode = code;
            int stackSize = 0;
            if (code >= nextCode) {
                if (code > nextCode) {
                    break; // corrupt data
                }
                // Code not yet in the table: previous string plus its own first character
                mPixelStack[stackSize++] = firstChar;
                code = oldCode;
            }
            while (code >= clearCode) {
                mPixelStack[stackSize++] = mSuffix[code];
                code = mPrefix[code];
            }
            firstChar = mSuffix[code];
            mPixelStack[stackSize++] = firstChar;

            if (nextCode < MAX_LZW_CODES) {
                mPrefix[nextCode] = (short) oldCode;
                mSuffix[nextCode] = firstChar;
                nextCode++;
                if (nextCode == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            oldCode = inCode;

            while (stackSize > 0 && outPos < out.length) {
                out[outPos++] = mPixelStack[--stackSize];
            }
        }
    }
}
