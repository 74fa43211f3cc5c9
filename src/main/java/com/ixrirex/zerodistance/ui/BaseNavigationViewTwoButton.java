/*
 * A navigation bar with a left button, a title and two right buttons, built from the
 * navigation_two_button layout. With an AttributeSet, initAttributes first reads four texts into
 * the string fields, and initContent then binds the child views and copies any non-null text onto
 * them. Both right buttons start hidden, and all three buttons share one NoDoubleClickListener.
 * That listener routes taps through clickEvent to the matching method of the ClickCallback. In the
 * layout editor initContent is skipped, so the view fields stay null.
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
 * 包含两个按钮的navigationview
 */

public class BaseNavigationViewTwoButton extends LinearLayout {

    /**
     * Null until setClickCallback is called; while it is null, taps are dropped in clickEvent.
     */
    private ClickCallback callback;

    /**
     * Each text field holds the value from XML, or null when the attribute is absent. initContent
     * applies it once, and the layout's default text stays when it is null.
     */
    private String strBtnLeft;
    private String strBtnRight1;
    private String strBtnRight2;
    private String strTitle;

    /**
     * Bound in initContent; null in edit mode or when the layout lacks the matching id.
     */
    private Button btnLeft;
    private Button btnRight1;
    private Button btnRight2;
    private TextView tvTitle;

    public BaseNavigationViewTwoButton(final Context context) {
        super(context);
        // Attaches the layout's views under this bar, so that findViewById in initContent can find
        // them.
        inflate(context, R.layout.navigation_two_button, this);
        if (isInEditMode())
            return;
        initContent();
    }

    public BaseNavigationViewTwoButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.navigation_two_button, this);
        // Has to come before initContent, which reads the fields that this fills.
        initAttributes(attrs);
        if (isInEditMode()) {
            return;
        }
        initContent();
    }

    private void initAttributes(final AttributeSet attr) {
        if (attr != null) {
            final Context ctx = getContext();
            // Array order sets the TypedArray indices used below: 0 is left, 1 is the first right
            // button, 2 the second right button, 3 the title.
            final int attrIds[] = {R.attr.btn_leftText, R.attr.btn_right_1Text, R.attr.btn_right_2Text, R.attr.tv_title};
            TypedArray tArray = ctx.obtainStyledAttributes(attr, attrIds);
            final CharSequence sBtnLeft = tArray.getText(0);
            final CharSequence sBtnRight1 = tArray.getText(1);
            final CharSequence sBtnRight2 = tArray.getText(2);
            final CharSequence sTitle = tArray.getText(3);
            // All four values are read before the array is recycled; it must not be touched
            // afterwards.
            tArray.recycle();

            if (sBtnLeft != null) {
                strBtnLeft = sBtnLeft.toString();
            }

            if (sBtnRight1 != null) {
                strBtnRight1 = sBtnRight1.toString();
            }

            if (sBtnRight2 != null) {
                strBtnRight2 = sBtnRight2.toString();
            }

            if (sTitle != null) {
                strTitle = sTitle.toString();
            }
        }
    }

    private void initContent() {
        // A single listener is shared by all three buttons, and clickEvent finds the source by
        // comparing the tapped view with each field.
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

        btnRight1 = (Button) findViewById(R.id.btn_right_1);
        if (btnRight1 != null) {
            if (strBtnRight1 != null) {
                btnRight1.setText(strBtnRight1);
            }
            // Hidden regardless of its text; the host must make it visible through getBtnRight1.
            btnRight1.setVisibility(GONE);
            btnRight1.setOnClickListener(ndl);
        }

        btnRight2 = (Button) findViewById(R.id.btn_right_2);
        if (btnRight2 != null) {
            if (strBtnRight2 != null) {
                btnRight2.setText(strBtnRight2);
            }
            // The second right button is hidden too, so with no further calls only the left button
            // and the title show.
            btnRight2.setVisibility(GONE);
            btnRight2.setOnClickListener(ndl);
        }
    }

    /**
     * Hides the back button and gives the title weight 1 with a 16dp left margin; btnLeft and
     * tvTitle must already be bound.
     */
    public void setNoBackLayout4Title() {
        btnLeft.setVisibility(GONE);
        // Reuses the title's current width and height. For example, wrap_content by wrap_content
        // becomes the same size with weight 1, so the title fills the freed space.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getTvTitlParams().width, getTvTitlParams().height, 1);
        layoutParams.setMargins(Util.dp2px(16), 0, 0, 0);
        tvTitle.setLayoutParams(layoutParams);
    }

    public Button getBtnLeft() {
        return btnLeft;
    }

    public Button getBtnRight1() {
        return btnRight1;
    }

    public Button getBtnRight2(){
        return btnRight2;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public String getStrBtnLeft() {
        return strBtnLeft;
    }

    /**
     * Stores the text only; the already bound button is not updated, and the same holds for the
     * two right-button setters below.
     */
    public void setStrBtnLeft(String strBtnLeft) {
        this.strBtnLeft = strBtnLeft;
    }

    public String getStrBtnRight1() {
        return strBtnRight1;
    }

    public String getStrBtnRight2() {
        return strBtnRight2;
    }

    public void setStrBtnRight1(String strBtnRight1) {
        this.strBtnRight1 = strBtnRight1;
    }

    public void setStrBtnRight2(String strBtnRight2) {
        this.strBtnRight2 = strBtnRight2;
    }

    public String getStrTitle() {
        return strTitle;
    }

    /**
     * Also sets the TextView text at once, so it needs initContent to have run.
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

    public ViewGroup.LayoutParams getBtnRight1Params() {
        return btnRight1.getLayoutParams();
    }

    public ViewGroup.LayoutParams getBtnRight2Params() {
        return btnRight2.getLayoutParams();
    }

    public void setBtnRight1Params(ViewGroup.LayoutParams btnRightParams) {
        btnRight1.setLayoutParams(btnRightParams);
    }

    public void setBtnRight2Params(ViewGroup.LayoutParams btnRightParams){
        btnRight2.setLayoutParams(btnRightParams);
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
     * Overwrites any earlier callback; only the latest one receives taps.
     */
    public void setClickCallback(final ClickCallback callback) {
        this.callback = callback;
    }

    /**
     * The three checks are independent, but a view can equal at most one of the buttons, so each
     * tap gives at most one callback.
     */
    private void clickEvent(final View v) {
        if (callback == null)
            return;
        if (v == btnLeft) {
            callback.onBackClick();
        }

        if (v == btnRight1) {
            callback.onRight1Click();
        }

        if (v == btnRight2){
            callback.onRight2Click();
        }
    }

    /**
     * The int is used directly as a color by setBackgroundColor, not resolved as a resource.
     */
    public void setNaviBarBg(int colorId) {
        setBackgroundColor(colorId);
    }

    /**
     * The host implements all three methods. The two right-button methods only fire after the host
     * has shown those buttons.
     */
    public interface ClickCallback {
        void onBackClick();

        void onRight1Click();

        void onRight2Click();
    }
}
