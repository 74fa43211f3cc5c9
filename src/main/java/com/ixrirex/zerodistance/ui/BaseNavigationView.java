/*
 * A navigation bar built from the navigation layout, with a left button, a title and a right
 * button. With an AttributeSet, initAttributes first reads the three texts into the string fields,
 * and initContent then finds the child views and copies those texts onto them. initContent hides
 * the right button and gives both buttons one shared NoDoubleClickListener. That listener hands
 * taps to clickEvent, which forwards them to the ClickCallback, if one is set. In the layout
 * editor initContent is skipped, so the view fields stay null there.
 */
package com.ixrirex.zerodistance.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.utility.NoDoubleClickListener;

/**
 * 导航条g类
 */

public class BaseNavigationView extends LinearLayout {

    /**
     * Set only through setClickCallback; while it is null, clickEvent drops every tap.
     */
    private ClickCallback callback;

    /**
     * Filled from XML attributes before initContent runs, which copies any non-null value onto its
     * view; a field left null keeps the layout's own text.
     */
    private String strBtnLeft;
    private String strBtnRight;
    private String strTitle;

    /**
     * Bound in initContent and null until then, in edit mode, or if the layout has no view with
     * that id.
     */
    private Button btnLeft;
    private Button btnRight;
    private TextView tvTitle;

    public BaseNavigationView(final Context context) {
        super(context);
        // Inflating with this as root attaches the layout's views as children of this bar, so
        // findViewById below can reach them.
        inflate(context, R.layout.navigation, this);
        // The layout editor sets isInEditMode, so the views are inflated for the preview but not
        // bound or given listeners.
        if (isInEditMode())
            return;
        initContent();
    }

    public BaseNavigationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.navigation, this);
        // Must run before initContent, because initContent reads the string fields that this call
        // fills.
        initAttributes(attrs);
        if (isInEditMode()) {
            return;
        }
        initContent();
    }

    private void initAttributes(final AttributeSet attr) {
        if (attr != null) {
            final Context ctx = getContext();
            // The order here fixes the TypedArray indices read below: 0 is the left button, 1 the
            // right button, 2 the title.
            final int attrIds[] = {R.attr.btn_leftText, R.attr.btn_rightText, R.attr.tv_title};
            TypedArray tArray = ctx.obtainStyledAttributes(attr, attrIds);
            final CharSequence sBtnLeft = tArray.getText(0);
            final CharSequence sBtnRight = tArray.getText(1);
            final CharSequence sTitle = tArray.getText(2);
            // The texts are read out before recycle, since the array must not be used after it is
            // handed back.
            tArray.recycle();

            // getText returns null for an attribute that is not set, and the field then stays
            // null.
            if (sBtnLeft != null) {
                strBtnLeft = sBtnLeft.toString();
            }

            if (sBtnRight != null) {
                strBtnRight = sBtnRight.toString();
            }

            if (sTitle != null) {
                strTitle = sTitle.toString();
            }
        }
    }

    private void initContent() {
        // One listener serves both buttons; clickEvent tells them apart by comparing the tapped
        // view.
        NoDoubleClickListener ndl = new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                clickEvent(v);
            }
        };

        btnLeft = (Button) findViewById(R.id.btn_left);
        if (btnLeft != null) {
            if (strBtnLeft != null) {
                btnLeft.setText(strBtnLeft);
            }
            btnLeft.setOnClickListener(ndl);
        }

        tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            if (strTitle != null) {
                tvTitle.setText(strTitle);
            }
        }

        btnRight = (Button) findViewById(R.id.btn_right);
        if (btnRight != null) {
            if (strBtnRight != null) {
                btnRight.setText(strBtnRight);
            }
            // The right button starts hidden even when it has text; a caller must show it through
            // getBtnRight.
            btnRight.setVisibility(GONE);
            btnRight.setOnClickListener(ndl);
        }
    }

    /**
     * Needs initContent to have run, since btnLeft and tvTitle are dereferenced without a null
     * check.
     */
    public void setNoBackLayout4Title() {
        btnLeft.setVisibility(GONE);
        // Keeps the title's current width and height, adds weight 1 so it takes the space left by
        // the hidden back button, and uses a 16dp left margin, converted by Util.dp2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getTvTitlParams().width, getTvTitlParams().height, 1);
        layoutParams.setMargins(Util.dp2px(16), 0, 0, 0);
        tvTitle.setLayoutParams(layoutParams);
    }

    public Button getBtnLeft() {
        return btnLeft;
    }

    public Button getBtnRight() {
        return btnRight;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public String getStrBtnLeft() {
        return strBtnLeft;
    }

    /**
     * Only stores the text; after initContent has run, the button keeps showing its old text.
     */
    public void setStrBtnLeft(String strBtnLeft) {
        this.strBtnLeft = strBtnLeft;
    }

    public String getStrBtnRight() {
        return strBtnRight;
    }

    public void setStrBtnRight(String strBtnRight) {
        this.strBtnRight = strBtnRight;
    }

    public String getStrTitle() {
        return strTitle;
    }

    /**
     * Unlike the button setters, this also pushes the text to the TextView at once, so tvTitle
     * must already be bound.
     */
    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
        tvTitle.setText(strTitle);
    }

    public ViewGroup.LayoutParams getBtnLeftParams() {
        return btnLeft.getLayoutParams();
    }

    public void setBtnLeftParams(ViewGroup.LayoutParams btnLeftParams) {
        btnLeft.setLayoutParams(btnLeftParams);
    }

    public ViewGroup.LayoutParams getBtnRightParams() {
        return btnRight.getLayoutParams();
    }

    public void setBtnRightParams(ViewGroup.LayoutParams btnRightParams) {
        btnRight.setLayoutParams(btnRightParams);
    }

    public ViewGroup.LayoutParams getTvTitlParams() {
        return tvTitle.getLayoutParams();
    }

    public void setTvTitlParams(ViewGroup.LayoutParams tvTitlParams) {
        tvTitle.setLayoutParams(tvTitlParams);
    }

    public ViewGroup.LayoutParams getLayNavParams() {
        return getLayoutParams();
    }

    public void setLayNavParams(ViewGroup.LayoutParams layNavParams) {
        setLayoutParams(layNavParams);
    }

    /**
     * Replaces any earlier callback, so only one receiver gets taps at a time.
     */
    public void setClickCallback(final ClickCallback callback) {
        this.callback = callback;
    }

    /**
     * A view that is neither button is ignored; the check is by identity, against the views bound
     * in initContent.
     */
    private void clickEvent(final View v) {
        if (callback == null)
            return;
        if (v == btnLeft) {
            callback.onBackClick();
        } else if (v == btnRight) {
            callback.onRightClick();
        }
    }

    /**
     * The int goes straight to setBackgroundColor, so it is used as a packed color value, not
     * looked up as a resource id.
     */
    public void setNaviBarBg(int colorId) {
        setBackgroundColor(colorId);
    }

    /**
     * The host implements this to get taps; onRightClick only fires once the host has made the
     * right button visible.
     */
    public interface ClickCallback {
        void onBackClick();

        void onRightClick();
    }
}
