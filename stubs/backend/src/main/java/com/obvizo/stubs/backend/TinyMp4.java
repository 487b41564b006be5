package com.obvizo.stubs.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a small valid MP4 video: one H.264 (Baseline) track of 16x16 pixels holding a single
 * key frame, shown for the whole length. The frame is one I_PCM macroblock (its samples stored
 * raw), so it decodes anywhere without an encoder here to make it.
 */
final class TinyMp4 {

    private static final int TIMESCALE = 1000;
    private static final int SIZE = 16;

    private TinyMp4() {
    }

    /** An MP4 of this length showing one flat picture of this luma (0-255), grey-toned. */
    static byte[] write(int seconds, int luma) {
        int duration = seconds * TIMESCALE;
        byte[] sps = nal(0x67, spsRbsp());
        byte[] pps = nal(0x68, ppsRbsp());
        byte[] frame = nal(0x65, idrSliceRbsp(luma));

        byte[] ftyp = box("ftyp", ascii("isom"), u32(512), ascii("isom"), ascii("iso2"), ascii("avc1"), ascii("mp41"));
        // The sample (length-prefixed NAL) sits right after the mdat header, which follows moov;
        // moov's size does not depend on the offset value, so it is built twice.
        byte[] moov = moov(duration, sps, pps, frame.length, 0);
        int sampleOffset = ftyp.length + moov.length + 8;
        moov = moov(duration, sps, pps, frame.length, sampleOffset);
        byte[] mdat = box("mdat", u32(frame.length), frame);
        return concat(ftyp, moov, mdat);
    }

    private static byte[] moov(int duration, byte[] sps, byte[] pps, int frameLength, int sampleOffset) {
        byte[] matrix = concat(u32(0x00010000), u32(0), u32(0), u32(0), u32(0x00010000), u32(0), u32(0), u32(0), u32(0x40000000));
        byte[] mvhd = fullBox("mvhd", 0, 0, u32(0), u32(0), u32(TIMESCALE), u32(duration), u32(0x00010000), u16(0x0100),
                new byte[10], matrix, new byte[24], u32(2));
        byte[] tkhd = fullBox("tkhd", 0, 3, u32(0), u32(0), u32(1), u32(0), u32(duration), new byte[8], u16(0), u16(0),
                u16(0), u16(0), matrix, u32(SIZE << 16), u32(SIZE << 16));
        byte[] mdhd = fullBox("mdhd", 0, 0, u32(0), u32(0), u32(TIMESCALE), u32(duration), u16(0x55C4), u16(0));
        byte[] hdlr = fullBox("hdlr", 0, 0, u32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0"));
        byte[] vmhd = fullBox("vmhd", 0, 1, u16(0), new byte[6]);
        byte[] dinf = box("dinf", fullBox("dref", 0, 0, u32(1), fullBox("url ", 0, 1)));
        byte[] avcC = box("avcC", new byte[]{1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1}, u16(sps.length), sps,
                new byte[]{1}, u16(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], u16(1), u16(0), u16(0), new byte[12], u16(SIZE), u16(SIZE),
                u32(0x00480000), u32(0x00480000), u32(0), u16(1), new byte[32], u16(0x0018), u16(0xFFFF), avcC);
        byte[] stbl = box("stbl",
                fullBox("stsd", 0, 0, u32(1), avc1),
                fullBox("stts", 0, 0, u32(1), u32(1), u32(duration)),
                fullBox("stss", 0, 0, u32(1), u32(1)),
                fullBox("stsc", 0, 0, u32(1), u32(1), u32(1), u32(1)),
                fullBox("stsz", 0, 0, u32(0), u32(1), u32(4 + frameLength)),
                fullBox("stco", 0, 0, u32(1), u32(sampleOffset)));
        byte[] minf = box("minf", vmhd, dinf, stbl);
        byte[] trak = box("trak", tkhd, box("mdia", mdhd, hdlr, minf));
        return box("moov", mvhd, trak);
    }

    // Sequence parameter set: Baseline, level 1.0, one 16x16 macroblock, frame_num and POC of 4
    // bits, one reference frame, no cropping, no VUI.
    private static byte[] spsRbsp() {
        Bits bits = new Bits();
        bits.u(8, 66).u(8, 0xC0).u(8, 10);
        bits.ue(0).ue(0).ue(0).ue(0).ue(1).u(1, 0).ue(0).ue(0).u(1, 1).u(1, 1).u(1, 0).u(1, 0);
        return bits.trailing();
    }

    // Picture parameter set: CAVLC, one slice group, QP 26, deblocking control present.
    private static byte[] ppsRbsp() {
        Bits bits = new Bits();
        bits.ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0);
        return bits.trailing();
    }

    // An IDR I slice holding the one macroblock as I_PCM.
    private static byte[] idrSliceRbsp(int luma) {
        Bits bits = new Bits();
        bits.ue(0).ue(7).ue(0).u(4, 0).ue(0).u(4, 0); // first_mb, slice_type I, pps, frame_num, idr_pic_id, poc lsb
        bits.u(1, 0).u(1, 0);                         // dec_ref_pic_marking of an IDR picture
        bits.se(0).ue(1);                             // slice_qp_delta, deblocking off
        bits.ue(25);                                  // mb_type I_PCM
        bits.align();
        // Samples are kept in 1-254 so that no start code can appear among them.
        int y = Math.max(1, Math.min(254, luma));
        for (int i = 0; i < SIZE * SIZE; i++) bits.u(8, y);
        for (int i = 0; i < 2 * (SIZE / 2) * (SIZE / 2); i++) bits.u(8, 128);
        return bits.trailing();
    }

    /** A NAL unit: its header byte and the payload with emulation prevention bytes added. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros >= 2 && (b & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(u32(8 + body.length), ascii(type), body);
    }

    private static byte[] fullBox(String type, int version, int flags, byte[]... parts) {
        return box(type, concat(u32((version << 24) | flags), concat(parts)));
    }

    private static byte[] u32(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static byte[] u16(int value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /** Writes bits most significant first, with the Exp-Golomb codes of H.264. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int code = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(code);
            return u(length - 1, 0).u(length, code);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (count != 0) u(1, 0);
            return this;
        }

        /** The stop bit, zero bits up to the byte's end, and the bytes written. */
        byte[] trailing() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }
}
