/*
 * A row view for one payment method, built from item_online_payment, with an icon, a label and a
 * check box. Its Checkable methods all pass straight to the check box, so a parent that works with
 * Checkable views drives the box's state.
 */
package com.ixrirex.zerodistance.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrirex.zerodistance.R;

/**
 * 单个支付方式  视图
 */

public class OnlinePaymentItemView extends LinearLayout implements Checkable {
    LinearLayout linearLayoutOnlinePay;
    ImageView   imagePayment;
    CheckBox    cbx;
    TextView    textPayment;

    /**
     * Inflates before the lookups; all four fields come from that layout, and any that is missing
     * stays null.
     */
    public OnlinePaymentItemView(Context context) {
        super(context);
        inflate(getContext(), R.layout.item_online_payment, this);

        linearLayoutOnlinePay = (LinearLayout) findViewById(R.id.linearLayoutOnlinePay);
        imagePayment = (ImageView) findViewById(R.id.imagePayment);
        cbx = (CheckBox) findViewById(R.id.cbx);
        textPayment = (TextView) findViewById(R.id.textPayment);
    }


    @Override
    public boolean isChecked() {
        return cbx.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        cbx.setChecked(checked);
    }

    @Override
    public void toggle() {
        cbx.toggle();
    }

    /**
     * Takes a drawable resource id and sets it as the icon's background, not as its image source.
     */
    public void setImagePayment(int imagePayment) {
        this.imagePayment.setBackgroundResource(imagePayment);
    }

    public void setTextPayment(String textPayment) {
        this.textPayment.setText(textPayment);
    }

    public LinearLayout getLinearLayoutOnlinePay() {
        return linearLayoutOnlinePay;
    }


}
