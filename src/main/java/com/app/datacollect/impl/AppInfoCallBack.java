package com.app.datacollect.impl;

import com.app.datacollect.obj.AppInfo;

import java.util.List;

/** Receives the installed apps, split into user apps and system apps. */
public interface AppInfoCallBack {
    enum ResultType { SUCCESS, FAILURE }

    void callback(ResultType type, List<AppInfo> userApps, List<AppInfo> systemApps);
}
