/*
 * Common base for the result wrappers: the constructor records the class given as the type
 * argument, and get hands back a new instance of that class.
 */
package com.ixrirex.zerodistance.model;

import com.ixrirex.zerodistance.system.ExceptionInfoUtil;
import com.ixrirex.zerodistance.utility.IFBaseModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseModel<T> implements IFBaseModel {
    private Class<T> entityClass;

    @SuppressWarnings("unchecked")
    public BaseModel() {
        // The runtime class must directly extend BaseModel with a concrete type argument, as in
        // extends BaseModel<AdvModel>; a further subclass of a result class has a plain Class as
        // its superclass, and the ParameterizedType cast throws.
        Type genType = getClass().getGenericSuperclass();
        entityClass = (Class<T>) ((ParameterizedType) genType)
                .getActualTypeArguments()[0];
    }

    @Override
    public Object get(String apiClassName) {
        try {
            // Needs an accessible no-argument constructor on the entity class; on failure the
            // exception goes to ExceptionInfoUtil and the caller receives null.
            return entityClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            ExceptionInfoUtil.getInstance().showException(e);
            return null;
        }
    }

}
