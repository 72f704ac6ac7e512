/*
 * Looks up the Service definition, marks it as current in ServiceContext and calls ServiceInvoker.
 * It then masks the result columns named by the service's mask rows and, for screen calls, records
 * the parameter in the held search history. Definitions and masks come from the caches when those
 * hold them, otherwise from the named queries, and are cached after a database read. Every
 * exception from lookup, invocation or masking is logged and turned into a Fail result, and the
 * current service is cleared on every path.
 */
package com.telsavo.framework.engine.service.support;

import com.telsavo.framework.cache.MaskCacheService;
import com.telsavo.framework.cache.ServiceCacheService;
import com.telsavo.framework.dao.JdbcDaoSupport;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.data.mask.MaskConverter;
import com.telsavo.framework.domain.Mask;
import com.telsavo.framework.engine.domain.Screen;
import com.telsavo.framework.engine.domain.Service;
import com.telsavo.framework.engine.domain.ServiceMask;
import com.telsavo.framework.engine.service.ServiceException;
import com.telsavo.framework.engine.service.ServiceExecutor;
import com.telsavo.framework.util.search.SearchHistory;
import com.telsavo.framework.util.search.SearchHistoryHoldStategy;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * Runs a service by its id: the Service definition and its masks come from the database (kept in
 * ServiceCacheService and MaskCacheService when caching is on), the bean method runs through
 * ServiceInvoker, and any failure comes back as a Fail result.
 */
public class BasicServiceExecutor extends JdbcDaoSupport implements ServiceExecutor {

    @Resource
    private ServiceCacheService serviceCacheService;

    @Resource
    private MaskCacheService maskCacheService;

    @Resource
    private ServiceInvoker serviceInvoker;

    @Resource
    private SearchHistoryHoldStategy searchHistoryHoldStategy;

    /**
     * For each mask, every converter in this list is checked in order, and each one whose type
     * equals the mask's type is applied.
     */
    @Resource
    private List<MaskConverter> maskConverters;

    @Override
    public Result execute(Screen screen, String serviceId, Parameter parameter) {
        try {
            Service service = findService(serviceId);
            if (service == null) {
                // Thrown only to reach the catch below, which turns it into a Fail result with
                // this message.
                throw new ServiceException("Does not found service info. Service Id = [" + serviceId + "]", serviceId);
            }
            ServiceContext.setCurrentService(service);
            // Called on the other bean, so that the aspects on the service run wrap the call.
            Result result = serviceInvoker.invoke(screen, service, parameter);
            // Masks run after the call, on the returned result, in the order of the service's mask
            // rows.
            for (ServiceMask serviceMask : service.getServiceMasks()) {
                applyMask(result, serviceMask);
            }
            if (screen != null) {
                SearchHistory history = searchHistoryHoldStategy.load();
                // The first screen call with no held history creates one and hands it to the
                // strategy; later calls add to it under the screen's id.
                if (history == null) {
                    history = new SearchHistory();
                    searchHistoryHoldStategy.hold(history);
                }
                history.put(screen.getId(), parameter);
            }
            return result;
        } catch (Exception e) {
            logger.error("service [" + serviceId + "] failed", e);
            // Passes the cause's class when there is one, else the exception's own: an exception
            // wrapping an SQLException gives SQLException, with the wrapper's message.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return DataUtil.makeFailedResult(e.getMessage(), serviceId, null, cause.getClass());
        } finally {
            // Runs after returns and failures alike, so no later call sees this service as
            // current.
            ServiceContext.clearCurrentService();
        }
    }

    private Service findService(String serviceId) {
        if (serviceCacheService.isCached() && serviceCacheService.containsKey(serviceId)) {
            return serviceCacheService.get(serviceId);
        }
        Map<String, String> args = Collections.singletonMap("serviceId", serviceId);
        List<Service> services = getNamedParameterJdbcTemplate().query(getQuery("query.application.service"), args,
                BeanPropertyRowMapper.newInstance(Service.class));
        if (services.isEmpty()) {
            return null;
        }
        // Only the first row is used; an unknown id returns null and is not cached.
        Service service = services.get(0);
        service.setServiceMasks(getNamedParameterJdbcTemplate().query(getQuery("query.application.service.mask"), args,
                BeanPropertyRowMapper.newInstance(ServiceMask.class)));
        if (serviceCacheService.isCached()) {
            serviceCacheService.put(serviceId, service);
        }
        return service;
    }

    private Mask findMask(String maskId) {
        if (maskCacheService.isCached() && maskCacheService.containsKey(maskId)) {
            return maskCacheService.get(maskId);
        }
        // queryForObject throws when no row or more than one row matches, so an unknown mask id
        // fails the whole call through the catch in execute.
        Mask mask = getNamedParameterJdbcTemplate().queryForObject(getQuery("query.application.mask"),
                Collections.singletonMap("maskId", maskId), BeanPropertyRowMapper.newInstance(Mask.class));
        if (maskCacheService.isCached()) {
            maskCacheService.put(maskId, mask);
        }
        return mask;
    }

    private void applyMask(Result result, ServiceMask serviceMask) {
        Mask mask = findMask(serviceMask.getMaskId());
        for (MaskConverter maskConverter : maskConverters) {
            if (maskConverter.getMaskType() != mask.getMaskType()) {
                continue;
            }
            for (DataList dataList : result.asDataListArray()) {
                // Both sides are upper-cased, so a mask on "userName" matches a USERNAME column;
                // -1 means the list lacks the column, and that list is skipped.
                if (dataList.findColumnIndexByUpperCasedName(serviceMask.getColumnName().toUpperCase()) > -1) {
                    maskConverter.convert(dataList, serviceMask, mask);
                }
            }
        }
    }
}
