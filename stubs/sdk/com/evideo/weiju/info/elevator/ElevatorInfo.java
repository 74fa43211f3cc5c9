// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.info.elevator;

import com.evideo.weiju.info.Info;

public class ElevatorInfo extends Info {
    private int id;
    private String name;

    public ElevatorInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
