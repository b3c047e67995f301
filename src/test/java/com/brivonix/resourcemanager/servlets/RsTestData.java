package com.brivonix.resourcemanager.servlets;

import com.zalnorex.mm.util.AppTestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Repository look-ups and set-up of the resource manager tests. */
public class RsTestData {

	/** The first column of the first row as text (null for no row). */
	public static String value(String sql, Object... params) throws Exception {
		try (Connection c = AppTestSupport.db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	public static int count(String sql, Object... params) throws Exception {
		return Integer.parseInt(value(sql, params));
	}

	public static void update(String sql, Object... params) throws Exception {
		try (Connection c = AppTestSupport.db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
		}
	}
}
