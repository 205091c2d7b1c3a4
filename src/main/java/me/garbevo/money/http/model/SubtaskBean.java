/*
 * Mutable data holder for one subtask and the device reporting it: carrier, manufacturer, model,
 * OS version, IP, local time, an open status, task identifiers and installed packages. Each field
 * is a private value read and written through a matching getter and setter that do no checks or
 * conversion, so any field left unset reads back as null. The nested InstalledAppsBean pairs a
 * package name with a running flag.
 */
package me.garbevo.money.http.model;

import java.util.List;

import me.garbevo.money.bean.AppDataObj;

public class SubtaskBean {
    private String carrier;
    /**
     * Device details reuse the nested DeviceInfo type from AppDataObj rather than a type declared
     * here.
     */
    private AppDataObj.DeviceInfo device_info;
    private String device_manufacturer;
    private String device_model;
    /**
     * A single InstalledAppsBean held apart from the installed_apps list; the two are set
     * independently and nothing here keeps them in step.
     */
    private InstalledAppsBean installedAppsBean;
    private List<InstalledAppsBean> installed_apps;
    private String ip;
    private String local_time;
    /**
     * Status, time, version and task fields are all stored as text, so callers do any number or
     * date parsing themselves.
     */
    private String open_status;
    private String os_version;
    private String task_id;
    private String task_type;

    public String getCarrier() {
        return carrier;
    }

    public AppDataObj.DeviceInfo getDevice_info() {
        return device_info;
    }

    public String getDevice_manufacturer() {
        return device_manufacturer;
    }

    public String getDevice_model() {
        return device_model;
    }

    public InstalledAppsBean getInstalledAppsBean() {
        return installedAppsBean;
    }

    public List<InstalledAppsBean> getInstalled_apps() {
        return installed_apps;
    }

    public String getIp() {
        return ip;
    }

    public String getLocal_time() {
        return local_time;
    }

    public String getOpen_status() {
        return open_status;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setDevice_info(AppDataObj.DeviceInfo deviceInfo) {
        this.device_info = deviceInfo;
    }

    public void setDevice_manufacturer(String device_manufacturer) {
        this.device_manufacturer = device_manufacturer;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setInstalledAppsBean(InstalledAppsBean installedAppsBean) {
        this.installedAppsBean = installedAppsBean;
    }

    public void setInstalled_apps(List<InstalledAppsBean> installed_apps) {
        this.installed_apps = installed_apps;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLocal_time(String local_time) {
        this.local_time = local_time;
    }

    public void setOpen_status(String open_status) {
        this.open_status = open_status;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }




    /**
     * Static nested, so entries can be built without an enclosing SubtaskBean; the running flag
     * starts as the string "0" until setIs_running replaces it, while pkg_name starts as null.
     */
    public static class InstalledAppsBean {
        private String pkg_name;
        //判断是否在运行
        private String is_running = "0";

        public String getIs_running() {
            return is_running;
        }

        public String getPkg_name() {
            return pkg_name;
        }


        public void setIs_running(String running) {
            is_running = running;
        }

        public void setPkg_name(String pkg_name) {
            this.pkg_name = pkg_name;
        }


    }
}
