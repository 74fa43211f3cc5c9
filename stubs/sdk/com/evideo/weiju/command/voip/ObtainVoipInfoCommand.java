// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.voip;

import android.content.Context;

import com.evideo.weiju.InfoCommand;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.voip.VoipInfo;

public class ObtainVoipInfoCommand extends InfoCommand<VoipInfo> {

    public ObtainVoipInfoCommand(Context context) {
    }

    /** The signed-in user's SIP account, on this machine's SIP port. */
    @Override
    protected VoipInfo perform() throws CommandError {
        if (WeijuCloud.accessToken == null) {
            throw new CommandError(401, "no access token");
        }
        String user = WeijuCloud.userLogin;
        return new VoipInfo(user, Integer.toHexString(("voip:" + user).hashCode()), "127.0.0.1", 5060);
    }
}
