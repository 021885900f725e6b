package com.welrarix.transnms.server.dao.base;

/**
 * 提供jdbctemplate的DAO接口
 */
public interface IJDBCTemplateDAO {

}
