/*
 * Click handler for an app row's download label; it forwards the position and promotion it
 * currently holds to the adapter's listener when one is set.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryapppromotion.AppPromotion;

class PromotionDownloadClickListener implements View.OnClickListener{
    final PromotionAdapter adapter;
    int position;
    AppPromotion promotion;

    PromotionDownloadClickListener(PromotionAdapter adapter, int position, AppPromotion app) {
        this.adapter = adapter;
        this.position = position;
        this.promotion = app;
    }

    /**
     * Called when a recycled row is bound to another item, so later clicks report that item.
     */
    void update(int position, AppPromotion promotion) {
        this.position = position;
        this.promotion = promotion;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener != null){
            adapter.listener.onClickDownload(position, promotion);
        }
    }
}
