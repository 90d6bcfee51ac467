/*
 * Checks SnappyTask's guard against overlapping runs, both under a Quartz 1.x in-memory scheduler
 * and by calling executeInternal directly from several threads, and checks that SnappyWorker runs
 * its action on a Spring ThreadPoolTaskExecutor. State shared with the job threads lives in static
 * fields, because Quartz's default job factory makes a new job instance for each firing.
 */
package taiji.snappy.webcore.worker;

import static org.junit.Assert.*;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.listeners.JobListenerSupport;
import org.quartz.spi.TriggerFiredBundle;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/** A task under a Quartz 1.x scheduler, and a worker on a Spring thread pool. */
public class WorkersTest {
	/**
	 * started is released each time a run enters action(). finished is released by the global
	 * listener after every execution, including one that returns without running.
	 */
	static final Semaphore started = new Semaphore(0);
	static final Semaphore finished = new Semaphore(0);
	/**
	 * The running job waits on this latch until the test releases it, so a second firing is sure
	 * to overlap the first.
	 */
	static volatile CountDownLatch release;
	static volatile int runs = 0;

	public static class ReportTask extends SnappyTask {
		protected void action() throws Exception {
			runs++;
			started.release();
			release.await(10, TimeUnit.SECONDS);
			// The run always fails. The test expects the failure to be caught inside the task, so
			// that finished is still released and the next firing still runs.
			throw new IllegalStateException("a failing run is only logged");
		}
	}

	@Test
	public void aRunOfAJobStillRunningIsSkipped() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("org.quartz.scheduler.instanceName", "webcore-test");
		properties.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		properties.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		// Two threads, so that the second firing can start while the first is still blocked.
		properties.setProperty("org.quartz.threadPool.threadCount", "2");
		properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
		Scheduler scheduler = new StdSchedulerFactory(properties).getScheduler();
		// A global listener sees every job's executions. JobListenerSupport requires getName.
		scheduler.addGlobalJobListener(new JobListenerSupport() {
			public String getName() {
				return "finished";
			}

			public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
				finished.release();
			}
		});
		JobDetail job = new JobDetail("report", "tests", ReportTask.class);
		// In Quartz 1.x, addJob rejects a non-durable job that has no trigger.
		job.setDurability(true);
		scheduler.addJob(job, false);
		scheduler.start();
		try {
			release = new CountDownLatch(1);
			scheduler.triggerJob("report", "tests");
			// This waits until the first run is inside action() and holding the latch.
			assertTrue(started.tryAcquire(10, TimeUnit.SECONDS));
			scheduler.triggerJob("report", "tests");
			// finished is released while the first run is still blocked, so the second firing must
			// have ended without running action(). runs still being 1 below confirms it.
			assertTrue("the second run returns at once", finished.tryAcquire(10, TimeUnit.SECONDS));
			release.countDown();
			assertTrue(finished.tryAcquire(10, TimeUnit.SECONDS));
			assertEquals(1, runs);

			// release has already counted down, so this run passes straight through await and
			// throws. runs becomes 2.
			scheduler.triggerJob("report", "tests");
			assertTrue("a failed run does not block the next", finished.tryAcquire(10, TimeUnit.SECONDS));
			assertEquals(2, runs);
		} finally {
			// shutdown(true) waits for running jobs to finish.
			scheduler.shutdown(true);
		}
	}

	public static class RaceTask extends SnappyTask {
		/**
		 * most keeps the highest number of action() calls seen running at once. The 1 ms sleep
		 * widens the window in which an overlap could be seen.
		 */
		static final AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();

		protected void action() throws Exception {
			most.accumulateAndGet(running.incrementAndGet(), Math::max);
			Thread.sleep(1);
			running.decrementAndGet();
		}
	}

	@Test
	public void firingsOfOneJobAtOnceRunItOnce() throws Exception {
		SimpleTrigger trigger = new SimpleTrigger("race", "tests");
		trigger.setJobName("race");
		// A hand-made context around a JobDetail named "race", with no scheduler. All four threads
		// share it, so every call is a firing of the same job, even though each call uses a new
		// RaceTask instance.
		final JobExecutionContext context = new JobExecutionContext(null, new TriggerFiredBundle(
				new JobDetail("race", "tests", RaceTask.class), trigger, null, false, null, null, null, null), null);
		for (int round = 0; round < 200; round++) {
			final AtomicInteger waiting = new AtomicInteger(4);
			Thread[] firings = new Thread[4];
			for (int i = 0; i < firings.length; i++) {
				firings[i] = new Thread(() -> {
					try {
						// A spin barrier: each thread counts itself down, then spins until all
						// four have arrived. This brings the four calls as close together as
						// possible in each of the 200 rounds.
						for (waiting.decrementAndGet(); waiting.get() > 0;)
							;
						new RaceTask().executeInternal(context);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				});
				firings[i].start();
			}
			for (Thread firing : firings)
				firing.join();
		}
		// No two runs ever overlapped. The test does not tell skipped firings apart from
		// serialized ones.
		assertEquals(1, RaceTask.most.get());
	}

	@Test
	public void workerRunsOnThePool() throws Exception {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		executor.setThreadNamePrefix("webcore-worker-");
		// The executor must be initialized before it accepts tasks.
		executor.initialize();
		final String[] thread = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		SnappyWorker worker = new SnappyWorker() {
			public void action() {
				thread[0] = Thread.currentThread().getName();
				done.countDown();
			}
		};
		worker.setThreadPoolTaskExecutor(executor);
		worker.execute();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// The thread-name prefix shows that action() ran on a pool thread, not on the caller's
		// thread.
		assertTrue(thread[0].startsWith("webcore-worker-"));
		// The pool threads are shut down so that they do not outlive the test.
		executor.shutdown();
	}
}
