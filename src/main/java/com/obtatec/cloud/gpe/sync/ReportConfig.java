package com.obtatec.cloud.gpe.sync;

/**
 * Where HttpReporter posts its reports, the hosts it may use, and its cache file.
 */
public class ReportConfig {

    private final String url;
    private final String[] hosts;
    private final String cacheFilePath;

    public ReportConfig(String url, String[] hosts, String cacheFilePath) {
        this.url = url;
        this.hosts = hosts;
        this.cacheFilePath = cacheFilePath;
    }

    public String getUrl() {
        return url;
    }

    public String[] getHosts() {
        return hosts;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

}
