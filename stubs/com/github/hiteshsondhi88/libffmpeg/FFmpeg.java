/*
 * Stand-in for the FFmpeg-for-Android library (com.github.hiteshsondhi88.libffmpeg). Its served build,
 * com.writingminds:FFmpegAndroid:0.3.2, runs an Android ffmpeg binary through a native helper, and
 * neither loads on the JVM host. So this small working replacement hands each command on to the
 * system's ffmpeg (Debian's /usr/bin/ffmpeg) and reports back on the main thread, as the library does.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private Thread running;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** There is no binary to unpack: the system's ffmpeg is used, so this only checks it is there. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        if (binary() == null) {
            throw new FFmpegNotSupportedException("ffmpeg is not installed");
        }
        handler.onStart();
        handler.onSuccess();
        handler.onFinish();
    }

    /** Runs "ffmpeg cmd..." in the background; one command at a time. */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running != null && running.isAlive()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        final List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(cmd));
        final Handler main = new Handler(Looper.getMainLooper());
        handler.onStart();
        running = new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean ok = false;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectInput(new File("/dev/null")).start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(() -> handler.onProgress(progress));
                    }
                }
                ok = process.waitFor() == 0;
            } catch (Exception e) {
                output.append(e);
            }
            final boolean success = ok;
            final String result = output.toString();
            main.post(() -> {
                if (success) handler.onSuccess(result);
                else handler.onFailure(result);
                handler.onFinish();
            });
        });
        running.start();
    }

    /** The ffmpeg on the PATH, or null. */
    private static String binary() {
        for (String dir : System.getenv().getOrDefault("PATH", "/usr/bin").split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.canExecute()) return file.getPath();
        }
        return null;
    }
}
