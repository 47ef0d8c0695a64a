/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Processes {@link ViewInject} and {@link Argument} fields of an object and of its app superclasses.
 */
public final class Injector {

    private static final String ARGUMENTS_KEY = "com.weiliu.library.arguments";

    private Injector() {
    }

    /** Sets every @ViewInject field of target to the view of that id under root (null if absent). */
    public static void injectViews(Object target, View root) {
        for (Field field : fields(target, ViewInject.class)) {
            set(field, target, root.findViewById(field.getAnnotation(ViewInject.class).value()));
        }
    }

    /** Puts the @Argument fields a Bundle can hold into outState. */
    public static void saveArguments(Object target, Bundle outState) {
        Bundle arguments = new Bundle();
        for (Field field : fields(target, Argument.class)) {
            String key = key(field);
            Object value = get(field, target);
            if (value instanceof List && isParcelableList((List<?>) value)) {
                arguments.putParcelableArrayList(key, new ArrayList<>(castParcelables((List<?>) value)));
            } else if (value instanceof Parcelable) {
                arguments.putParcelable(key, (Parcelable) value);
            } else if (value == null || value instanceof Serializable) {
                arguments.putSerializable(key, (Serializable) value);
            }
        }
        outState.putBundle(ARGUMENTS_KEY, arguments);
    }

    /** Gives back to the @Argument fields what saveArguments stored; does nothing without saved state. */
    public static void restoreArguments(Object target, Bundle savedState) {
        Bundle arguments = savedState == null ? null : savedState.getBundle(ARGUMENTS_KEY);
        if (arguments == null) {
            return;
        }
        arguments.setClassLoader(target.getClass().getClassLoader());
        for (Field field : fields(target, Argument.class)) {
            String key = key(field);
            Object value = arguments.get(key);
            if (arguments.containsKey(key) && !(value == null && field.getType().isPrimitive())) {
                set(field, target, value);
            }
        }
    }

    private static List<Field> fields(Object target, Class<? extends java.lang.annotation.Annotation> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(type) && !Modifier.isFinal(field.getModifiers())
                        && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        return result;
    }

    private static String key(Field field) {
        return field.getDeclaringClass().getName() + "." + field.getName();
    }

    private static boolean isParcelableList(List<?> list) {
        if (list.isEmpty()) {
            return false;
        }
        for (Object item : list) {
            if (!(item instanceof Parcelable)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static List<Parcelable> castParcelables(List<?> list) {
        return (List<Parcelable>) list;
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
