/*
 * Produces real media bytes by running the system's ffmpeg on its lavfi test pattern, and writes
 * them where the app looks for files. make() writes to a temporary file whose extension picks the
 * format, reads it back and deletes it. save() puts bytes on Robolectric's external storage under
 * a given name.
 */
package mobi.gardalia.pamphlet;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Real media for the tests, made by the system's ffmpeg from its test pattern. */
public class TestMedia {
    /** An image (.png), a moving GIF (.gif) or a video (.mp4) of the given size, e.g. "64x64". */
    public static byte[] make(String size, String ext) throws Exception {
        File out = File.createTempFile("media", ext);
        // A rate of 5 for 1 second gives 5 frames; -y is needed because createTempFile has already
        // created the output file.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=" + size + ":rate=5", "-t", "1"));
        // A PNG holds a single frame, so output stops after the first.
        if (ext.equals(".png")) cmd.addAll(Arrays.asList("-frames:v", "1"));
        // Forces the yuv420p pixel format for MP4 output.
        if (ext.equals(".mp4")) cmd.addAll(Arrays.asList("-pix_fmt", "yuv420p"));
        cmd.add(out.getPath());
        // inheritIO lets ffmpeg's errors show in the test output; any nonzero exit, including
        // ffmpeg missing from the path, fails the test here.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("ffmpeg failed");
        byte[] bytes = Files.readAllBytes(out.toPath());
        out.delete();
        return bytes;
    }

    /** Saves bytes as a file on the device's external storage, where the app keeps its files. */
    public static File save(String name, byte[] bytes) throws Exception {
        // A file of the same name is overwritten, so tests can reuse names like "post.png".
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
