/*
 * Data carrier filled from the update check response; only the version field is read by the update
 * check, which parses it as an integer.
 */
package com.telrozo.assistive.easy.touch.service.model;

public class CheckUpdateModel {
    private String app_name;
    private String app_package;
    private String app_platform;
    /**
     * Expected to hold an integer string, because the update check compares it with the installed
     * version code.
     */
    private String app_version;

    public String getApp_name() {
        return app_name;
    }

    public String getApp_package() {
        return app_package;
    }

    public String getApp_platform() {
        return app_platform;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public void setApp_platform(String app_platform) {
        this.app_platform = app_platform;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
