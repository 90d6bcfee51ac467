/*
 * Hands itself to an injected Spring thread pool and, on a pool thread, runs the subclass's
 * action, logging any exception and calling SnappydbUtil.closeSession afterward.
 */
package taiji.snappy.webcore.worker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

import taiji.snappy.db.SnappydbUtil;

public abstract class SnappyWorker implements Runnable {
	private final static Log log = LogFactory.getLog(SnappyWorker.class);

	private ThreadPoolTaskExecutor threadPoolTaskExecutor = null;

	public ThreadPoolTaskExecutor getThreadPoolTaskExecutor() {
		return threadPoolTaskExecutor;
	}

	public void setThreadPoolTaskExecutor(
			ThreadPoolTaskExecutor threadPoolTaskExecutor) {
		this.threadPoolTaskExecutor = threadPoolTaskExecutor;
	}

	public void execute() {
		// The executor must be set first; execute returns without waiting for action to finish.
		this.getThreadPoolTaskExecutor().execute(this);
	}

	public void run() {
		try {
			this.action();
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			SnappydbUtil.closeSession();
		}
	}

	public abstract void action() throws Exception;
}
