package com.af.tool.http;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Single worker thread that runs queued HTTP tasks one at a time in arrival order and hands each
 * finished task to a handler for its callback.
 */
public class AFHttpCenter extends Thread  {
	private static AFHttpCenter s_instance;
	private AFHttpCenter() {
		
	}
	
	public static AFHttpCenter getInstance() {
		if (null == s_instance) {
			s_instance = new AFHttpCenter();
		}
		
		return s_instance;
	}
	
	/**
	 * Only the first call creates the handler and starts the thread; later calls do nothing.
	 */
	public void init() {
		if (null == m_hander) {
			m_hander = new AFHttpCenterHandler();
			m_lock = new Object();
			start();
		}
	}
	
	private Object m_lock = null;
	private AFHttpCenterHandler m_hander = null;
	protected Queue<AFHttpTask> m_queue = new LinkedList<AFHttpTask>();
	protected Queue<AFHttpTask> m_finishQueue = new LinkedList<AFHttpTask>();
	
	public void run() {
		try {
			for (;;) {
				synchronized (this) {
					// Waits only while the queue is empty, so a task queued before this thread
					// first waits, or between two drains, is not missed.
					while (frontTask() == null) {
						this.wait();
					}
				}
				
				for (AFHttpTask task = frontTask(); task != null; task = frontTask()) {
					task.executeTask();
					// The task is moved to the finish queue before it leaves the pending queue, so
					// a new task never sees a size of 1 while this one is still running.
					addFinishTask(task);
					popTask();
					m_hander.sendTaskFinishMessage();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Queues the task and wakes the worker; m_lock is released before the worker's monitor is
	 * taken, the order the worker takes them in reverse.
	 */
	public void exexcuteTask(AFHttpTask task) {
		synchronized (m_lock) {
			m_queue.offer(task);
		}
		synchronized (this) {
			this.notify();
		}
	}
	
	protected AFHttpTask frontTask() {
		AFHttpTask task = null;
		synchronized (m_lock) {
			if (0 == m_queue.size()) {
				task = null;
			} else {
				task = m_queue.peek();
			}
		}
		return task;
	}
	
	protected void popTask() {
		synchronized (m_lock) {
			if (m_queue.size() == 0) {
			} else {
				 m_queue.poll();
			}
		}
	}
	
	protected void addFinishTask(AFHttpTask task) {
		synchronized (m_lock) {
			m_finishQueue.add(task);
		}
	}
	
	/**
	 * Returns the oldest finished task, or null when none is waiting.
	 */
	public AFHttpTask popFinishTask() {
		AFHttpTask task = null;
		synchronized (m_lock) {
			if (0 == m_finishQueue.size()) {
				task = null;
			} else {
				task = m_finishQueue.poll();
			}
		}
		return task;
	}
}
