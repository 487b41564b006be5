package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The media files the sections play: podcast episodes, the live radio stream and video clips.
 *
 * The files are made here rather than shipped, from the catalog stubs/backend/data/media/
 * catalog.json: each of its "sounds" is a WAV (PCM, mono, 16 bit, 8 kHz) holding a tone of the
 * pitch and length it gives, served as /media/NAME.wav; the live stream (/live/stream.wav) is the
 * sound named "live". Each of its "videos" is an MP4 (see {@link TinyMp4}) of the length and
 * brightness it gives, served as /media/NAME.mp4. Each of its "images" (item artwork) is a 16x16
 * PNG of the colour it gives, served as /media/NAME.png. Byte ranges are answered as players ask
 * for them (206 with Content-Range).
 */
public final class MediaApi implements LocalBackend.Module {

    static final int SAMPLE_RATE = 8000;

    private static final Path MEDIA = Paths.get("stubs/backend/data/media");

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/media/([A-Za-z0-9_-]+)\\.wav", request -> {
            byte[] wav = sound(request.pathParam(0));
            return wav == null ? null : ranged(request, wav, "audio/wav");
        });
        backend.route("GET", "/live/stream\\.wav", request -> {
            byte[] wav = sound("live");
            return wav == null ? null : ranged(request, wav, "audio/wav").header("icy-name", "Live");
        });
        backend.route("GET", "/media/([A-Za-z0-9_-]+)\\.mp4", request -> {
            JsonNode video = catalog("videos").path(request.pathParam(0));
            if (!video.isObject()) return null;
            return ranged(request, TinyMp4.write(video.path("seconds").asInt(), video.path("luma").asInt()), "video/mp4");
        });
        backend.route("GET", "/media/([A-Za-z0-9_-]+)\\.png", request -> {
            JsonNode image = catalog("images").path(request.pathParam(0));
            if (!image.isObject()) return null;
            return new Response(200, png(Integer.parseInt(image.path("color").asText().substring(1), 16)), "image/png");
        });
    }

    /** The WAV the catalog describes under this name, or null when it names none. */
    static byte[] sound(String name) throws IOException {
        JsonNode entry = catalog("sounds").path(name);
        if (!entry.isObject()) return null;
        return tone(entry.path("hz").asInt(), entry.path("seconds").asInt());
    }

    private static JsonNode catalog(String part) throws IOException {
        return new ObjectMapper().readTree(MEDIA.resolve("catalog.json").toFile()).path(part);
    }

    /** A WAV file holding a sine tone of this pitch and length. */
    static byte[] tone(int hz, int seconds) {
        int samples = SAMPLE_RATE * seconds;
        int dataSize = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataSize);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + dataSize);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeInt(out, 16);            // size of the fmt chunk
        writeShort(out, 1);           // PCM
        writeShort(out, 1);           // mono
        writeInt(out, SAMPLE_RATE);
        writeInt(out, SAMPLE_RATE * 2); // bytes a second
        writeShort(out, 2);           // bytes a frame
        writeShort(out, 16);          // bits a sample
        writeAscii(out, "data");
        writeInt(out, dataSize);
        for (int i = 0; i < samples; i++) {
            // Faded in and out over 10 ms so that the tone starts and ends without a click.
            double fade = Math.min(1.0, Math.min(i, samples - 1 - i) / (SAMPLE_RATE / 100.0));
            writeShort(out, (int) Math.round(Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE) * 12000 * fade));
        }
        return out.toByteArray();
    }

    /** A 16x16 PNG filled with this RGB colour. */
    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The whole body, or the byte range the request asks for. */
    static Response ranged(Request request, byte[] body, String contentType) {
        String range = request.header("range");
        Matcher bytes = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (bytes == null || !bytes.matches()) {
            return new Response(200, body, contentType).header("Accept-Ranges", "bytes");
        }
        int start = Integer.parseInt(bytes.group(1));
        int end = bytes.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(bytes.group(2)), body.length - 1);
        if (start >= body.length || start > end) {
            return new Response(416, new byte[0], contentType).header("Content-Range", "bytes */" + body.length);
        }
        byte[] part = new byte[end - start + 1];
        System.arraycopy(body, start, part, 0, part.length);
        return new Response(206, part, contentType)
                .header("Accept-Ranges", "bytes")
                .header("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        for (int i = 0; i < text.length(); i++) out.write(text.charAt(i));
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }
}
