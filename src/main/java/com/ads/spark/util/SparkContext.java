/*
 * Builds a Spark session named after the job from a Properties set, copying each property into a
 * SparkConf, and registers the UserDefinedFunctions UDFs on it before returning it.
 */
package com.ads.spark.util;

import java.io.Serializable;
import java.util.Properties;

import org.apache.spark.SparkConf;
import org.apache.spark.sql.SparkSession;

public class SparkContext implements Serializable {
	
	private static final String SPARK_MASTER = "spark.master";
	
	public static SparkSession getSparkSession(String jobName, Properties properties) {
		SparkConf config = new SparkConf();
		properties.stringPropertyNames().stream().forEach(propertyName -> {
			// The "spark.master" key goes through setMaster; every other key is set verbatim under
			// its own name.
			if(SPARK_MASTER.equals(propertyName)) {
				config.setMaster(properties.getProperty(propertyName));
			} else {
				config.set(propertyName, properties.getProperty(propertyName));
			}
		});
		SparkSession sparkSession = SparkSession.builder().appName(jobName).config(config).getOrCreate();
		UserDefinedFunctions udf = new UserDefinedFunctions(sparkSession);
		udf.registerFunctions();
		return sparkSession;
	}
	
}
