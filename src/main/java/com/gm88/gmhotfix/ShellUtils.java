/*
 * Runs commands by writing them to the standard input of an sh process, or su when root is
 * requested. Returns the exit code with the captured stdout and stderr as a CommandResult. Both
 * output streams are drained on their own threads before the code waits for the process to exit.
 */
package com.gm88.gmhotfix;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ShellUtils {

    /**
     * Runs one command with output capture on.
     */
    public static CommandResult exec(String command, boolean isRoot) {
        return execCommands(new String[]{command}, isRoot, true);
    }

    /**
     * A null or empty array returns -1 with null texts. Otherwise -1 also stays when any step
     * throws before waitFor returns.
     */
    public static CommandResult execCommands(String[] commands, boolean isRoot, boolean isNeedResultInfo) {
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;

        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, and each other command goes on its own line.
                if (command == null) {
                    continue;
                }

                // write() keeps multi-byte characters intact, writeBytes() would drop their high bytes
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }

            // exit ends the shell after the last command, so the output streams reach end of input
            // and waitFor can return.
            os.writeBytes("exit\n");
            os.flush();

            // When isNeedResultInfo is false the builders stay null: output is still read but
            // discarded, and both texts come back null.
            if (isNeedResultInfo) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
            }
            // both outputs are read to their end before waitFor, stderr on a thread of its own:
            // a shell whose output fills a pipe that nobody reads never exits
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            Thread errorReader = readLines(errorResult, errorMsg);
            readLines(successResult, successMsg).join();
            errorReader.join();
            result = process.waitFor();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(os, successResult, errorResult);

            if (process != null) {
                // destroy runs even after a normal exit; by then the exit code has already been
                // read.
                process.destroy();
            }
        }

        return new CommandResult(result
                , successMsg == null ? null : successMsg.toString()
                , errorMsg == null ? null : errorMsg.toString());

    }

    // reads the lines of reader on a new thread, into lines unless that is null
    private static Thread readLines(final BufferedReader reader, final StringBuilder lines) {
        // Lines are appended with no separator, so the collected text loses its line breaks.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String s;
                    while ((s = reader.readLine()) != null) {
                        if (lines != null) {
                            lines.append(s);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return thread;
    }
}
