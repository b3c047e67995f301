package com.brivonix.resourcemanager.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.brivonix.exceptions.DaoException;
import com.brivonix.util.ADSConnectionPool;

import unnamed.SqlResourceLoader;

/**
 * Date helpers shared by the DAOs (repository time stamps and their display form).
 */
public class CommonDao {

	private static final Logger logger = Logger.getLogger(CommonDao.class);

	/** Display form of repository time stamps. */
	private static final String DISPLAY_FORMAT = "MM-dd-yyyy HH:mm:ss";

	/** Forms a date typed in a search filter or printed by Date/Timestamp.toString() may take. */
	private static final String[] INPUT_FORMATS = { "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd", "MM-dd-yyyy HH:mm:ss", "MM-dd-yyyy", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy",
			"EEE MMM dd HH:mm:ss zzz yyyy" };

	/** The current time as a repository time stamp. */
	public static Timestamp getDateTime() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** A repository time stamp in display form; "" when there is none. */
	public static String getDateString(Timestamp date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(DISPLAY_FORMAT).format(date);
	}

	/** The current time, moved by the given number of seconds, in the given format. */
	public static String getCurrentDateByFormat(String format, int secondsAhead) {
		return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() + secondsAhead * 1000L));
	}

	/** A printed date (Date/Timestamp.toString() or a typed date) in display form, seconds included. */
	public static String getFormatedDateSS(String date) {
		Date parsed = parse(date);
		return parsed == null ? "" : new SimpleDateFormat(DISPLAY_FORMAT).format(parsed);
	}

	/** A date string in the given format as a time stamp; null when it is empty or does not parse. */
	public static Timestamp getFormattedTimeStamp(String date, String format) {
		if (date == null || date.trim().isEmpty()) {
			return null;
		}
		try {
			return new Timestamp(new SimpleDateFormat(format).parse(date.trim()).getTime());
		} catch (ParseException e) {
			Date parsed = parse(date);
			return parsed == null ? null : new Timestamp(parsed.getTime());
		}
	}

	/** A date given in a search filter as the time stamp the SQL compares with. */
	public static Timestamp getSearchValueFromDate(Object date) {
		if (date == null) {
			return null;
		}
		if (date instanceof Date) {
			return new Timestamp(((Date) date).getTime());
		}
		Date parsed = parse(date.toString());
		if (parsed == null) {
			throw new DaoException("Invalid date in search criteria: " + date);
		}
		return new Timestamp(parsed.getTime());
	}

	/**
	 * Moves the stored id sequence past an id that was just used (for example a document id
	 * that doubles as its sequence number).
	 */
	public static void updateSequenceId(String usedId) {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.resourcemanager.dao.commondao.updatesequenceid"));
			statement.setInt(1, Integer.parseInt(usedId.trim()));
			statement.setInt(2, Integer.parseInt(usedId.trim()));
			statement.executeUpdate();
		} catch (SQLException | NumberFormatException e) {
			logger.log(Priority.ERROR, "Exception Occured in updateSequenceId with id " + usedId, e);
		} finally {
			ADSConnectionPool.release(null, statement, connection);
		}
	}

	private static Date parse(String date) {
		if (date == null || date.trim().isEmpty()) {
			return null;
		}
		for (String format : INPUT_FORMATS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
				sdf.setLenient(false);
				return sdf.parse(date.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}
}
