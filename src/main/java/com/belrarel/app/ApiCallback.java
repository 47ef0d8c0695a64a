/*
 * Turns each finished HTTP exchange into one call of onSuccess or onFailure, always followed by
 * onFinish. onComplete takes the status from the response and the body text from the
 * HttpTraceObject tag, unwraps the Code/Info/Data envelope and passes Data to parseResponse.
 * parseResponse converts Data with the shared Gson into the type that resolveDataType works out.
 * That type is found by walking the subclass's generic superclasses in bindings. When a type
 * variable is left open there, the search moves on to the objects the callback was created in,
 * found by enclosingInstance. handleFailure is static, so it needs no callback instance.
 */
package com.belrarel.app;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.weiliu.library.RootApplication;
import com.weiliu.library.task.http.HttpCallback;
import com.weiliu.library.task.http.HttpResponseObject;
import com.weiliu.library.task.http.HttpTraceObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.HashMap;
import java.util.Map;

/**
 * Callback of an API request. The server answers HTTP 200 with
 * {"Code": 200, "Info": "message", "Data": payload or null}. Code 200 calls onSuccess(Data as T, Info);
 * any other Code calls onFailure(Data as T or null, httpStatus, Code, Info, null), where 201..299 are
 * business failures. Network and parse errors call onFailure(null, httpStatus or 0, -1, message,
 * error). onFinish follows either. T is read from the subclass's type argument (through the
 * enclosing object when it is a type variable there); when it cannot be found, Data is handed over
 * as a JsonElement.
 */
public class ApiCallback<T> extends HttpCallback<T> {

    /**
     * Shared by all callbacks; a Gson instance can be used from several threads at once.
     */
    private static final Gson GSON = new Gson();

    @Override
    public void onComplete(HttpResponseObject response, Object tag, Throwable error) {
        // A null response counts as status 0, which the status check below turns into a failure
        // when no error was given.
        int httpStatus = response == null ? 0 : response.getStatusCode();
        // -1 means no envelope code has been read yet; the catch relies on it to tell a parse
        // failure from a business failure.
        int code = -1;
        String info = null;
        T data = null;
        Throwable failure = error;
        if (failure == null) {
            try {
                // Only a 200 reply carries an envelope; a 500, for example, becomes
                // IOException("HTTP 500") and reaches onFailure with code -1.
                if (httpStatus != 200) {
                    throw new IOException("HTTP " + httpStatus);
                }
                // The body is read from the tag, so the tag must be an HttpTraceObject; any other
                // tag, or a body without Code, throws and is caught below as a parse failure.
                JsonObject envelope = new JsonParser().parse(((HttpTraceObject) tag).getResponse()).getAsJsonObject();
                code = envelope.get("Code").getAsInt();
                JsonElement infoElement = envelope.get("Info");
                // A missing or JSON-null Info leaves the message null instead of the text "null".
                info = infoElement == null || infoElement.isJsonNull() ? null : infoElement.getAsString();
                JsonElement dataElement = envelope.get("Data");
                // Absent Data is passed as JsonNull, so parseResponse has only one empty form to
                // handle.
                data = parseResponse(dataElement == null ? JsonNull.INSTANCE : dataElement, false);
            } catch (Exception e) {
                // A business failure whose Data does not fit T still reports its code.
                if (code == -1 || code == 200) {
                    // When Code was read and is a business failure, say 201, the exception is
                    // dropped and onFailure still gets 201 with null data. Otherwise the exception
                    // becomes the failure and the code goes back to -1.
                    failure = e;
                    code = -1;
                }
            }
        }
        // onFinish sits in finally, so it runs even when onSuccess or onFailure throws.
        try {
            if (failure != null) {
                // An exception without a message falls back to toString, so the failure text is
                // never null here.
                String message = failure.getMessage() != null ? failure.getMessage() : failure.toString();
                onFailure(null, httpStatus, -1, message, failure);
            } else if (code == 200) {
                onSuccess(data, info);
            } else {
                onFailure(data, httpStatus, code, info, null);
            }
        } finally {
            onFinish();
        }
    }

    /** Turns the reply's Data into T. data is JsonNull when the reply has none. */
    @SuppressWarnings("unchecked")
    protected T parseResponse(JsonElement data, boolean fromCache) throws Exception {
        // Null or JsonNull Data returns null before any type lookup, so a reply without payload
        // never needs T to be known.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // The type is worked out by reflection on every call. When it can't be made concrete it is
        // JsonElement, and the tree comes back as it is.
        return (T) GSON.fromJson(data, resolveDataType());
    }

    public void onSuccess(T data, String message) {
    }

    /** Default: shows the message as a toast. */
    public void onFailure(T data, int httpStatus, int code, String message, Throwable error) {
        // An override that calls super keeps this toast; one that doesn't call super shows
        // nothing.
        handleFailure(data, httpStatus, code, message, error);
    }

    /** Called with data served from the cache. */
    public void onCache(T data) {
    }

    /** Called after onSuccess or onFailure. */
    public void onFinish() {
    }

    /** The text to show the user for a failure: the message, or when it is empty a general one if useDefault. */
    public String getErrorMessage(T data, int httpStatus, int code, String message, Throwable e, boolean useDefault) {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        // With useDefault false, an empty message gives an empty string, never null.
        return useDefault ? "请求失败，请稍后再试" : "";
    }

    /** The default failure handling: a toast of the message, when there is one. */
    public static void handleFailure(Object data, int httpStatus, int code, String message, Throwable e) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(RootApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private Type resolveDataType() {
        // Starts from ApiCallback's own T and asks what this object binds it to; for class X
        // extends ApiCallback<List<Foo>> the result is List<Foo>.
        Type type = resolve(ApiCallback.class.getTypeParameters()[0], this);
        // If the result is still a bare type variable, for example when the subclass is raw, Data
        // is handed over as a JsonElement.
        return type instanceof Class || type instanceof ParameterizedType || type instanceof GenericArrayType
                ? type : JsonElement.class;
    }

    /** Replaces the type variables in type by what owner's class, or an object enclosing it, binds them to. */
    private static Type resolve(Type type, Object owner) {
        if (type instanceof TypeVariable) {
            TypeVariable<?> variable = (TypeVariable<?>) type;
            // Each enclosing object is tried in turn. An anonymous ApiCallback<E> leaves E open on
            // its own class, and the class of the object it was created in may bind E.
            for (Object o = owner; o != null; o = enclosingInstance(o)) {
                Type bound = bindings(o.getClass()).get(variable);
                if (bound != null) {
                    // The bound is resolved again against the object that supplied it, since it
                    // may use that object's own variables.
                    return resolve(bound, o);
                }
            }
            // Nothing binds the variable, so it is returned unchanged and the caller chooses the
            // fallback.
            return type;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type[] args = parameterized.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) {
                args[i] = resolve(args[i], owner);
                // An argument nobody binds becomes Object, so Map<String, V> turns into
                // Map<String, Object> and Gson still gets a concrete type.
                if (args[i] instanceof TypeVariable) {
                    args[i] = Object.class;
                }
            }
            return TypeToken.getParameterized(parameterized.getRawType(), args).getType();
        }
        if (type instanceof GenericArrayType) {
            return TypeToken.getArray(resolve(((GenericArrayType) type).getGenericComponentType(), owner)).getType();
        }
        if (type instanceof WildcardType) {
            // A wildcard becomes its first upper bound: ? extends Foo gives Foo, and ? super Foo
            // gives Object.
            return resolve(((WildcardType) type).getUpperBounds()[0], owner);
        }
        return type;
    }

    /** What each type variable of cls's superclasses is bound to, as written in cls's hierarchy. */
    private static Map<TypeVariable<?>, Type> bindings(Class<?> cls) {
        Map<TypeVariable<?>, Type> map = new HashMap<>();
        // Walks from cls upward; each step records how c fills in its superclass's type
        // parameters.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                // The superclass's declared variables are paired with the written arguments by
                // position.
                TypeVariable<?>[] variables = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < variables.length; i++) {
                    // Example: with B<X> extends ApiCallback<X> and C extends B<String>, the step
                    // at C maps X to String. The step at B then maps T to X, and X is followed to
                    // String.
                    Type arg = args[i];
                    // A variable bound to a subclass's variable follows it down the hierarchy.
                    while (arg instanceof TypeVariable && map.containsKey(arg)) {
                        arg = map.get(arg);
                    }
                    map.put(variables[i], arg);
                }
            }
        }
        return map;
    }

    /** The object an inner or anonymous class instance was created in, or null. */
    private static Object enclosingInstance(Object o) {
        // Looks through the class and its superclasses for the synthetic this$ field that inner
        // and anonymous classes hold, and returns the first one found.
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isSynthetic() && field.getName().startsWith("this$")) {
                    try {
                        field.setAccessible(true);
                        return field.get(o);
                    } catch (IllegalAccessException e) {
                        // If the field can't be read, the search ends with null, which also ends
                        // the caller's loop.
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
