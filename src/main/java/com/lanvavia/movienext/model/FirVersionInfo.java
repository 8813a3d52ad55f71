package com.lanvavia.movienext.model;

/**
 * The latest release as the fir.im version API describes it.
 */
public class FirVersionInfo {
    /**
     * version is numeric and versionShort is text. The names match the keys of the API's JSON.
     */
    private int version;
    private String versionShort;
    private String changelog;
    private String installUrl;

    public int getVersion() {
        return version;
    }

    public String getVersionShort() {
        return versionShort;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getInstallUrl() {
        return installUrl;
    }
}
