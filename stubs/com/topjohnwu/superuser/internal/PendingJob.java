// Stand-in for libsu (com.topjohnwu.superuser), which no registry serves. Written from its callers
// in this project (app/launcher/LockScreenManager.kt), not from libsu's source.
package com.topjohnwu.superuser.internal;

import com.topjohnwu.superuser.Shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A job that starts its own shell: "su" when root is asked for, else "sh". The commands go to the
 * shell's input; the result holds its output and exit code. A shell that cannot be started (no su
 * binary, or su refused) gives exit code 1.
 */
public final class PendingJob extends Shell.Job {
    private final boolean isSU;
    private final List<String> commands = new ArrayList<>();

    public PendingJob(boolean isSU) {
        this.isSU = isSU;
    }

    @Override
    public Shell.Job add(String... commands) {
        Collections.addAll(this.commands, commands);
        return this;
    }

    @Override
    public void submit(Executor executor, Shell.ResultCallback callback) {
        Shell.EXECUTOR.execute(() -> {
            Shell.Result result = run();
            if (callback == null) return;
            if (executor != null) {
                executor.execute(() -> callback.onResult(result));
            } else {
                callback.onResult(result);
            }
        });
    }

    private Shell.Result run() {
        List<String> out = new ArrayList<>();
        List<String> err = new ArrayList<>();
        int code;
        try {
            // Each job starts a fresh su or sh process. libsu instead runs jobs in the app's
            // shared main shell, which it keeps open between jobs.
            Process process = new ProcessBuilder(isSU ? "su" : "sh").start();
            try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
                for (String command : commands) {
                    input.write(command);
                    input.write('\n');
                }
                input.write("exit\n");
            } catch (IOException e) {
                // The shell closed its input: it ended before reading the commands.
            }
            readLines(process.getInputStream(), out);
            readLines(process.getErrorStream(), err);
            code = process.waitFor();
        } catch (IOException e) {
            err.add(String.valueOf(e.getMessage()));
            code = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            code = 1;
        }
        return new Result(out, err, code);
    }

    private static void readLines(InputStream stream, List<String> lines) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) lines.add(line);
        }
    }

    private static final class Result extends Shell.Result {
        private final List<String> out;
        private final List<String> err;
        private final int code;

        Result(List<String> out, List<String> err, int code) {
            this.out = out;
            this.err = err;
            this.code = code;
        }

        @Override
        public List<String> getOut() {
            return out;
        }

        @Override
        public List<String> getErr() {
            return err;
        }

        @Override
        public int getCode() {
            return code;
        }
    }
}
