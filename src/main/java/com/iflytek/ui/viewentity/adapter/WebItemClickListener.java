/*
 * Click handler for a web row that clears the row's red dot, then forwards to onClickWebItem when
 * a listener is set.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;
import android.widget.ImageView;

import com.iflytek.http.protocol.queryapppromotion.AppPromotion;

class WebItemClickListener implements View.OnClickListener {

    final PromotionAdapter adapter;
    int position;
    AppPromotion promotion;
    ImageView redDotView;

    WebItemClickListener(PromotionAdapter adapter, int position, AppPromotion app, ImageView redDotView) {
        this.adapter = adapter;
        this.position = position;
        this.promotion = app;
        this.redDotView = redDotView;
    }

    /**
     * Only position and promotion change; redDotView stays the icon given at construction.
     */
    void update(int position, AppPromotion promotion){
        this.position = position;
        this.promotion = promotion;
    }

    @Override
    public void onClick(View v) {
        // Setting hasClickedReddot makes needsRedDot return false on later binds, and hiding the
        // view updates the row at once.
        promotion.hasClickedReddot = true;
        redDotView.setVisibility(View.GONE);
        if(adapter.listener != null){
            adapter.listener.onClickWebItem(position, promotion);
        }
    }
}
