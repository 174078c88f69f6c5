/*
 * Builds a screen from a fixed title bar and a content entity chosen by the subclass. onCreate
 * wires the title buttons, asks initViewEntity for the entity, and then takes the entity's title
 * and view. Back presses go to onBackBtnClick and the right-hand buttons to onRightNav; subclasses
 * can override both. The entity is destroyed with the screen.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * Screen made of a title bar (back, title, right-hand buttons) over the view of a content entity
 * that the subclass supplies.
 */
public abstract class BasePH20Activity extends AnimationActivity implements View.OnClickListener {

    protected View mTitleRootLayout;
    protected TextView mTitleView;
    protected View mBackBtn;
    protected View mRightNavBtn;
    protected TextView mDiyView;
    protected BaseViewEntity mViewEntity;

    /**
     * The page content; null when the screen was started without what it shows, and then it
     * closes.
     */
    protected abstract BaseViewEntity initViewEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph20_base_layout);
        mTitleRootLayout = findViewById(R.id.ph20_title_root);
        mTitleView = (TextView) findViewById(R.id.ph20_title_text);
        mBackBtn = findViewById(R.id.ph20_back_btn);
        mRightNavBtn = findViewById(R.id.ph20_right_nav_btn);
        mDiyView = (TextView) findViewById(R.id.ph20_diy_btn);
        mBackBtn.setOnClickListener(this);
        mRightNavBtn.setOnClickListener(this);
        mDiyView.setOnClickListener(this);
        mTitleRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        mViewEntity = initViewEntity();
        // Returning here leaves the content area empty and mViewEntity null, which onDestroy and
        // onRightNav both check.
        if (mViewEntity == null) {
            finish();
            return;
        }
        // The entity's view fills the content area at full width and height.
        mTitleView.setText(mViewEntity.getTitle());
        ((ViewGroup) findViewById(R.id.ph20_content)).addView(mViewEntity.getView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDestroy() {
        if (mViewEntity != null) {
            mViewEntity.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            onBackBtnClick();
        } else if (v == mRightNavBtn || v == mDiyView) {
            onRightNav();
        }
    }

    @Override
    public void onBackPressed() {
        // Because the system back key goes through onBackBtnClick, a subclass that overrides it
        // changes both the key and the title bar's back button.
        onBackBtnClick();
    }

    public void onBackBtnClick() {
        finish();
    }

    /**
     * The right-hand button of the title bar; the content entity answers it.
     */
    public void onRightNav() {
        if (mViewEntity != null) {
            mViewEntity.onRightNav();
        }
    }

    public void hideRightBtns() {
        // GONE also frees the space the buttons held; nothing in this class shows them again.
        mRightNavBtn.setVisibility(View.GONE);
        mDiyView.setVisibility(View.GONE);
    }
}
