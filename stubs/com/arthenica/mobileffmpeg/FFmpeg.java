// Stand-in for the mobile-ffmpeg library (not served by any registry): runs the machine's own
// ffmpeg with the command's arguments and returns its exit code.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FFmpeg {
    /** Blocks until ffmpeg ends. Arguments are split on spaces; a single-quoted one is kept whole. */
    public static int execute(String command) {
        List<String> arguments = new ArrayList<>();
        arguments.add("ffmpeg");
        arguments.addAll(splitArguments(command));
        try {
            Process process = new ProcessBuilder(arguments).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return process.waitFor();
        } catch (Exception e) {
            Log.e("mobile-ffmpeg", "ffmpeg did not run", e);
            return 1;
        }
    }

    static List<String> splitArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean inArgument = false;
        for (char c : command.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
                inArgument = true;
            } else if (c == ' ' && !quoted) {
                if (inArgument) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            arguments.add(current.toString());
        }
        return arguments;
    }
}
