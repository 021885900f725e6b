/*
 * Invocation handler behind remote bo proxies: each call becomes a BoCommand with the bo name,
 * method name, parameter types and arguments, serialized with BoCommand.toBytes and sent as the
 * single byte-array parameter of an XML-RPC "execBoCommand" call. The reply bytes are decoded back
 * into a BoCommand, whose exception is rethrown or whose result is returned. exec opens a fresh
 * HttpURLConnection per call through its own transport.
 */
package com.welrarix.transnms.client.model.base;

import com.welrarix.transnms.server.bo.base.BoCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcClientException;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.XmlRpcTransport;

/**
 * 远程bo的代理: 把方法调用作为BoCommand以xrpc的execBoCommand发给服务器, 返回结果或抛出远程异常
 */
public class RemoteBOProxy implements InvocationHandler {
    /**
     * Used for both the connect and the read timeout, in milliseconds, so 30 seconds each.
     */
    private static final int TIMEOUT = 30000;

    private String boName;
    private String url;

    public RemoteBOProxy(String boName, String url) {
        this.boName = boName;
        this.url = url;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        BoCommand cmd = new BoCommand(boName, method.getName(), method.getParameterTypes(), args);
        BoCommand reply = BoCommand.fromBytes(exec(BoCommand.toBytes(cmd)));
        // The exception carried in the reply is rethrown as is, so callers see the same exception
        // type the remote bo threw.
        if (reply.getException() != null) {
            throw reply.getException();
        }
        return reply.getResult();
    }

    /**
     * 把命令字节发给服务器, 返回服务器应答的命令字节
     */
    public byte[] exec(byte[] cmdBytes) throws Exception {
        Vector params = new Vector();
        params.add(cmdBytes);
        try {
            // The custom transport exists so that timeouts can be set and a non-200 status fails
            // before any XML is parsed.
            Object result = new XmlRpcClient(url).execute(new XmlRpcRequest("execBoCommand", params), new XmlRpcTransport() {
                public InputStream sendXmlRpc(byte[] request) throws IOException, XmlRpcClientException {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setConnectTimeout(TIMEOUT);
                    con.setReadTimeout(TIMEOUT);
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "text/xml");
                    OutputStream out = con.getOutputStream();
                    out.write(request);
                    out.close();
                    // Any status other than 200 becomes an XmlRpcClientException naming that
                    // status code.
                    if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new XmlRpcClientException("HTTP " + con.getResponseCode(), null);
                    }
                    return con.getInputStream();
                }

                public void endClientRequest() {
                }
            });
            // A reply that is not a byte array is turned into an XmlRpcException with its text,
            // which the catch below then wraps as a server error.
            if (!(result instanceof byte[])) {
                throw new XmlRpcException(0, String.valueOf(result));
            }
            return (byte[]) result;
        } catch (SocketTimeoutException e) {
            throw new Exception("连接超时", e);
        } catch (XmlRpcException e) {
            throw new Exception("服务器异常", e);
        }
    }
}
