/*
 * Value holder built by one of two constructors: four strings for a maintenance window, seven
 * arguments for an update prompt. Fields the chosen constructor does not set keep their defaults
 * (empty strings, -1 codes, false), so getTargetVersionCode() is -1 for maintenance. Only userInfo
 * can change after construction.
 */
package io.lorrerel.common;

import app.login.UserInfo;

/**
 * Either a maintenance window (message, url, start, end) or an update prompt (message, versions,
 * force flag, server message).
 */
public class MaintenanceInfo {
    private final String message;
    /**
     * These defaults matter only for the constructor that skips them; a null argument replaces
     * them with null.
     */
    private String url = "", startedAt = "", endedAt = "";
    private String currentVersionName = "", targetVersionName = "", safeMessage = "";
    /**
     * -1 stands for no version, the value a maintenance instance keeps.
     */
    private int currentVersionCode = -1, targetVersionCode = -1;
    private boolean force;
    private UserInfo userInfo;

    public MaintenanceInfo(String message, String url, String startedAt, String endedAt) {
        this.message = message;
        this.url = url;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
    }

    public MaintenanceInfo(String message, String currentVersionName, String targetVersionName, int currentVersionCode, int targetVersionCode, boolean force, String safeMessage) {
        this.message = message;
        this.currentVersionName = currentVersionName;
        this.targetVersionName = targetVersionName;
        this.currentVersionCode = currentVersionCode;
        this.targetVersionCode = targetVersionCode;
        this.force = force;
        this.safeMessage = safeMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getStartedAt() {
        return startedAt;
    }

    public String getEndedAt() {
        return endedAt;
    }

    public String getTargetVersionName() {
        return targetVersionName;
    }

    public int getTargetVersionCode() {
        return targetVersionCode;
    }

    public boolean isForce() {
        return force;
    }

    public String getSafeMessage() {
        return safeMessage;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
