/*
 * Reflection helpers that look up fields up the superclass chain, find method annotations that
 * also look at same-signature methods in superclasses, and load classes either by name or from a
 * single .class file on disk. forName chooses a path by the "file:" prefix. The file path goes
 * through forFile, which builds a FileClassLoader whose parent is getDefaultClassLoader and
 * defines the class from the file's bytes. Loading failures in forName are logged and returned as
 * null rather than thrown.
 */
package com.telsavo.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.ClassUtils;

public abstract class ClassUtil {
    private static final Log logger = LogFactory.getLog(ClassUtil.class);
    private static final String FILE_PATH_PRIFIX = "file:";

    /**
     * Walks from clazz toward Object and returns the first declared field with that name, whatever
     * its visibility. It throws IllegalStateException only when it reaches a class with no
     * superclass, so inherited fields are found but interfaces are not searched.
     */
    public static Field getField(Class<?> clazz, String fieldName) throws IllegalStateException {
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException nsf) {
            if (clazz.getSuperclass() != null) {
                return getField(clazz.getSuperclass(), fieldName);
            }
            throw new IllegalStateException("Could not find field[name=" + fieldName + "] in class[name=" + clazz
                    + "]");
        }
    }

    /**
     * 객체에서 지정하는 필드의 이름으로 값(Value)를 가져온다.
     * 
     * @param bean
     * @param fieldName
     * @return
     * @throws IllegalAccessException
     */
    public static Object getFieldValue(Object bean, String fieldName) throws IllegalAccessException {
        Field field = getField(bean.getClass(), fieldName);
        // This is needed to read private or protected fields found by getField; without it,
        // field.get throws IllegalAccessException for them.
        field.setAccessible(true);
        return field.get(bean);
    }

    /**
     * 메소드의 Annotation을 가져온다.
     * 
     * @param method
     * @return
     */
    public static Annotation[] getMethodAnnotations(Method method) {
        // Starts with the annotations on the given method. Each superclass below Object that
        // declares the same name and parameter types then replaces them, so the result comes from
        // the highest such declaration. For example, with C extends B extends A and the method
        // declared in C and A, A's annotations are returned.
        Annotation[] annotations = method.getAnnotations();
        Class<?> superClass = method.getDeclaringClass().getSuperclass();

        while (superClass != null && superClass != Object.class) {

            try {

                method = superClass.getDeclaredMethod(method.getName(), method.getParameterTypes());
                annotations = method.getAnnotations();

            } catch (NoSuchMethodException e) {
            }

            superClass = superClass.getSuperclass();
        }

        return annotations;
    }

    /**
     * 메소드의 Annotation을 가져온다.
     * 
     * @param method
     * @param type
     * @return
     */
    public static <T extends Annotation> T getMethodAnnotation(Method method, Class<T> type) {
        // Unlike getMethodAnnotations, this stops at the first declaration that carries the
        // requested annotation, checking the given method first and then superclasses upward.
        T annotation = method.getAnnotation(type);
        Class<?> superClass = method.getDeclaringClass().getSuperclass();

        while (annotation == null && superClass != null && superClass != Object.class) {

            try {

                method = superClass.getDeclaredMethod(method.getName(), method.getParameterTypes());
                annotation = method.getAnnotation(type);

            } catch (NoSuchMethodException e) {
            }

            superClass = superClass.getSuperclass();
        }

        return annotation;
    }

    public static Annotation[][] getMethodParameterAnnotations(Method method) {
        // This follows the same rule as getMethodAnnotations: each higher superclass declaration
        // with the same signature replaces the result, so the topmost one below Object wins.
        Annotation[][] annotations = method.getParameterAnnotations();
        Class<?> superClass = method.getDeclaringClass().getSuperclass();

        while (superClass != null && superClass != Object.class) {

            try {

                method = superClass.getDeclaredMethod(method.getName(), method.getParameterTypes());
                annotations = method.getParameterAnnotations();

            } catch (NoSuchMethodException e) {
            }

            superClass = superClass.getSuperclass();
        }

        return annotations;
    }

    /**
     * Returns the thread context ClassLoader, or the ClassLoader of this class if the former is not available.
     * 
     * @return The default ClassLoader
     */
    public static ClassLoader getDefaultClassLoader() {
        ClassLoader classLoader = null;

        try {

            // The context loader call may throw, for example under a security manager. The failure
            // is logged and the class's own loader is used instead, as it also is when the context
            // loader is null.
            classLoader = Thread.currentThread().getContextClassLoader();

        } catch (Throwable ex) {
            logger.warn(ex.getMessage(), ex);
        }

        if (classLoader == null) {

            classLoader = ClassUtil.class.getClassLoader();

        }

        return classLoader;
    }

    /**
     * <pre>
     * 클래스명으로 Class를 로딩한다.
     * - "file:"로 시작하는 경우 해당 경로의 class 파일을 FileClassLoader로 로딩한다.
     * - 그 외에는 클래스명(패키지명 포함)으로 로딩한다.
     * 로딩에 실패하면 null을 반환한다.
     * </pre>
     * 
     * @param name
     * @return
     */
    public static <T> Class<T> forName(String name) {

        if (org.apache.commons.lang.StringUtils.isEmpty(name)) {
            return null;
        }

        try {

            // For example, "file:/tmp/A.class" has its first "file:" stripped and /tmp/A.class is
            // loaded. Any other name, such as "java.util.Date", is resolved through Spring's
            // ClassUtils with Spring's default loader.
            if (name.startsWith(FILE_PATH_PRIFIX)) {

                return forFile(new File(name.replaceFirst(FILE_PATH_PRIFIX, "")));

            } else {

                return (Class<T>) ClassUtils.forName(name, ClassUtils.getDefaultClassLoader());

            }

        } catch (ClassNotFoundException ex) {
            logger.error("[" + name + "] class not found;", ex);
        } catch (LinkageError ex) {
            logger.error("[" + name + "] class can't load; class has some dependency on another unkown class; ", ex);
        } catch (IOException ex) {
            logger.error("[" + name + "] class can't load; class file can't load; ", ex);
        }

        // This is reached only after a logged failure; callers must also expect null from the file
        // path when the file is missing or is read short.
        return null;
    }

    public static <T> Class<T> forFile(File file) throws IOException {
        // A new loader is created on each call, so loading the same file twice gives two distinct
        // Class objects.
        return new FileClassLoader(getDefaultClassLoader()).findClass(file);
    }

    /**
     * 파일 단위로 class를 읽어서 로딩한다.
     * 
     */
    public static class FileClassLoader extends URLClassLoader {

        public FileClassLoader(ClassLoader parent) {
            // No URLs are registered, so any class other than those defined here from bytes is
            // resolved through the parent loader.
            super(new URL[] {}, parent);
        }

        /**
         * 파일 경로로 class를 로딩하여 해당 Class를 반환한다.
         * 
         * @param file - Class file
         * @return findClass한 Class를 반환한다.
         * @throws IOException - file을 읽지 못한 경우 발생
         */
        @SuppressWarnings("unchecked")
        public <T> Class<T> findClass(File file) throws IOException {
            if (file.exists()) {
                FileInputStream fis = null;

                try {

                    fis = new FileInputStream(file);

                    // The buffer is sized from available(), and the class is defined only when
                    // read fills it exactly; otherwise, or when the file does not exist, null is
                    // returned.
                    byte[] bytes = new byte[fis.available()];
                    int read = fis.read(bytes);

                    return read == bytes.length ? findClass(bytes) : null;

                } finally {

                    if (fis != null) {
                        // Closing in finally releases the stream even when defineClass throws on
                        // malformed bytes.
                        fis.close();
                    }

                }
            }
            return null;
        }

        /**
         * byte array를 이용해 defineClass를 하고 해당 class를 반환한다.
         * 
         * @param bytes
         * @return findClass한 Class를 반환한다.
         */
        @SuppressWarnings("unchecked")
        public <T> Class<T> findClass(byte[] bytes) {
            // Passing null as the name lets defineClass take the class name from the bytes
            // themselves.
            Class<T> clazz = (Class<T>) defineClass(null, bytes, 0, bytes.length);
            // Links the class before it is handed back.
            resolveClass(clazz);

            return clazz;
        }

    }

}
