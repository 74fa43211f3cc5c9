// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju;

import com.evideo.weiju.info.CommandError;

public abstract class BaseCommand<T> {
    protected abstract T perform() throws CommandError;

    abstract void deliver(T result, CommandError error);
}
