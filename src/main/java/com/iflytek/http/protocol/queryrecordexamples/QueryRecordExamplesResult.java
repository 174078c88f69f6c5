package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.http.protocol.BaseResult;

import java.util.List;

/**
 * Example texts to record, kept in the cache.
 */
public class QueryRecordExamplesResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<String> mExampleList;
}
