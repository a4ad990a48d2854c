package vn.garridex.bplugin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CustomFileManager {
    /**
     * Copies src into dst, overwriting it; null arguments do nothing and any IOException is
     * swallowed, so callers cannot tell a failed copy from a good one. Both streams are closed on
     * every path.
     */
    public static void copy(File src, File dst) {
        if (src == null || dst == null) {
            return;
        }

        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            byte[] buf = new byte[1024];
            int len;
            // A read of 0 or -1 ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            // copy errors are ignored
        }
    }

    /**
     * Consumes and closes the given stream, also on failure; dst is created or truncated.
     */
    public static void copy(InputStream inputStream, File dst) {
        if (inputStream == null || dst == null) {
            return;
        }

        try (InputStream in = inputStream;
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            // copy errors are ignored
        }
    }
}
