/*
 * Exposes business objects to other applications over XML-RPC. init registers this servlet as the
 * default handler of an XmlRpcServer, so a call to execBoCommand arrives in that method. doPost
 * hands the raw request stream to the server and returns its XML reply, and GET is handled the
 * same way as POST. execBoCommand runs the serialized BoCommand against a local BO by reflection,
 * or forwards the untouched bytes to a remote proxy when no local BO has that name.
 */
package com.welrarix.transnms.server.web;

import com.welrarix.common.util.debug.LogHome;
import com.welrarix.common.util.except.UserException;
import com.welrarix.transnms.client.model.base.RemoteBOProxy;
import com.welrarix.transnms.server.bo.base.BoCommand;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.transnms.server.bo.ibo.IBusinessObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xmlrpc.XmlRpc;
import org.apache.xmlrpc.XmlRpcServer;

/**
 * 本地化客户端业务对象的XRPC协议服务Servlet<br>
 * 导入本地服务对象, 请求xmlrpc程序处理拦截
 */
public class XrpcBoServlet extends HttpServlet {

	/** The XmlRpc server object */
	private XmlRpcServer xmlrpc;

	private static final long serialVersionUID = 1L;

	/**
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);


		// Setting the "debug" init parameter to true, in any case, turns on the library's static
		// debug switch.
		if ("true".equalsIgnoreCase(config.getInitParameter("debug"))) {
			XmlRpc.setDebug(true);
		}
		xmlrpc = new XmlRpcServer();
		try {
			// Registering under "$default" routes method names with no handler prefix, such as
			// execBoCommand, to this object's public methods.
			xmlrpc.addHandler("$default", this);
		} catch (Exception ignore) {
		}

	}
	
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doPost(request,response);
		System.out.println("ceshi");
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

        // The server parses the XML-RPC call, invokes the handler and returns the encoded XML
        // response as bytes.
        byte[] result = xmlrpc.execute(req.getInputStream());

		res.setContentType("text/xml");
		res.setContentLength(result.length);
		
		OutputStream output = res.getOutputStream();
		
		output.write(result);
		output.flush();

	}

	/**
	 * 接收 xrpc 请求，执行其他应用发来的 BoCommand
	 */
	public byte[] execBoCommand(byte[] cmdBytes) {
		// If decoding fails, both cmd and bs stay null and the method returns null.
		BoCommand cmd = null;
		byte[] bs = null;
		try {
			cmd = BoCommand.fromBytes(cmdBytes);
			try {
				String boName = cmd.getBoName();
				// A local BO takes precedence; the call is forwarded only when none is registered
				// under the name.
				IBusinessObject localBO = ServiceUtils.getLocalBO(boName);
				if (localBO != null) {

					LogHome.getLog().info("--------调用本地BO开始");
					String methodName = cmd.getMethodName();
					LogHome.getLog().info("--------调用方法："+boName+"."+methodName);
					Class[] paraClassTypes = cmd.getParaClassTypes();
					Object[] args = cmd.getArgs();
					// The method is chosen by the exact parameter classes from the command, so
					// overloads resolve as the caller declared them.
					Method method = localBO.getClass().getMethod(methodName,
							paraClassTypes);
					Object result = method.invoke(localBO, args);
					// Arguments are dropped before the command is serialized back, so the reply
					// carries the result without echoing the inputs.
					cmd.setArgs(null);
					cmd.setResult(result);
					LogHome.getLog().info("--------调用本地BO结束-----------");

				} else {
					LogHome.getLog().info("--------调用远程BO:"+boName);
					RemoteBOProxy remoteBOProxy = ServiceUtils
							.getRemoteBOProxy(boName);
					if(remoteBOProxy!=null)
					{
                        // The remote reply bytes are returned as they are; since bs is then
                        // non-null, the finally block does not serialize cmd again.
                        bs = remoteBOProxy.exec(cmdBytes);
					}
					else
					{
						throw new UserException("通过"+boName+"没有找到对应的bo");
					}
				}

			} catch (Exception e) {
				// Lookup and invocation failures travel back inside the command instead of being
				// thrown to the XML-RPC layer.
				cmd.setException(new UserException(e));
				LogHome.getLog().error(e.getMessage(), e);
			}
		} catch (Throwable e) {
			LogHome.getLog().error(e.getMessage(), e);
		} finally {
			try {
				if (cmd != null && bs == null) {
					bs = BoCommand.toBytes(cmd);
				}
			} catch (Exception e) {
				cmd.setException(new Exception("转换异常", e));
				LogHome.getLog().error(e.getMessage(), e);
			}
		}
		return bs;
	}

	
}
