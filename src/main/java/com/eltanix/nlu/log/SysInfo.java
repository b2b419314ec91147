package com.eltanix.nlu.log;

/**
 * Thread details for log lines.
 */
public class SysInfo {
    public static String showThreadInfo() {
        Thread t = Thread.currentThread();
        return " [thread " + t.getName() + " id=" + t.getId() + "]";
    }
}
