package com.seldarel.commonlib.utils.intent;

/**
 * Checked by SmartIntent before it starts its target.
 */
public interface IvyIntentFilter {

    /**
     * @return true to take over the start: SmartIntent then does not start it
     */
    boolean doInFilter(SmartIntent intent);
}
