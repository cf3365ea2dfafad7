/*
 * Holds one app version's details: its name, numeric code, forced-update flag and description
 * text, built empty or all at once, with a readable toString.
 */
package com.obtator.appupdater;

/**
 * One app version: its name, code, whether the update is forced, and what it brings.
 */
public class AppUpdatemodal {
    private String version;
    /**
     * Boxed types keep these fields null when no value was given, which the no-argument
     * constructor always leaves them.
     */
    private Integer versionCode;
    private Boolean forceUpdate;
    private String description;

    public AppUpdatemodal() {
    }

    public AppUpdatemodal(String version, Integer versionCode, Boolean forceUpdate, String description) {
        this.version = version;
        this.versionCode = versionCode;
        this.forceUpdate = forceUpdate;
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Returns the boxed flag as stored; callers that test it as a boolean need it to be non-null.
     */
    public Boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AppUpdatemodal{version='" + version + "', versionCode=" + versionCode
                + ", forceUpdate=" + forceUpdate + ", description='" + description + "'}";
    }
}
