package com.netease.epay.sdk.base.api;

import java.util.HashMap;
import java.util.Map;

/** The SDK's services by interface: registered at the SDK's start, visited by their users. */
public class ApiProxyManager {
    private static final ApiProxyManager INSTANCE = new ApiProxyManager();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ApiProxyManager get() {
        return INSTANCE;
    }

    /**
     * A second register for the same type replaces the earlier service.
     */
    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /**
     * Null when no service is registered for the type.
     */
    public synchronized <T> T visit(Class<T> type) {
        return type.cast(services.get(type));
    }
}
