package com.iflytek.control;

import android.view.View;

/**
 * Implementations adjust a page's view based on its position value.
 */
public interface PageTransformer
{
    /**
     * PageTransform的接口<br/>
     * @param page 条目的view<br/>
     * @param position 条目的位置<br/>
     * 
     */
    public abstract void transformPage(View page, float position);
}
