// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.token;

import android.content.Context;

import com.evideo.weiju.Command;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;

import java.util.UUID;

public class AccessTokenCommand extends Command {
    private final String appId;
    private final String appSecret;
    private final String userLogin;

    public AccessTokenCommand(Context context, String appId, String appSecret, String userLogin, int type) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.userLogin = userLogin;
    }

    @Override
    protected Void perform() throws CommandError {
        if (appId == null || appId.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            throw new CommandError(401, "app id and secret are required");
        }
        if (userLogin == null || userLogin.isEmpty()) {
            throw new CommandError(400, "user login is empty");
        }
        WeijuCloud.accessToken = UUID.randomUUID().toString();
        WeijuCloud.userLogin = userLogin;
        return null;
    }
}
