/*
 * Runs one fixed shell command and collects its standard output line by line. The only SHELL_CMD
 * entry asks /system/xbin/which for the path of su. A non-empty list means which printed
 * something, an empty list means it printed nothing, and null means the process could not be
 * started.
 */
package com.evmetix.library.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

class ExecShell {
    private static String className = ExecShell.class.getName();

    public ExecShell() {
    }

    /**
     * If reading fails partway, the exception is swallowed and the lines read so far are returned.
     */
    public ArrayList executeCommand(SHELL_CMD shellCmd) {
        ArrayList fullResponse = new ArrayList();

        Process localProcess;
        try {
            localProcess = Runtime.getRuntime().exec(shellCmd.command);
        } catch (Exception e) {
            return null;
        }

        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));

        try {
            String line;
            while((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
        } catch (Exception e) {
        } finally {
            // All three closes share one try, so a failing close skips the ones after it; destroy
            // still runs in every case.
            try {
                out.close();
                in.close();
                localProcess.getErrorStream().close();
            } catch (Exception e) {
            }
            localProcess.destroy();
        }

        return fullResponse;
    }

    public enum SHELL_CMD {
        check_su_binary(new String[]{"/system/xbin/which", "su"});

        String[] command;

        private SHELL_CMD(String[] command) {
            this.command = command;
        }
    }
}
