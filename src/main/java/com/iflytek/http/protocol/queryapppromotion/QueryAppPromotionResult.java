/*
 * Carries the promoted apps and web pages of a queryapppromotion reply.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.iflytek.http.protocol.BaseResult;

import java.util.List;

/**
 * The promoted apps and pages.
 */
public class QueryAppPromotionResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * Public and read directly; it may be null.
     */
    public List<AppPromotion> lproms;
}
