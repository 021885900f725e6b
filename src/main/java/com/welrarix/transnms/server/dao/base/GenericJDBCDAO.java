package com.welrarix.transnms.server.dao.base;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 缺省的JDBCDAO实现
 */
public class GenericJDBCDAO extends JdbcTemplate implements IJDBCTemplateDAO {

}
