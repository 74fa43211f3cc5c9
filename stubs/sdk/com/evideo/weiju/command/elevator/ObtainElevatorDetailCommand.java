// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.elevator;

import android.content.Context;

import com.evideo.weiju.InfoCommand;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.elevator.ElevatorStatusInfo;

public class ObtainElevatorDetailCommand extends InfoCommand<ElevatorStatusInfo> {
    private final String apartmentId;
    private final int elevatorId;

    public ObtainElevatorDetailCommand(Context context, String apartmentId, int elevatorId) {
        this.apartmentId = apartmentId;
        this.elevatorId = elevatorId;
    }

    @Override
    protected ElevatorStatusInfo perform() throws CommandError {
        ElevatorStatusInfo status = WeijuCloud.apartment(apartmentId).elevators.get(elevatorId);
        if (status == null) {
            throw new CommandError(404, "no elevator " + elevatorId);
        }
        return status;
    }
}
