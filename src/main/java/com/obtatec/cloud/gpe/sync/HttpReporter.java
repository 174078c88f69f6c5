package com.obtatec.cloud.gpe.sync;

import android.content.Context;

import com.obtatec.cloud.gpe.utils.PushLog;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Posts form data to the configured URL and reads the cache file named by ReportConfig.
 */
public class HttpReporter {
    private Context appContext;
    private ReportConfig config;

    private String userAgent;

    private static final String logTag = HttpReporter.class.getSimpleName();

    private static final String[] trustedPackages = {
            "com.obtatec.anti.stolen"
    };

    public HttpReporter(Context context, ReportConfig config) {
        this.appContext = context.getApplicationContext();
        this.config = config;
        this.userAgent = UserAgents.build(context);
    }


    /**
     * Sends params as a UTF-8 form POST and returns the response body bytes, or null on any
     * exception. Keys and values must be Strings. Each call builds a fresh client and shuts its
     * connection manager down afterwards.
     */
    public byte[] postForm(Map params) {
        HttpClient client = new DefaultHttpClient();
        try {
            List nameValuePairs = new ArrayList();
            for (Object item : params.entrySet()) {
                Entry entry = (Entry) item;
                final String key = (String) entry.getKey();
                final String value = (String) entry.getValue();
                PushLog.debug(logTag, "NameValuePair add: " + key + ", " + value);
                nameValuePairs.add(new BasicNameValuePair(key, value));
            }

            HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            HttpPost httpPost = new HttpPost(this.config.getUrl());
            httpPost.setEntity(entity);
            httpPost.addHeader("User-Agent", this.userAgent);

            HttpParams connectionParams = client.getParams();
            // 30000 ms, that is 30 seconds, for both connecting and waiting on data.
            connectionParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            connectionParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
            return EntityUtils.toByteArray(client.execute(httpPost).getEntity());
        } catch (Exception e) {
            PushLog.error(e);
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }


    public String[] getHosts() {
        return this.config.getHosts();
    }


    public File getCacheDirectory() {
        return this.appContext.getCacheDir();
    }


    /**
     * Returns null when the file is missing or reading throws IOException.
     */
    public byte[] readCacheFile() {
        byte[] fileCache = null;
        File file = new File(this.config.getCacheFilePath());
        if (!file.exists())
            return null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int length = (int) file.length();
            fileCache = new byte[length];

            int offset = 0;
            // read may return fewer bytes than requested, so this loops until the buffer is full.
            while (offset < length) {
                int len = in.read(fileCache, offset, length - offset);
                if (len < 0)
                    throw new EOFException();
                offset += len;
            }

        } catch (IOException e) {
            PushLog.error(e);
            fileCache = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    PushLog.debug(e);
                }
            }
        }
        return fileCache;
    }


    public boolean isEnabled() {
        return true;
    }

    public String[] getTrustedPackages() {
        return trustedPackages;
    }
}
