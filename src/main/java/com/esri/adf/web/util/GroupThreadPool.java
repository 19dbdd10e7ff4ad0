package com.esri.adf.web.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A fixed size pool of threads that runs groups of tasks:
 * {@link #awaitTermination()} waits until every task handed to the pool so far
 * has finished, after which the pool can be used again. A task must not wait on
 * its own pool (that deadlocks); nested work needs a pool of its own.
 * Exceptions thrown by tasks are logged and do not stop the pool.
 */
public class GroupThreadPool
{
	private static final Logger logger = Logger.getLogger(GroupThreadPool.class.getName());

	private final int size;
	private ThreadPoolExecutor executor;
	private final Object lock = new Object();
	private int pending = 0;

	/**
	 * @param size the number of threads
	 */
	public GroupThreadPool(int size)
	{
		this.size = size;
	}

	/**
	 * Runs the task on one of the pool's threads.
	 */
	public void execute(final Runnable task)
	{
		synchronized (lock)
		{
			if (executor == null)
				executor = createExecutor();
			pending++;
		}
		executor.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					task.run();
				}
				catch (Throwable t)
				{
					logger.log(Level.SEVERE, t.toString(), t);
				}
				finally
				{
					done();
				}
			}
		});
	}

	/**
	 * Waits until all the tasks handed to the pool so far have finished. The pool
	 * stays usable. If the waiting thread is interrupted, it returns early with
	 * its interrupt status set.
	 */
	public void awaitTermination()
	{
		synchronized (lock)
		{
			while (pending > 0)
			{
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/**
	 * Stops the pool's threads once the queued and running tasks have finished.
	 * A later {@link #execute(Runnable)} starts new ones.
	 *
	 * @param wait whether to wait until they have finished
	 */
	public void shutdown(boolean wait)
	{
		ThreadPoolExecutor ex;
		synchronized (lock)
		{
			ex = executor;
			executor = null;
		}
		if (ex == null)
			return;
		ex.shutdown();
		try
		{
			while (wait && !ex.awaitTermination(1, TimeUnit.SECONDS))
			{
				// keep waiting for the running tasks
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	private void done()
	{
		synchronized (lock)
		{
			pending--;
			if (pending <= 0)
				lock.notifyAll();
		}
	}

	private ThreadPoolExecutor createExecutor()
	{
		return new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
				new ThreadFactory()
				{
					public Thread newThread(Runnable r)
					{
						Thread t = new Thread(r, "GroupThreadPool");
						t.setDaemon(true);
						return t;
					}
				});
	}
}
