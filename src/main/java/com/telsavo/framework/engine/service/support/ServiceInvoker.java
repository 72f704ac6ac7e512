/*
 * Looks up the service's bean, finds its method by name, builds the arguments from the request
 * Parameter, calls the method by reflection and turns what it returns into a Result. When the
 * method carries @FileSupport, linkFiles then links, unlinks or lists files through
 * fileRepository, under keys taken from the parameter and the result. This happens only after the
 * service has returned normally.
 */
package com.telsavo.framework.engine.service.support;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.data.KeyParameter;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.engine.domain.Screen;
import com.telsavo.framework.engine.domain.Service;
import com.telsavo.framework.engine.service.ServiceException;
import com.telsavo.framework.util.file.FileRepository;
import com.telsavo.framework.util.file.FileSupport;
import com.telsavo.framework.web.util.ContextHolder;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.ClassUtils;

/**
 * Runs one service: the public method methodName of the Spring bean beanId. TraceLogger's
 * executionService pointcut wraps invoke.
 */
public class ServiceInvoker {

    @Resource
    private FileRepository fileRepository;

    public Result invoke(Screen screen, Service service, Parameter parameter) throws Exception {
        Object bean = ContextHolder.getBean(service.getBeanId());
        Method method = null;
        // getUserClass looks past a CGLIB proxy to the bean's own class. Only the name is
        // compared, so public inherited methods count too, and among overloads the first one
        // getMethods lists is taken.
        for (Method candidate : ClassUtils.getUserClass(bean).getMethods()) {
            if (candidate.getName().equals(service.getMethodName())) {
                method = candidate;
                break;
            }
        }
        if (method == null) {
            throw new ServiceException("Does not found method [" + service.getMethodName() + "] of bean [" + service.getBeanId() + "]", service.getId());
        }

        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            KeyParameter keyParameter = null;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof KeyParameter) {
                    keyParameter = (KeyParameter) annotation;
                }
            }
            if (keyParameter != null) {
                args[i] = parameter.get(keyParameter.name());
                // The check fails both for a missing key (null) and for "".
                if (keyParameter.required() && StringUtils.isEmpty((String) args[i])) {
                    throw new ServiceException("Required key parameter [" + keyParameter.name() + "] is empty", service.getId());
                }
            } else if (types[i].isAssignableFrom(Parameter.class)) {
                args[i] = parameter.encrypt();
            }
        }

        Object returned;
        try {
            returned = method.invoke(bean, args);
        } catch (InvocationTargetException e) {
            // Unwraps the exception the service itself threw, so its message and cause reach the
            // caller tagged with the service id.
            throw new ServiceException(e.getTargetException().getMessage(), e.getTargetException(), service.getId());
        }
        // A void or null return gives an empty Result, and a returned DataList is added to a new
        // Result.
        Result result = returned instanceof Result ? (Result) returned : DataUtil.makeResult();
        if (returned instanceof DataList) {
            result.addDataList((DataList) returned);
        }

        FileSupport fileSupport = method.getAnnotation(FileSupport.class);
        if (fileSupport != null) {
            linkFiles(fileSupport, service.getBeanId(), parameter, result);
        }
        return result;
    }

    /**
     * Links the request's files to the business keys, the bean id being the work category.
     */
    private void linkFiles(FileSupport fileSupport, String workCategory, Parameter parameter, Result result) {
        // The keys are the fields named by primaryKeyFieldNames, looked up by DataUtil.extractKey
        // in the parameter and in the result.
        String[] keys = DataUtil.extractKey(fileSupport.primaryKeyFieldNames(), parameter, result);
        switch (fileSupport.methodType()) {
        case CREATE:
        case UPDATE:
            for (Parameter file : DataUtil.getFileParmeterList(parameter)) {
                // Removed first, so that a file posted again is not linked twice.
                fileRepository.removeFileLink(file.get("id"), workCategory, keys);
                // A file with delYn "Y" is only unlinked.
                if (!"Y".equals(file.get("delYn"))) {
                    fileRepository.saveFileLink(file.get("id"), workCategory, keys);
                }
            }
            break;
        case DELETE:
            // Unlinks every file stored under these keys, whatever the request posted.
            for (FileInfo fileInfo : fileRepository.findByDomainPrimaryKey(workCategory, keys)) {
                fileRepository.removeFileLink(fileInfo.getId(), workCategory, keys);
            }
            break;
        // A methodType that is not listed here does nothing.
        case READ:
            result.addDataList(DataUtil.makeFileDataList(fileRepository.findByDomainPrimaryKey(workCategory, keys)));
            break;
        }
    }
}
