/*
 * Result wrapper for one LoginModel; the field is null until setLoginModel is called.
 */
package com.ixrirex.zerodistance.model;

public class LoginModelResult extends BaseModel<LoginModel> {

    private LoginModel LoginModel;

    public LoginModel getLoginModel() {
        return LoginModel;
    }

    public void setLoginModel(LoginModel loginModel) {
        LoginModel = loginModel;
    }
}
