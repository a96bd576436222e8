// Stand-in for the host's channel reader (not on any registry), written from the public APK Signing Block format.
package com.gartavia.vasdolly.helper;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ChannelReaderUtil {

    /**
     * The UTF-8 value of the id-value pair {@code id} in the APK Signing Block of the app's own APK,
     * or null when the file, the block or the id is absent.
     */
    public static String getChannel(Context context, int id) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long eocd = apk.length() - 22;
            while (eocd >= Math.max(0, apk.length() - 22 - 65535) && readLe(apk, eocd, 4) != 0x06054b50L) {
                eocd--;
            }
            long cdOffset = readLe(apk, eocd + 16, 4);
            byte[] magic = new byte[16];
            apk.seek(cdOffset - 16);
            apk.readFully(magic);
            if (!"APK Sig Block 42".equals(new String(magic, "US-ASCII"))) {
                return null;
            }
            // pairs run from just after the block's leading size field to its trailing size field
            for (long pos = cdOffset - readLe(apk, cdOffset - 24, 8); pos < cdOffset - 24; pos += 8 + readLe(apk, pos, 8)) {
                if (readLe(apk, pos + 8, 4) == (id & 0xffffffffL)) {
                    byte[] value = new byte[(int) readLe(apk, pos, 8) - 4];
                    apk.seek(pos + 12);
                    apk.readFully(value);
                    return new String(value, "UTF-8");
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private static long readLe(RandomAccessFile file, long pos, int bytes) throws IOException {
        file.seek(pos);
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            value |= (long) file.read() << (8 * i);
        }
        return value;
    }
}
