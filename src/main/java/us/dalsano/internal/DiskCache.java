package us.dalsano.internal;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Small files by key in the app's storage. init must run first, at the app's start.
 */
public class DiskCache {
    private static File dir;

    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "cache");
        dir.mkdirs();
    }

    public static boolean exists(String key) {
        return new File(dir, key).exists();
    }

    /**
     * Null when the key is absent or can't be read.
     */
    public static byte[] read(String key) {
        try {
            return Files.readAllBytes(new File(dir, key).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static void write(String key, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(dir, key));
        out.write(data);
        out.close();
    }
}
