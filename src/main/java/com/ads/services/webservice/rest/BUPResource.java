/*
 * Serves one JSON endpoint that returns the full list of modules from BUPModuleLoader.loadModules
 * with status 200.
 */
package com.ads.services.webservice.rest;

import com.quarazo.bup.module.model.BUPModule;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import unnamed.BUPModuleLoader;

@Path("/bupservice")
public class BUPResource {
	@GET
	@Path("/modules")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getModules() {		
		// The anonymous GenericEntity subclass keeps the List<BUPModule> element type at runtime,
		// so the JSON writer can serialise the list.
		GenericEntity<List<BUPModule>> entity = new GenericEntity<List<BUPModule>>(new BUPModuleLoader().loadModules()) {};
		return Response.status(200).entity(entity).build();
	}	
}
