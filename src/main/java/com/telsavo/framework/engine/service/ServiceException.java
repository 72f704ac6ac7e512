/*
 * An unchecked exception that carries a service id beside its message or cause; callers outside a
 * service run pass an empty id.
 */
package com.telsavo.framework.engine.service;

/**
 * A failure while a service runs, tagged with the id of that service.
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = -4263049616834271795L;

    /**
     * Set only by the constructors; BasicServiceExecutor fills it with the id it failed to find.
     */
    private String serviceId;

    public ServiceException(String message, String serviceId) {
        super(message);
        this.serviceId = serviceId;
    }

    public ServiceException(String message, Throwable cause, String serviceId) {
        super(message, cause);
        this.serviceId = serviceId;
    }

    public ServiceException(Throwable cause, String serviceId) {
        super(cause);
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }
}
