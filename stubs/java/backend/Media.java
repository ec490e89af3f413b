// Stand-in for the app's server (part of the stand-in backend in stubs/): byte-level helpers -
// storing uploaded files, telling images from other bytes, and making the files it serves itself
// (solid-colour PNG covers, sine-tone WAV "videos", the deterministic update package).
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import backend.Http.Part;
import backend.State.Upload;
import backend.State.User;

/** Upload storage and generated media. */
final class Media {
    private Media() {
    }

    /** True for WebP, PNG, JPEG and GIF data, judged by the leading bytes. */
    static boolean isImage(byte[] b) {
        if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return true;
        }
        if (b.length >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return true;
        }
        if (b.length >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) {
            return true;
        }
        return b.length >= 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8';
    }

    /** Width and height of a PNG, or a VP8/VP8L/VP8X WebP; {0, 0} when unknown. */
    static int[] imageSize(byte[] b) {
        try {
            if (b.length >= 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
                ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.BIG_ENDIAN);
                return new int[] {bb.getInt(16), bb.getInt(20)};
            }
            if (b.length >= 30 && b[8] == 'W' && b[12] == 'V' && b[13] == 'P' && b[14] == '8') {
                ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
                if (b[15] == ' ') {
                    return new int[] {bb.getShort(26) & 0x3fff, bb.getShort(28) & 0x3fff};
                }
                if (b[15] == 'L') {
                    int bits = bb.getInt(21);
                    return new int[] {(bits & 0x3fff) + 1, ((bits >> 14) & 0x3fff) + 1};
                }
                if (b[15] == 'X') {
                    int w = (b[24] & 0xff) | (b[25] & 0xff) << 8 | (b[26] & 0xff) << 16;
                    int h = (b[27] & 0xff) | (b[28] & 0xff) << 8 | (b[29] & 0xff) << 16;
                    return new int[] {w + 1, h + 1};
                }
            }
        } catch (RuntimeException ignored) {
            // fall through
        }
        return new int[] {0, 0};
    }

    /** Keeps an uploaded part in memory; it is served back at /uploads/{name}. */
    static Upload store(State s, User owner, String kind, Part part) {
        Upload up = new Upload();
        String ext = extension(part);
        up.name = kind + "-" + s.nextId() + "-" + s.randomCode(6).toLowerCase(Locale.ROOT) + "." + ext;
        up.contentType = contentType(ext, part.contentType);
        up.bytes = part.bytes;
        up.ownerId = owner.id;
        up.kind = kind;
        up.token = "imgtok_" + s.randomCode(16).toLowerCase(Locale.ROOT);
        s.uploads.put(up.name, up);
        return up;
    }

    private static String extension(Part part) {
        byte[] b = part.bytes;
        if (b.length >= 12 && b[8] == 'W' && b[9] == 'E') {
            return "webp";
        }
        if (b.length >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "png";
        }
        if (b.length >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return "jpg";
        }
        if (b.length >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        String n = part.fileName.toLowerCase(Locale.ROOT);
        int dot = n.lastIndexOf('.');
        String ext = dot >= 0 ? n.substring(dot + 1).replaceAll("[^a-z0-9]", "") : "";
        return ext.isEmpty() ? "bin" : ext;
    }

    private static String contentType(String ext, String declared) {
        switch (ext) {
            case "webp":
                return "image/webp";
            case "png":
                return "image/png";
            case "jpg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            default:
                return declared == null || declared.isEmpty() ? "application/octet-stream" : declared;
        }
    }

    // ---------------------------------------------------------------- generated files

    /** A 96x96 PNG in one colour derived from the key, so each cover looks different but stable. */
    static byte[] coverPng(String key) {
        int hash = key.hashCode();
        int r = 64 + (hash & 0x7f);
        int g = 64 + ((hash >> 8) & 0x7f);
        int bl = 64 + ((hash >> 16) & 0x7f);
        int w = 96;
        int h = 96;
        byte[] raw = new byte[h * (1 + w * 3)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) bl;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer ihdr = ByteBuffer.allocate(13).order(ByteOrder.BIG_ENDIAN);
        ihdr.putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A mono 16-bit 8 kHz PCM WAV with a sine tone whose pitch depends on the id. */
    static byte[] toneWav(int id, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        double freq = 330 + 110 * (Math.abs(id) % 5);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000));
        }
        return b.array();
    }

    /** Deterministic bytes of the given size standing in for the update package. */
    static byte[] updatePackage(String name, int size) {
        byte[] out = new byte[Math.max(0, size)];
        new Random(name.hashCode()).nextBytes(out);
        // start like a zip archive, as an APK does
        if (out.length >= 4) {
            out[0] = 'P';
            out[1] = 'K';
            out[2] = 3;
            out[3] = 4;
        }
        return out;
    }
}
