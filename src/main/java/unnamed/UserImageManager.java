package unnamed;

import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * The users' pictures (table USER_IMAGES), uploaded as files; a user without one is shown a default
 * picture of the web application.
 */
public class UserImageManager {

	private static final Logger logger = Logger.getLogger(UserImageManager.class);

	private static final String SQL = "unnamed.userimagemanager.";

	/** Stores the uploaded picture as the user's; refused when the file is no image. */
	public static RequestStatus setUserImage(String completePath, String userId) {
		byte[] image;
		try {
			image = Files.readAllBytes(new SaferFile(completePath).toPath());
			if (ImageIO.read(new ByteArrayInputStream(image)) == null) {
				return new RequestStatus(false, "The file is not an image");
			}
		} catch (IOException e) {
			logger.error("Could not read the picture " + completePath, e);
			return new RequestStatus(false, "The picture could not be read");
		}
		RepositorySql.update(SQL + "delete", userId);
		RepositorySql.update(SQL + "insert", userId, image);
		return new RequestStatus(true, "Successfully uploaded User Image");
	}

	public void saveUserImage(String completePath, String userId) {
		setUserImage(completePath, userId);
	}

	public boolean userImageExists(String userId) {
		return image(userId) != null;
	}

	/** The user's picture, else the default picture (images/no-image.png). */
	public static byte[] getUserImage(String userId) {
		return orDefault(image(userId), ApplicationUtil.APP_PATH + "images" + File.separator + "no-image.png");
	}

	/** The user's picture, else the picture of the given path. */
	public static byte[] getUserImageHistory(String userId, String defaultImagePath) {
		return orDefault(image(userId), defaultImagePath);
	}

	/** The picture of a data steward (a user), else the data steward picture. */
	public static byte[] getDataStewardImage(String userId) {
		return orDefault(image(userId), ApplicationUtil.APP_PATH + "images" + File.separator + "bgm_images" + File.separator
				+ "DataSteward.png");
	}

	public static RequestStatus deleteUserImage(String userId) {
		return RepositorySql.update(SQL + "delete", userId) > 0 ? new RequestStatus(true, "Successfully deleted User Image")
				: new RequestStatus(false, "The user has no picture");
	}

	/** Deletes the user's preferences (grid layouts and other settings, named "&lt;name&gt;_&lt;user id&gt;"). */
	public static RequestStatus deleteUserSettings(String userId) {
		RepositorySql.update(SQL + "deletesettings", "%\\_" + userId.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_"));
		return new RequestStatus(true, "Successfully deleted User Settings");
	}

	/** The user's picture, or null. */
	@SneakyThrows
	private static byte[] image(String userId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql(SQL + "select"));
			ps.setString(1, userId);
			rs = ps.executeQuery();
			return rs.next() ? rs.getBytes("USER_IMAGE") : null;
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
	}

	private static byte[] orDefault(byte[] image, String defaultPath) {
		if (image != null) {
			return image;
		}
		try {
			return Files.readAllBytes(new SaferFile(defaultPath).toPath());
		} catch (IOException e) {
			logger.error("No default picture " + defaultPath, e);
			return new byte[0];
		}
	}
}
