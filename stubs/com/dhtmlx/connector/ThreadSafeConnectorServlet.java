/*
 * Stand-in for com.dhtmlx.connector.ThreadSafeConnectorServlet of the DHTMLX Java connector
 * (not on Maven Central): the servlet base class that builds a connector for each request.
 */
package com.dhtmlx.connector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet feeding a grid: each GET or POST is handed to configure, which builds the connector
 * for that request alone (nothing is kept between requests).
 */
public abstract class ThreadSafeConnectorServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected abstract void configure(HttpServletRequest request, HttpServletResponse response);

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
		configure(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) {
		configure(request, response);
	}
}
