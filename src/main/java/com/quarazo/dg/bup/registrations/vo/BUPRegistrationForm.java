/*
 * Holds one BUP registration's id, url, name, description and audit history as a bean.
 * BUPRegistration reads it as its model and audits its toString text.
 */
package com.quarazo.dg.bup.registrations.vo;

import com.ads.api.beans.common.AuditHistory;

public class BUPRegistrationForm
{
	/**
	 * The strings start empty rather than null, so toString shows "" for unset values. The "null"
	 * stripping in BUPRegistration therefore only meets that text where a setter stored null or a
	 * value contains it.
	 */
	private int id				= 0;
	private String url			= "";	
	private String name			= "";
	private String description	= "";
	private AuditHistory auditHistory=null;
	
	
	public BUPRegistrationForm ()
	{
		super ();
	}


	public int getId ()
	{
		return id;
	}


	public void setId (int id)
	{
		this.id = id;
	}


	public String getUrl ()
	{
		return url;
	}


	public void setUrl (String url)
	{
		this.url = url;
	}


	public String getName ()
	{
		return name;
	}


	public void setName (String name)
	{
		this.name = name;
	}


	public String getDescription ()
	{
		return description;
	}


	public void setDescription (String description)
	{
		this.description = description;
	}


	public AuditHistory getAuditHistory ()
	{
		return auditHistory;
	}


	public void setAuditHistory (AuditHistory auditHistory)
	{
		this.auditHistory = auditHistory;
	}

	public String toString ()
	{
		StringBuilder r = new StringBuilder();

		r.append("{");
		// The id is quoted like the strings, e.g. {"id":"7", "url":"", ...}.
		r.append("\"id\":\"").append(id).append("\", ");
		r.append("\"url\":\"").append(url).append("\", ");
		r.append("\"name\":\"").append(name).append("\", ");
		r.append("\"description\":\"").append(description).append("\"");
		r.append("}");

		return r.toString();
	}

}
