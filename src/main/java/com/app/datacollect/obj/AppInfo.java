package com.app.datacollect.obj;

/** One installed app as the data collector reports it. */
public class AppInfo {
    private final String pkgName;
    private final boolean running;

    public AppInfo(String pkgName, boolean running) {
        this.pkgName = pkgName;
        this.running = running;
    }

    public String getPkgName() {
        return pkgName;
    }

    public boolean isRunning() {
        return running;
    }
}
