/*
 * Runs one command through Runtime.exec, collects its standard output line by line, and destroys
 * the process afterwards. Any exception during start or reading yields null instead of partial
 * output.
 */
package app.auth.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 执行一条 shell 命令并返回其标准输出；失败时返回 null。
 */
public class ShellExecutor {

    public static class Holder {
        public static final ShellExecutor INSTANCE = new ShellExecutor();
    }

    public String exec(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a trailing newline, so output "a" becomes
                // "a\n". A command with no output returns an empty string, not null.
                sb.append(line).append('\n');
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            // destroy runs on success and on failure, after the return value has been built.
            if (process != null) {
                process.destroy();
            }
        }
    }
}
