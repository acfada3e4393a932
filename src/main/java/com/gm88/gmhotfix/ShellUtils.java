package com.gm88.gmhotfix;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public final class ShellUtils {

    public static CommandResult exec(String command, boolean isRoot) {
        return execCommands(new String[]{command}, isRoot, true);
    }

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
                if (command == null) {
                    continue;
                }

                // write() keeps multi-byte characters intact, writeBytes() would drop their high bytes
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }

            os.writeBytes("exit\n");
            os.flush();

            result = process.waitFor();
            if (isNeedResultInfo) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
                String s;
                while ((s = successResult.readLine()) != null) {
                    successMsg.append(s);
                }
                while ((s = errorResult.readLine()) != null) {
                    errorMsg.append(s);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(os, successResult, errorResult);

            if (process != null) {
                process.destroy();
            }
        }

        return new CommandResult(result
                , successMsg == null ? null : successMsg.toString()
                , errorMsg == null ? null : errorMsg.toString());

    }
}
