package com.zalnorex.mm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

import unnamed.SparkPropertiesRegistrar;

/** The start. */
public class AMMContextLoaderTest {

	@Test
	public void theStartServesTheLoginPage() throws Exception {
		AppTestSupport.Response page = new AppTestSupport.Client().get("/");
		assertEquals(200, page.status);
		assertTrue(page.body, page.body.contains("j_spring_security_check"));
		assertTrue(page.body, page.body.contains("name=\"j_password\""));
		assertTrue(SparkPropertiesRegistrar.scheduler.isStarted());
	}

	@Test
	public void theStartStoresThePlainDatabasePasswordEncrypted() throws Exception {
		AppTestSupport.start();
		Properties written = new Properties();
		File copy = new File(AppTestSupport.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (FileInputStream in = new FileInputStream(new File(copy.getParentFile(), "apptest/webapp/WEB-INF/database/database.properties"))) {
			written.load(in);
		}
		assertEquals("true", written.getProperty("PasswordEncrypted"));
		assertNotEquals("sa", written.getProperty("Password"));
	}
}
