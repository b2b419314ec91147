package com.eltanix.nlu.fuse;

/**
 * Called by a waiting filter; status 0 asks to fuse session sid again.
 */
public interface FilterListener {
    void onStatus(int status, Object data, int sid);
}
