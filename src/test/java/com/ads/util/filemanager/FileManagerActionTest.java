/*
 * Drives the server's file-manager actions over HTTP against a fresh temporary directory, then
 * checks both their text or JSON answers and the files they leave on disk. One logged-in client
 * and one root folder are created once for the class and shared by all three tests, so each test
 * works under its own subfolder (scripts, archive, desktop). Every request goes through text,
 * which posts form parameters to an action and trims the body.
 */
package com.ads.util.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** The server file manager. */
public class FileManagerActionTest {

	/**
	 * Shared session, set once in start before any test runs.
	 */
	private static AppTestSupport.Client client;
	/**
	 * Root under which all paths sent to the actions are built.
	 */
	private static File root;

	@BeforeClass
	public static void start() throws Exception {
		client = AppTestSupport.login();
		// createTempDirectory makes a new uniquely named folder, so listings never contain files
		// from an earlier run.
		root = Files.createTempDirectory("filemanager").toFile();
	}

	/**
	 * Posts the alternating name/value params to /FileManagerAction/<path>.erwin; for example
	 * text("getFiles", "objectLoc", "/tmp/x") posts objectLoc=/tmp/x to
	 * /FileManagerAction/getFiles.erwin.
	 */
	private static String text(String path, String... params) {
		return client.post("/FileManagerAction/" + path + ".erwin", params).body.trim();
	}

	/** A folder and a file are created, listed, previewed, copied into another folder and the folder deleted. */
	@Test
	public void createsListsCopiesAndDeletesFiles() throws Exception {
		// The folder is expected at root/scripts, named by objectname and not by the last part of
		// objectLoc; the Files.write below fails if it lands elsewhere.
		assertEquals("Successfully Created", text("createAndupdateFolderName", "objectLoc", root + "/New Folder", "objectname", "scripts"));
		// The answers differ in case from the folder call ("created" vs "Created"), and
		// assertEquals matches exactly.
		assertEquals("Successfully created", text("createAndUpdateFileName", "objectLoc", root + "/scripts/new.sql", "objectname", "load.sql"));
		// Content is written directly so the preview and the copy have known bytes to compare
		// against.
		Files.write(new File(root, "scripts/load.sql").toPath(), "SELECT 1;".getBytes(StandardCharsets.UTF_8));

		// The folder holds only load.sql at this point, so it must be entry 0 of filesList.
		JSONArray files = new JSONObject(text("getFiles", "objectLoc", root + "/scripts")).getJSONArray("filesList");
		assertEquals("load.sql", files.getJSONObject(0).getString("filesName"));
		assertEquals("sql", files.getJSONObject(0).getString("filesType"));
		assertEquals("SELECT 1;", text("FilePreview", "objectLoc", root + "/scripts/load.sql", "type", "txt"));

		assertTrue(new File(root, "archive").mkdir());
		// The destination is a folder; the copy must keep the source's file name, as the read
		// below checks.
		assertEquals("Successfully Copied", text("copyFiles", "srcObjectLoc", root + "/scripts/load.sql", "destObjectLoc", root + "/archive"));
		assertEquals("SELECT 1;", new String(Files.readAllBytes(new File(root, "archive/load.sql").toPath()), StandardCharsets.UTF_8));
		// The answer is not checked, only the file content written.
		text("saveAndContinueScriptForSupportFile", "objectLoc", root + "/scripts/params.txt", "scriptContent", "RUN=1");
		assertEquals("RUN=1", new String(Files.readAllBytes(new File(root, "scripts/params.txt").toPath()), StandardCharsets.UTF_8));
		// scripts still holds load.sql and params.txt, so this deletes a non-empty folder.
		assertEquals("Successfully deleted", text("deleteFolder", "objectLoc", root + "/scripts"));
		assertTrue(!new File(root, "scripts").exists());
	}

	/** Paths that climb out of their folder are refused. */
	@Test
	public void refusesPathsLeavingTheFolder() {
		// The ".." climbs above the temp root; the action must answer with the fixed message
		// instead of a listing.
		assertEquals("Invalid Object Path", text("getFiles", "objectLoc", root + "/../etc"));
		// The escape may arrive through objectname as well as objectLoc.
		assertEquals("Invalid Object Path", text("createAndupdateFolderName", "objectLoc", root + "/x", "objectname", "../escaped"));
	}

	/** A desktop folder whose name holds a quote is listed as a readable icon. */
	@Test
	public void listsDesktopFolderWithQuoteInName() {
		File desktop = new File(root, "desktop");
		assertTrue(new File(desktop, "My \"Docs\"").mkdirs());
		// The answer is a JSON array of strings, each itself a JSON object, hence the second parse
		// of icons.getString(0).
		JSONArray icons = new JSONArray(text("getDesktopIconsByUser", "objectLoc", desktop.getPath()));
		assertEquals("My \"Docs\"", new JSONObject(icons.getString(0)).getString("title"));
	}
}
