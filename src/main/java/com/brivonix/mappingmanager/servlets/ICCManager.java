/*
 * Looks up the database type of a system's environment from the numeric system id and the
 * environment name, using one prepared query loaded by key.
 */
package com.brivonix.mappingmanager.servlets;

import com.brivonix.util.ADSConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import unnamed.SqlResourceLoader;

/**
 * 
 * This class contains ICC methods which will executed by using DWR
 * 
 */
public class ICCManager {

	private static final Logger logger = Logger.getLogger(ICCManager.class);

	public String getDataBaseType(String sysId, String name) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String databaseType = "";
		try {
			con = ADSConnectionPool.getConnection();
			String query = SqlResourceLoader
					.getQuery("com.brivonix.dwr.iccmanager.selectsysconnenvwhrsysid");
			preparedStatement = con.prepareStatement(query);
			preparedStatement.setInt(1, Integer.parseInt(sysId));
			preparedStatement.setString(2, name);
			rs = preparedStatement.executeQuery();
			// If several rows match, the last row's DATABASE_TYPE wins; with no rows, or on any
			// error such as a non-numeric sysId, the empty string is returned after logging.
			while (rs.next()) {
				databaseType = rs.getString("DATABASE_TYPE");
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception Occured in getDataBaseType method,for systemId:"
							+ sysId + "for envName:" + name, e);
		} finally {
			// Releases the result set, statement and connection whether the query succeeded or
			// not.
			ADSConnectionPool.release(rs, preparedStatement, con);
		}
		return databaseType;
	}

}
