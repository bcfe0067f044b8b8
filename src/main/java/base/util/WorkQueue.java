/*
 * A FIFO queue of work items shared between threads and guarded by the instance monitor. addWork
 * appends and notifies, getWork blocks until an item exists, and getWorkList and getAll drain
 * items in batches without waiting. Items offered while the queue is past its limit are discarded,
 * with a rate-limited error log.
 */
package base.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class WorkQueue {

	private static Logger logger = Logger.getLogger(WorkQueue.class);
	private LinkedList queue = new LinkedList();
	private int max = 0;
	private long printTm = 0;
	private String name;
	private static final int defaultSize = 50000;

	/**
	 * A non-positive max becomes 50000, and an empty name becomes "default".
	 */
	public WorkQueue(String name, int max) {
		if (max <= 0) {
			max = defaultSize;
		}
		this.max = max;
		if (StringUtils.isEmpty(name)) {
			name = "default";
		}
		this.name = name;
	}

	public synchronized void addWork(Object work) {
		// The test is size > max, so up to max+1 items are held: with max 3, a fourth item is
		// accepted and a fifth is dropped.
		if (queue.size() > max) {
			logit(queue.size(), max);
		} else {
			queue.addLast(work);
		}
		// notify also runs when the item was dropped, waking one waiting getWork thread, which
		// rechecks emptiness in its loop.
		notify();
	}

	// logs the overflow at most once every ten minutes
	private void logit(int size, int max) {
		// printTm starts at 0, so the first overflow is always logged.
		if (System.currentTimeMillis() - printTm > 1000 * 60 * 10) {
			logger.error("WorkQueue: " + name + " max size is " + max
					+ "; current size is " + size);
			printTm = System.currentTimeMillis();
		}
	}

	public synchronized Object getWork() throws InterruptedException {
		while (queue.isEmpty()) {

			wait();
		}

		return queue.removeFirst();
	}

	public int size() {
		return queue.size();
	}

	public synchronized List getWorkList(int num) {
		List list = new ArrayList();
		if (num <= 0) {
			return list;
		}
		// A request larger than the queue is cut to its current size, so an empty queue returns an
		// empty list at once.
		if (queue.size() < num) {
			num = queue.size();
		}
		for (int i = 0; i < num; i++) {
			list.add(queue.removeFirst());
		}
		return list;
	}

	public synchronized List getAll() {
		// The monitor is re-entrant, which lets getAll call getWorkList while it already holds the
		// lock.
		int size = this.size();
		return this.getWorkList(size);
	}

	public String getName() {
		return name;
	}
}
