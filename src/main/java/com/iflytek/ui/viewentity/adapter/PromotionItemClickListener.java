/*
 * Click handler for a whole app row; it forwards its held position and promotion to onClickAppItem
 * when the adapter has a listener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryapppromotion.AppPromotion;

class PromotionItemClickListener implements View.OnClickListener {

    final PromotionAdapter adapter;
    int position;
    AppPromotion promotion;

    PromotionItemClickListener(PromotionAdapter adapter, int position, AppPromotion app) {
        this.adapter = adapter;
        this.position = position;
        this.promotion = app;
    }

    /**
     * Retargets this handler when its recycled row shows a different item.
     */
    void update(int position, AppPromotion promotion){
        this.position = position;
        this.promotion = promotion;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener != null){
            adapter.listener.onClickAppItem(position, promotion);
        }
    }
}
