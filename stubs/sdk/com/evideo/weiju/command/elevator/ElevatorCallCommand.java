// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.elevator;

import android.content.Context;

import com.evideo.weiju.Command;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.elevator.ElevatorStatusInfo;

import java.util.Map;

public class ElevatorCallCommand extends Command {
    private final String apartmentId;
    private final int elevatorId;
    private int direct;
    private String end;

    public ElevatorCallCommand(Context context, String apartmentId, int elevatorId) {
        this.apartmentId = apartmentId;
        this.elevatorId = elevatorId;
    }

    /** 1 up, 2 down. */
    public void setDirect(int direct) {
        this.direct = direct;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /** The called elevator then reports the chosen direction until the next call. */
    @Override
    protected Void perform() throws CommandError {
        Map<Integer, ElevatorStatusInfo> elevators = WeijuCloud.apartment(apartmentId).elevators;
        ElevatorStatusInfo status = elevators.get(elevatorId);
        if (status == null) {
            throw new CommandError(404, "no elevator " + elevatorId);
        }
        if (direct != 1 && direct != 2) {
            throw new CommandError(400, "direction must be 1 (up) or 2 (down)");
        }
        if (end == null || end.trim().isEmpty()) {
            throw new CommandError(400, "no destination floor");
        }
        elevators.put(elevatorId, new ElevatorStatusInfo(String.valueOf(direct), status.getCurrent()));
        return null;
    }
}
