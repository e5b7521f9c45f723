/*
 * Replacement of the maker's library com.ysscale.framework.utils.EntityUtils (not served): fills
 * the bookkeeping fields of an entity, whichever of them it has.
 */
package com.ysscale.framework.utils;

import com.ysscale.framework.em.DataStateEnum;

import java.lang.reflect.Field;
import java.util.Date;

public class EntityUtils {

    /**
     * A new row: state normal, create and update time now. Null is left alone.
     */
    public static void init(Object entity) {
        set(entity, "state", DataStateEnum.NORMAL.getState());
        set(entity, "createTime", new Date());
        set(entity, "updateTime", new Date());
    }

    /**
     * A changed row: update time now. Null is left alone.
     */
    public static void initUpdate(Object entity) {
        set(entity, "updateTime", new Date());
    }

    private static void set(Object entity, String name, Object value) {
        for (Class<?> type = entity == null ? null : entity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                if (field.getType().isInstance(value)) {
                    field.setAccessible(true);
                    field.set(entity, value);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
