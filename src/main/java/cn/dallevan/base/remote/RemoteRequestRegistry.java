/*
 * Maps request names to RemoteRequest implementations and builds a new instance on each lookup;
 * registerAnnotated fills the map from the annotated public fields of a key class.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RemoteRequestRegistry {
    private static RemoteRequestRegistry instance = new RemoteRequestRegistry();

    private Map<String, Class<? extends RemoteRequest>> requestClasses = new HashMap<>();

    public static RemoteRequestRegistry getInstance() {
        return instance;
    }

    private void register(String requestName, Class<? extends RemoteRequest> clasz) {
        this.requestClasses.put(requestName, clasz);
    }

    /**
     * Returns null both for an unregistered name and when the class cannot be instantiated through
     * a no-arg constructor; the instantiation error is only printed.
     */
    public RemoteRequest createRequest(String requestName) {
        Class<? extends RemoteRequest> clasz = this.requestClasses.get(requestName);
        if (clasz == null) {
            return null;
        }
        try {
            return (RemoteRequest) clasz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getFields covers public fields only, including inherited ones. Each annotated field's value
     * becomes the key and the annotation's clasz the implementation, and a repeated key keeps the
     * class registered last.
     */
    public RemoteRequestRegistry registerAnnotated(Class clasz) {
        Field fields[] = clasz.getFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(RemoteRequestKey.class)) {
                register((String) ReflectionUtils.getFieldValue(clasz, field),
                        field.getAnnotation(RemoteRequestKey.class).clasz());
            }
        }
        return this;
    }
}
