// Stand-in for RollViewPager's page hint (dots) contract.
package com.jude.rollviewpager;

public interface HintView {
    void initView(int length);

    void setCurrent(int current);
}
