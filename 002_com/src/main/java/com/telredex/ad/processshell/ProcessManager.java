package com.telredex.ad.processshell;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app processes from the output of the shell's {@code ps} (API 21 to 23, where the
 * ActivityManager no longer tells other apps' processes). Rows look like
 * {@code USER PID PPID VSIZE RSS WCHAN PC S NAME}; app processes run as a u<n>_a<n> user.
 */
public class ProcessManager {

    public static class Process {
        /** R running, S sleeping (a started app idles in S), D, T, Z... */
        public String state;
        public String name;

        Process(String[] f) {
            state = f[7];
            name = f[8];
        }

        /** The process name without a ":service" suffix. */
        public String getPackageName() {
            int colon = name.indexOf(':');
            return colon < 0 ? name : name.substring(0, colon);
        }
    }

    /** The running app processes; empty when ps cannot be run or read. */
    public static List<Process> getRunningApps() {
        List<Process> list = new ArrayList<Process>();
        java.lang.Process ps = null;
        try {
            ps = Runtime.getRuntime().exec("ps");
            BufferedReader reader = new BufferedReader(new InputStreamReader(ps.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f.length < 9 || !f[0].matches("u\\d+_a\\d+") || !f[8].contains(".")) {
                    continue;
                }
                list.add(new Process(f));
            }
            reader.close();
            ps.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                ps.destroy();
            }
        }
        return list;
    }
}
