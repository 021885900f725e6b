/*
 * Represents one method call on a business object in two wire forms. The binary form
 * (toBytes/fromBytes) serializes the whole object, so the same class carries both the request and
 * the reply with its result or exception. The JSON form reads a request without parameter classes
 * (fromJSON) and writes only the names, result and exception text (toJSON). exec resolves the bo
 * through ServiceUtils.getLocalBO, finds the method, converts each argument with fastjson's
 * TypeUtils to the declared parameter type and invokes it; storing the outcome with setResult or
 * setException is left to the caller.
 */
package com.welrarix.transnms.server.bo.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.welrarix.common.util.except.UserException;
import com.welrarix.transnms.server.bo.ibo.IBusinessObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * 对业务对象的一次方法调用: bo名称, 方法, 参数类型, 参数, 以及执行的结果或异常<br>
 * 二进制(java序列化)用于xrpc, JSON用于http-json
 */
public class BoCommand implements Serializable {
    private static final long serialVersionUID = 1L;

    private String boName;
    private String methodName;
    private Class[] paraClassTypes;
    private Object[] args;
    private Object result;
    private Exception exception;
    /** JSON命令给出的参数类型名称, 没有给出时按方法名和参数个数找方法 */
    private transient String[] paraClassNames;

    public BoCommand(String boName, String methodName, Class[] paraClassTypes, Object[] args) {
        this.boName = boName;
        this.methodName = methodName;
        this.paraClassTypes = paraClassTypes;
        this.args = args;
    }

    /**
     * The whole object is written, including result and exception, so whatever they hold must be
     * serializable.
     */
    public static byte[] toBytes(BoCommand cmd) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeObject(cmd);
        out.close();
        return bos.toByteArray();
    }

    public static BoCommand fromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            // The cast throws ClassCastException if the stream holds an object of another type.
            return (BoCommand) in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * {"boName":..,"methodName":..,"paraClassTypes":[类型名称,..](可省),"args":[..]}
     */
    public static BoCommand fromJSON(byte[] bytes) throws IOException {
        JSONObject json = JSON.parseObject(new String(bytes, "UTF-8"));
        JSONArray args = json.getJSONArray("args");
        // Missing args become an empty array, so findMethod then looks for a method with no
        // parameters.
        BoCommand cmd = new BoCommand(json.getString("boName"), json.getString("methodName"), null,
                args != null ? args.toArray() : new Object[0]);
        JSONArray names = json.getJSONArray("paraClassTypes");
        // Names stay null when absent, which makes findMethod match on method name and argument
        // count only.
        cmd.paraClassNames = names != null ? names.toArray(new String[0]) : null;
        return cmd;
    }

    public static byte[] toJSON(BoCommand cmd) {
        // new JSONObject(true) keeps insertion order, so keys come out as boName, methodName,
        // result, exception.
        JSONObject json = new JSONObject(true);
        json.put("boName", cmd.boName);
        json.put("methodName", cmd.methodName);
        json.put("result", cmd.result);
        // The exception travels as its toString text, for example
        // "java.lang.IllegalStateException: msg", not as an object.
        json.put("exception", cmd.exception != null ? cmd.exception.toString() : null);
        return JSON.toJSONBytes(json);
    }

    /**
     * 在本地bo上执行, 参数转换成方法的参数类型
     */
    public Object exec() throws Exception {
        IBusinessObject bo = ServiceUtils.getLocalBO(boName);
        if (bo == null) {
            throw new UserException("通过" + boName + "没有找到对应的bo");
        }
        // Binary commands carry exact parameter classes and use getMethod; JSON commands carry
        // none and go through findMethod.
        Method method = paraClassTypes != null ? bo.getClass().getMethod(methodName, paraClassTypes) : findMethod(bo.getClass());
        Type[] types = method.getGenericParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Each argument is converted to the declared generic type, so a JSON number or object
            // can become a long or a bean of that parameter's class.
            values[i] = TypeUtils.cast(args[i], types[i], ParserConfig.getGlobalInstance());
        }
        // An exception thrown by the bo itself arrives wrapped in InvocationTargetException from
        // Method.invoke.
        return method.invoke(bo, values);
    }

    private Method findMethod(Class boClass) throws NoSuchMethodException {
        // For example methodName "save" with two args and names ["java.lang.String","int"] picks
        // the public save whose parameter classes are exactly String and int; without names, the
        // first public two-argument save in getMethods order is taken.
        int count = args != null ? args.length : 0;
        for (Method method : boClass.getMethods()) {
            Class[] types = method.getParameterTypes();
            if (method.getName().equals(methodName) && types.length == count) {
                boolean same = true;
                for (int i = 0; paraClassNames != null && i < count; i++) {
                    same &= types[i].getName().equals(paraClassNames[i]);
                }
                if (same) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(boName + "." + methodName);
    }

    public String getBoName() {
        return boName;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class[] getParaClassTypes() {
        return paraClassTypes;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
