/*
 * Runs GenericRunnable tasks on a fixed-size thread pool. Waiting tasks are taken
 * first-in-first-out, or last-in-first-out through a stack-backed queue when the LIFO bit is set
 * in the mode mask. Every submitted task is also kept in a list. A new cancelable task can then
 * mark an equal earlier one as recycled, which makes the earlier one's run return without
 * executing, and callers can look up the latest equal task.
 */
package com.velbevio.lebanonmobile.buffer;

import com.velbevio.lebanonmobile.utils.lists.LinkedBlockingStack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GenericBuffer {
	public static final int FIFO = 0;
	public static final int LIFO = 1;

	private final ExecutorService executor;
	private final List<GenericRunnable> tasks;

	public GenericBuffer(int mode_mask, int pool_size) {
		// Only the lowest bit decides the order, so masks 1 and 3 select LIFO while 0 and 2 select
		// FIFO.
		boolean mode_fifo = (mode_mask & LIFO) == 0;
		executor = !mode_fifo ? new ThreadPoolExecutor(pool_size, pool_size,
				0L, TimeUnit.MILLISECONDS, new LinkedBlockingStack()) : Executors
				.newFixedThreadPool(pool_size);
		tasks = new ArrayList<GenericRunnable>();
	}

	public void submit(GenericRunnable task) {
		// Tasks count as equal when their cancelable flag, id and type match, so this finds an
		// earlier request for the same work even if it is a different object.
		if (task.isCancelable() && tasks.contains(task)) {
			GenericRunnable previous = tasks.get(tasks.lastIndexOf(task));
			previous.setRecycled(true);
			tasks.remove(previous);
		}
		tasks.add(task);
		executor.submit(task);
	}

	public GenericRunnable getGenericRunnable(GenericRunnable similar) {
		return (tasks.contains(similar)) ? tasks.get(tasks
				.lastIndexOf(similar)) : null;
	}
}
