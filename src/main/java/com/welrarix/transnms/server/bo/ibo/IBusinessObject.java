package com.welrarix.transnms.server.bo.ibo;

/**
 * 业务对象标记接口, 本地或远程提供的服务都实现它
 */
public interface IBusinessObject {
}
