// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.info;

import java.io.Serializable;

public class Info implements Serializable {
}
