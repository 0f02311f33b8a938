package com.syvovan.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of each module's {@link OnNetworkNoticeListener}, keyed by module name. A second
 * registration under the same name replaces the first.
 */
public class Network {

    private static final Network INSTANCE = new Network();

    private final Map<String, OnNetworkNoticeListener> listeners = new HashMap<>();

    private Network() {
    }

    public static Network getInstance() {
        return INSTANCE;
    }

    public synchronized void initNetworkNoticeListener(String moduleName, OnNetworkNoticeListener listener) {
        listeners.put(moduleName, listener);
    }

    /**
     * @return the listener registered for the module, or null if none was registered
     */
    public synchronized OnNetworkNoticeListener getOnNetworkNoticeListener(String moduleName) {
        return listeners.get(moduleName);
    }
}
