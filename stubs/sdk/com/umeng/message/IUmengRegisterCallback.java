// Stand-in for Umeng push's register callback: the served SDK (com.umeng.sdk:push 4.2.0, com.umeng.umsdk:push 6.0.1) registers only over its ACCS link to Umeng's servers and loads Android-ABI native libraries (libtnet, libcocklogic), so it can neither register nor deliver under Robolectric.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
