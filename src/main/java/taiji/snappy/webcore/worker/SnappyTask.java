/*
 * Runs a Quartz job's body through the abstract action, dropping a firing while another run with
 * the same trigger job name is still active. Active names live in one static map shared by all
 * subclasses; each run adds its name before action and removes it in finally, then calls
 * SnappydbUtil.closeSession.
 */
package taiji.snappy.webcore.worker;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

import taiji.snappy.db.SnappydbUtil;

public abstract class SnappyTask extends QuartzJobBean {
	private final static Log log = LogFactory.getLog(SnappyTask.class);

	// names of jobs currently running; a job that is still running is not started again
	private static final Map<String, Boolean> executeJobs = new HashMap<String, Boolean>();
	private JobExecutionContext jobExecutionContext = null;

	protected void executeInternal(JobExecutionContext jobExecutionContext)
			throws JobExecutionException {
		this.jobExecutionContext = jobExecutionContext;
		String jobName = jobExecutionContext.getTrigger().getJobName();
		// Check and insert share one lock, so two simultaneous firings of one name cannot both
		// start.
		synchronized (executeJobs) {
			if (executeJobs.get(jobName) != null)
				return;
			executeJobs.put(jobName, true);
		}
		try {
			this.action();
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			synchronized (executeJobs) {
				executeJobs.remove(jobName);
			}
			SnappydbUtil.closeSession();
		}
	}

	protected abstract void action() throws Exception;

	public JobExecutionContext getJobExecutionContext() {
		return this.jobExecutionContext;
	}
}
