/*
 * Starts a shell process from a command and tells which kind it is. A command other than "su"
 * returns a plain shell at once. For "su" it writes "id" to the shell and reads one reply to check
 * for uid 0. If that check fails, the process is destroyed and NoShellException is thrown.
 */
package app.launcher;

import com.topjohnwu.superuser.NoShellException;

import java.io.IOException;
import java.util.Arrays;

/**
 * Starts shells for the root-shell helper. Flag 1 asks for a plain shell only (no root); flag 2
 * asks for the global mount namespace when root is available.
 */
public final class ShellBuilder {
    /**
     * Starts as 2, the global mount namespace flag.
     */
    public int flags = 2;

    public boolean hasFlag(int flag) {
        // Every bit of flag must be set: with flags 2, hasFlag(2) is true, hasFlag(1) false and
        // hasFlag(3) false.
        return (flags & flag) == flag;
    }

    /**
     * Starts the command and tells what it is: "su" gives a root shell when "id" reports uid 0,
     * "--mount-master" marks the global namespace. A command that cannot start throws.
     */
    public ShellResult build(String... command) {
        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            throw new NoShellException("Unable to create a shell: " + Arrays.toString(command), e);
        }
        // Only a first word of exactly "su" is checked for root; anything else is a plain shell
        // with status 0.
        boolean su = "su".equals(command[0]);
        if (!su) {
            return new ShellResult(process, 0);
        }
        boolean root;
        try {
            // Asks the shell for its identity; the reply shows whether it runs as root.
            process.getOutputStream().write("id\n".getBytes());
            process.getOutputStream().flush();
            byte[] buffer = new byte[256];
            int read = process.getInputStream().read(buffer);
            // A single read of at most 256 bytes is checked; a reply like "uid=0(root)
            // gid=0(root)" counts as root, an empty reply or an IOException does not.
            root = read > 0 && new String(buffer, 0, read).contains("uid=0");
        } catch (IOException e) {
            root = false;
        }
        // The process is destroyed before the throw, so no refused su process is left running.
        if (!root) {
            process.destroy();
            throw new NoShellException("Root access denied");
        }
        // Example: "su --mount-master" gives status 2 and plain "su" gives 1.
        return new ShellResult(process, command.length > 1 && "--mount-master".equals(command[1]) ? 2 : 1);
    }
}
