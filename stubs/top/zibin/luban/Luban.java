// Stand-in for the Luban image compressor (not served): shrinks images to JPEG files in the cache.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes each loaded path at the smallest power-of-two sample size that brings its longer side to
 * 1280 pixels or less, writes it to the cache as a quality-60 JPEG, and throws IOException on an
 * undecodable file.
 */
public class Luban {
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private List<String> paths = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> paths) {
            this.paths = paths;
            return this;
        }

        public List<File> get() throws IOException {
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            dir.mkdirs();
            List<File> files = new ArrayList<>();
            for (String path : paths) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, o);
                int side = Math.max(o.outWidth, o.outHeight);
                o.inSampleSize = 1;
                while ((side + o.inSampleSize - 1) / o.inSampleSize > 1280) {
                    o.inSampleSize *= 2;
                }
                o.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, o);
                if (bitmap == null) {
                    throw new IOException("Cannot decode " + path);
                }
                File out = File.createTempFile("luban", ".jpg", dir);
                try (FileOutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
                }
                bitmap.recycle();
                files.add(out);
            }
            return files;
        }
    }
}
