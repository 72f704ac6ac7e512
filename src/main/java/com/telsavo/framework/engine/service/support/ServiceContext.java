package com.telsavo.framework.engine.service.support;

import com.telsavo.framework.engine.domain.Service;
import com.telsavo.framework.engine.domain.UserContainer;
import com.telsavo.framework.web.util.ContextHolder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * What a running service can ask about its surroundings: the service itself, which the executor
 * sets for the run and clears after it, and the logged-in user.
 */
public abstract class ServiceContext {

    /**
     * Session attribute under which the application's login keeps the UserContainer.
     */
    public static final String USER_CONTAINER_KEY = UserContainer.class.getSimpleName();

    private static final ThreadLocal<Service> currentService = new ThreadLocal<Service>();

    public static Service getCurrentService() {
        return currentService.get();
    }

    public static void setCurrentService(Service service) {
        currentService.set(service);
    }

    public static void clearCurrentService() {
        currentService.remove();
    }

    /**
     * @return the UserContainer of the current request's session, or null outside a request, with
     *         no session or when no one is logged in
     */
    public static UserContainer getUserContainer() {
        if (ContextHolder.getContext() == null) {
            return null;
        }
        HttpServletRequest request = ContextHolder.getRequest();
        if (request == null) {
            return null;
        }
        HttpSession session = request.getSession(false);
        return session == null ? null : (UserContainer) session.getAttribute(USER_CONTAINER_KEY);
    }
}
