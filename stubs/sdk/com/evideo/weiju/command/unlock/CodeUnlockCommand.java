// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.unlock;

import android.content.Context;

import com.evideo.weiju.Command;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;

public class CodeUnlockCommand extends Command {
    private final String code;
    private final String apartmentId;

    public CodeUnlockCommand(Context context, String code, String apartmentId) {
        this.code = code;
        this.apartmentId = apartmentId;
    }

    @Override
    protected Void perform() throws CommandError {
        WeijuCloud.apartment(apartmentId);
        if (code == null || code.isEmpty()) {
            throw new CommandError(400, "unlock code is empty");
        }
        return null;
    }
}
