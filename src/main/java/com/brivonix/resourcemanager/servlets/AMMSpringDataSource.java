/*
 * Extends the DBCP BasicDataSource so connection requests go to ADSConnectionPool instead of the
 * inherited pool, and any configured password passes through RoleCheckUtil.decrypt before it is
 * stored.
 */
package com.brivonix.resourcemanager.servlets;

import com.brivonix.util.ADSConnectionPool;

import java.sql.Connection;

import org.apache.commons.dbcp.BasicDataSource;

import unnamed.RoleCheckUtil;

public class AMMSpringDataSource extends BasicDataSource{

	
	public Connection getConnection(){
		Connection conn=ADSConnectionPool.getConnection();
		return conn;
	}
	public synchronized void setPassword(String password) {
		password = RoleCheckUtil.decrypt(password);
		super.password = password;
	}
	
	
	
	
	
}
