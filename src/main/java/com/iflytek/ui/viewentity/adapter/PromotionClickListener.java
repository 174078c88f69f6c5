/*
 * Callbacks that the adapter's row click listeners forward to, each given the row's whole-list
 * position and its promotion.
 */
package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.queryapppromotion.AppPromotion;

public interface PromotionClickListener {
    public void onClickAppItem(int index, AppPromotion app);

    public void onClickWebItem(int index, AppPromotion app);

    public void onClickDownload(int index, AppPromotion app);
}
