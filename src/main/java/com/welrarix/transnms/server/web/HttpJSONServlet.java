/*
 * Serves business-object calls over HTTP with JSON bodies, and reports what it serves. A POST body
 * is read as UTF-8 bytes and decoded into a BoCommand, which is then executed. The command,
 * carrying its result or exception, is encoded back as JSON, and the elapsed time is added to a
 * per-action CmdStatInfo map. A GET renders an HTML page that lists the BO names from ServiceUtils
 * and the timing table held by BoCmdFactory.
 */
package com.welrarix.transnms.server.web;

import com.welrarix.common.util.debug.LogHome;
import com.welrarix.common.util.except.UserException;
import com.welrarix.common.util.io.NetHelper;
import com.welrarix.core.utils.lang.StreamUtil;
import com.welrarix.transnms.client.model.base.BoCmdFactory;
import com.welrarix.transnms.client.model.base.CmdStatInfo;
import com.welrarix.transnms.server.bo.base.BoCommand;
import com.welrarix.transnms.server.bo.base.ServiceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 本地化客户端业务对象的HTTP-JSON协议服务Servlet<br>
 * 拦截程序调用，调用解析后的请求，导入本地实现。
 */
public class HttpJSONServlet extends HttpServlet {
    
    private static final long serialVersionUID = 1L;

    /**
     * Per-action timing records keyed by "boName.methodName"; doPost adds to it after each call,
     * and doGet fetches the factory's map again through the same getter when rendering.
     */
    private Map<String,CmdStatInfo> boInvokeStatInfo= BoCmdFactory.getInstance().getBoInvokeStatInfo();
    /**
     * Number of POST calls recorded by this servlet instance; it drives the summary log written
     * every 1000 calls.
     */
    private long invokeCount = 0;

	/**
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);


		}
	
	protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {

        // The page is sent as GBK so the Chinese labels render; the host name, IP and the
        // servername system property identify which node answered.
        response.setContentType("text/html; charset=gbk");
        PrintWriter pw = response.getWriter();
        pw.println("<html><br>" + NetHelper.getHostName() + "("
                + NetHelper.getHostIP() + ")上["
                + System.getProperty("servername") + "]服务器提供的 HTTP-JSON 服务正常运行！<br><br>");

        pw.println("本服务器发布的服务：<br>");
        pw.println("<table border=2 cellspacing=2 cellpadding=2>");

        pw.println("<table border=2 cellspacing=2 cellpadding=2>");
        pw.println("<tr><th>服务名</th></tr>");

        // Starts with a single empty name so that, when no BO is registered, the table still gets
        // one blank row rather than none.
        String[] names={""};
        List boNames = ServiceUtils.getAllBoNames();
        if(boNames.size()>0)
        {
        	// Each entry is copied through toString, so the list may hold any objects; three
        	// registered BOs give a three-row table.
        	names = new String[boNames.size()];
        	Object[] objs = boNames.toArray();
        	for(int i=0;i<objs.length;i++)
        	{
        		names[i]=objs[i].toString();
        	}
        }
        for (int i = 0; i < names.length; i++) {
            String boName = names[i];
            pw.println("<tr bgcolor='#b0ffb0'>");
            pw.println("<td>" + boName + "</td>");
            pw.println("</tr>");
        }
        pw.println("</table>");

        pw.println("<br>本服务器各服务接口访问统计：<br>");
        pw.println("<table border=2 cellspacing=2 cellpadding=2>");
        pw.println("<tr><th>服务.方法</th><th>调用次数</th><th>最大耗时(ms)</th><th>最大耗时发生时间</th><th>最小耗时(ms)</th><th>最小耗时发生时间</th></tr>");
        Map<String,CmdStatInfo> statInfo = BoCmdFactory.getInstance().getBoInvokeStatInfo();
        // One row per recorded action; the columns follow the header above: count, then the
        // maximum and minimum elapsed milliseconds with when each happened.
        Iterator<CmdStatInfo> iterator = statInfo.values().iterator();
        while(iterator.hasNext())
        {
            CmdStatInfo cmdStatInfo = iterator.next();
            pw.println("<tr bgcolor='#b0ffb0'>");
            pw.println("<td>" + cmdStatInfo.getActionName() + "</td><td>"
                                + cmdStatInfo.getCount() + "</td><td>"
                                + cmdStatInfo.getMaxActionTime() + "</td><td>"
                                + cmdStatInfo.getMaxActionDate() + "</td><td>"
                                + cmdStatInfo.getMinActionTime() + "</td><td>"
                                + cmdStatInfo.getMinActionDate() + "</td>");
            pw.println("</tr>");
        }
        pw.println("</table>");
        pw.println("</html>");
        pw.flush();
        pw.close();
    }

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// The start time is taken before the body is read, so recorded durations cover reading,
		// execution, JSON encoding and writing the reply.
		long startTime= System.currentTimeMillis();	
		LogHome.getLog().info("--------调用本地BO开始");
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				req.getInputStream(), "UTF-8"));		
		byte[] buf = StreamUtil.readBytes(reader, "UTF-8");
		// A placeholder command exists before parsing so that, if fromJSON throws, the catch can
		// still attach the exception and a JSON reply is still produced.
		BoCommand cmd=new BoCommand(null, null, null, null);
		// Stays empty if parsing fails, so failed parses are counted under the empty action name.
		String actionName = "";
		try {
			cmd = BoCommand.fromJSON(buf);
			 actionName = cmd.getBoName()+"."+cmd.getMethodName();
			// The command carries its own result back; any Throwable, Errors included, becomes a
			// UserException on the command instead of an HTTP error status.
			cmd.setResult(cmd.exec());
		} catch (Throwable e) {
			cmd.setException(new UserException(e));
			LogHome.getLog().error("命令执行错误："+e);
		}
		byte[] result = BoCommand.toJSON(cmd);
		res.setContentType("application/json");
		// The length is taken from the encoded bytes, so the client knows the exact body size.
		res.setContentLength(result.length);
		OutputStream output = res.getOutputStream();
		
		output.write(result);
		output.flush();
            // Statistics are updated only after the reply is flushed, and their failures are only
            // logged, so bookkeeping cannot change what the client received.
            try {
                CmdStatInfo csi = boInvokeStatInfo.get(actionName);
                // The first call for an action creates its record under that action name.
                if (csi == null) {
                    csi = new CmdStatInfo();
                    csi.setActionName(actionName);
                    boInvokeStatInfo.put(csi.getActionName(), csi);
                }
                csi.addStatInfo(actionName, System.currentTimeMillis()-startTime);
                invokeCount++;

                // On every 1000th call (1000, 2000, ...), all records are logged, one per line.
                if (invokeCount % 1000 == 0){
                    String info = "";
                    Iterator<CmdStatInfo> iterator = boInvokeStatInfo.values().iterator();
                    while (iterator.hasNext()){
                        CmdStatInfo cmdStatInfo = iterator.next();
                        if (cmdStatInfo != null) {
                            info = info + cmdStatInfo.toString() + "\r\n";
                        }
                    }
                    LogHome.getLog().info("BoCommandStatInfo:\r\n" + info);
                }
            }
            catch (Exception ex){
                LogHome.getLog().error(ex);
            }
            LogHome.getLog().info("--------调用本地BO结束");
	}
}
