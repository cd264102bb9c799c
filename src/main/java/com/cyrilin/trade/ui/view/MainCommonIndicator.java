/*
 * A loading indicator for the web view that fills its parent and is only shown or removed from
 * layout, with no progress drawing of its own; whatever child views are added to it, such as a
 * spinner, supply the visuals.
 */
package com.cyrilin.trade.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.just.agentwebX5.BaseIndicatorView;

public class MainCommonIndicator extends BaseIndicatorView {

    public MainCommonIndicator(Context context) {
        super(context);
    }

    public MainCommonIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainCommonIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden indicator takes up no space.
        setVisibility(GONE);
    }

    @Override
    public FrameLayout.LayoutParams offerLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
