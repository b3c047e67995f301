package unnamed;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Registers the application's settings with the job runtime at start: it creates the Quartz
 * scheduler every scheduled job (data profiling, scans, CAT runs, reminders) is submitted to, and
 * starts it unless RUN_SCHEDULES is set to something other than true.
 */
public class SparkPropertiesRegistrar {

	private static final Logger logger = Logger.getLogger(SparkPropertiesRegistrar.class);

	/** The application's scheduler; null until register has run. */
	public static Scheduler scheduler;

	/**
	 * @param prop the start's properties (database.properties with the plain password,
	 *             Application.properties, iccdocuments.properties)
	 */
	public static void register(Properties prop) {
		Properties quartz = new Properties();
		quartz.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "AMMScheduler");
		quartz.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		quartz.setProperty(StdSchedulerFactory.PROP_SCHED_MAKE_SCHEDULER_THREAD_DAEMON, "true");
		quartz.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, "org.quartz.simpl.SimpleThreadPool");
		quartz.setProperty("org.quartz.threadPool.threadCount", "5");
		quartz.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
		quartz.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
		try {
			if (scheduler != null) {
				scheduler.shutdown();
			}
			scheduler = new StdSchedulerFactory(quartz).getScheduler();
			String runSchedules = prop.getProperty("RUN_SCHEDULES");
			if (runSchedules == null || runSchedules.trim().isEmpty() || "true".equalsIgnoreCase(runSchedules.trim())) {
				scheduler.start();
			}
		} catch (SchedulerException e) {
			logger.log(Priority.ERROR, "Could not create the scheduler", e);
		}
	}
}
