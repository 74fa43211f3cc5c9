// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.elevator;

import android.content.Context;

import com.evideo.weiju.InfoCommand;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.elevator.ElevatorInfoList;

import java.util.ArrayList;

public class ObtainElevatorListCommand extends InfoCommand<ElevatorInfoList> {
    private final String apartmentId;

    public ObtainElevatorListCommand(Context context, String apartmentId) {
        this.apartmentId = apartmentId;
    }

    @Override
    protected ElevatorInfoList perform() throws CommandError {
        return new ElevatorInfoList(new ArrayList<>(WeijuCloud.apartment(apartmentId).elevatorInfos));
    }
}
