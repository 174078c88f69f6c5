package com.iflytek.http.protocol.uploadscript;

import android.content.Context;

import com.iflytek.http.HttpPostClient;
import com.iflytek.http.ResponseListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends one block of an upload at a time (see stubs/server/PROTOCOL.md, "uploadscript"): the
 * block's bytes are the body of a POST to the base URL, the upload's parameters are in the query,
 * and the reply is a response envelope. Each upload call hands the listener exactly one reply or
 * one error, unless the client is cancelled first.
 */
public class UploadScriptClient {

    /** The audio format of an UploadFormat; null for a plain upload. */
    private final String mFormat;
    private InputStream mInputStream;
    private UploadScriptListener mListener;
    private BlockPost mCurrent;

    public UploadScriptClient() {
        this(null);
    }

    protected UploadScriptClient(String format) {
        mFormat = format;
    }

    /**
     * The next block's bytes; all of what available() reports is sent.
     */
    public void setInputStream(InputStream inputStream) {
        mInputStream = inputStream;
    }

    public void setListener(UploadScriptListener listener) {
        mListener = listener;
    }

    /**
     * Posts the block from the input stream on a worker thread.
     *
     * @param serverPath the path (or audio URL) of the previous block's reply; null for the first
     * @param blockIndex the block's index, from 0
     * @param blockCount the number of blocks of the whole upload
     */
    public void upload(Context context, String baseUrl, String sign, String appId, String uid,
            String serverPath, int blockIndex, int blockCount) {
        int length = 0;
        try {
            length = mInputStream == null ? 0 : mInputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BlockPost post = new BlockPost();
        synchronized (this) {
            mCurrent = post;
        }
        if (length <= 0 || baseUrl == null) {
            post.onStatus(0);
            return;
        }
        StringBuilder url = new StringBuilder(baseUrl);
        url.append(baseUrl.indexOf('?') < 0 ? '?' : '&').append("reqname=uploadscript");
        appendParam(url, "sign", sign);
        appendParam(url, "appid", appId);
        appendParam(url, "uid", uid);
        appendParam(url, "serverpath", serverPath);
        appendParam(url, "blockindex", String.valueOf(blockIndex));
        appendParam(url, "blockcount", String.valueOf(blockCount));
        appendParam(url, "format", mFormat);
        HttpPostClient client = new HttpPostClient(context);
        post.client = client;
        client.setListener(post);
        client.openConnection(url.toString(), "application/octet-stream");
        client.setInput(mInputStream, length);
        client.start();
    }

    /**
     * Stops the block in flight; nothing more is reported for it.
     */
    public void cancel() {
        BlockPost post;
        synchronized (this) {
            post = mCurrent;
            mCurrent = null;
        }
        if (post != null) {
            post.finish();
            if (post.client != null) {
                post.client.cancel();
            }
        }
    }

    private static void appendParam(StringBuilder url, String name, String value) {
        if (value == null) {
            return;
        }
        try {
            url.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The post of one block and its one report.
     */
    private class BlockPost implements ResponseListener {

        HttpPostClient client;
        private boolean done = false;

        /**
         * Marks the block as reported; false when it already was.
         */
        synchronized boolean finish() {
            if (done) {
                return false;
            }
            done = true;
            return true;
        }

        @Override
        public void onStatus(int value) {
            if (finish() && mListener != null) {
                mListener.onUploadError(value);
            }
        }

        @Override
        public void onStream(InputStream stream) {
            BaseResult result = null;
            try {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = stream.read(buffer)) > 0) {
                    data.write(buffer, 0, count);
                }
                result = new XmlResultParser(mFormat == null ? UploadScriptResult.class
                        : UploadScriptResultV5.class).parse(data);
            } catch (Exception e) {
                // A broken read or a reply that is not the expected XML counts as a failure.
                e.printStackTrace();
            }
            if (result == null) {
                onStatus(0);
            } else if (finish() && mListener != null) {
                if (result instanceof UploadScriptResultV5) {
                    mListener.onUploadV5Result((UploadScriptResultV5) result);
                } else {
                    mListener.onUploadResult((UploadScriptResult) result);
                }
            }
        }
    }
}
