/*
 * Registers three SQL UDFs on a given Spark session: a character-class shape mask ("pattern"), a
 * null-or-empty test ("isNull"), and a chomp-and-Java-escape ("getString"). The session is held
 * from construction, and registerFunctions must be called once per session before queries use
 * these names. Lambdas are cast with Serializable so Spark can ship them to executors.
 */
package com.ads.spark.util;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.api.java.UDF1;
import org.apache.spark.sql.types.DataTypes;

public class UserDefinedFunctions implements Serializable{
	
	private SparkSession sparkSession;
	public UserDefinedFunctions(SparkSession sparkSession) {
		this.sparkSession = sparkSession;
	}
	
	public void registerFunctions() {
		registerPattern();
		registerIsNull();
		registerGetString();
	}
	
	private void registerPattern() {
		// Returns "" for null or empty input. Otherwise lowercase letters become a, uppercase A
		// and digits N, then other characters are folded to S or P. For example "ab-12" gives
		// "aaSNN", because '-' is outside the set kept by the S step.
		sparkSession.udf().register("pattern", (UDF1<String, String> & Serializable) str -> {
		    String output = "";
		    if(str!=null && !"".equalsIgnoreCase(str)) {
		        String temp1 = str.replaceAll("[a-z]", "a"); //all small case letters - a
		        String temp2 = temp1.replaceAll("[A-Z]", "A"); //all capital case letters - A
		        String temp3 = temp2.replaceAll("[0-9]", "N"); //all numbers - N
		        String temp4 = temp3.replaceAll("[^\\w\\s\\!,.?;:'\"]", "S"); //Special characters - S
		        String temp5 = temp4.replaceAll("[^\\w\\s\\@#$%^&*()-_+=`~<>|{}]", "P"); //Punctuation characters - P
		        String temp6 = temp5.replace("[", "S");
		        String temp7 = temp6.replace("]", "S");
		        String temp8 = temp7.replace("/", "S");
		        String temp9 = temp8.replace("\\", "S");
		        String temp10 = temp9.replace("_", "S");
		        String temp11 = temp10.replace(".", "P");
		        String temp12 = temp11.replace(",", "P");
		        String temp13 = temp12.replace("?", "P");
		        String temp14 = temp13.replace(";", "P");
		        output = temp14.replace(":", "P");
		    }
		    return output;
		}, DataTypes.StringType);
	}
	
	/**
	 * True for SQL null or for any value whose String.valueOf form is empty; it accepts any column
	 * type.
	 */
	private void registerIsNull() {
		sparkSession.udf().register("isNull", 
				(UDF1<Object, Boolean> & Serializable) obj -> obj == null || String.valueOf(obj).isEmpty(), 
				DataTypes.BooleanType);
	}
	
	/**
	 * Null and empty input are returned unchanged. Otherwise chomp drops a single trailing line
	 * break and the rest is escaped Java-style, so quotes and control characters become backslash
	 * sequences.
	 */
	private void registerGetString() {
		sparkSession.udf().register("getString", (UDF1<String, String> & Serializable) str -> {
			String output = str;
		    if(str!=null && !str.isEmpty()) {
		    	output = StringEscapeUtils.escapeJava(StringUtils.chomp(str));
		    }
		    return output;
		}, DataTypes.StringType);
	}
	
}
