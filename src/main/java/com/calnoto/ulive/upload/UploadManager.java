/*
 * Runs queued upload tasks on three worker threads started by a lazily created singleton. Callers
 * add, pause or remove tasks by id through the shared UploadTaskQueue. Each worker repeatedly
 * takes a task, runs it unless paused, and marks it succeeded or paused depending on whether run
 * returned a result. destroy sets quit, empties the queue, interrupts the workers and clears the
 * singleton, so the next getInstance builds a new manager with new threads.
 */
package com.calnoto.ulive.upload;

import com.calnoto.ulive.utils.CustomQueueItemInterface;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.UploadTaskQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传任务管理器
 */
public class UploadManager {

	private UploadTaskQueue taskQueue;
	private List<TaskWorker> workers;
	private boolean quit = false;

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built manager.
	 */
	private static volatile UploadManager instance = null;

	private UploadManager() {
		taskQueue = UploadTaskQueue.newInstance();
		workers = new ArrayList<TaskWorker>();
		for (int i = 0; i < 3; i++) {
			TaskWorker worker = new TaskWorker();
			workers.add(worker);
			worker.start();
		}
	}

	public static UploadManager getInstance() {
		if (instance == null) {
			synchronized (UploadManager.class) {
				if (instance == null) {
					instance = new UploadManager();
				}
			}
		}
		return instance;
	}

	public void stopThreads() {
		// Interrupts exactly the first three workers, matching the count started in the
		// constructor and in restartThread.
		for (int i = 0; i < 3; i++) {
			workers.get(i).interrupt();
		}
	}

	/**
	 * Interrupts any worker not already flagged, forgets the old workers, and starts three new
	 * ones on the same queue.
	 */
	public void restartThread() {
		int size = workers.size();
		for (int j = 0; j < size; j++) {
			if (!workers.get(j).isInterrupted()) {
				workers.get(j).interrupt();
			}
		}
		workers.clear();
		for (int i = 0; i < 3; i++) {
			TaskWorker worker = new TaskWorker();
			workers.add(worker);
			worker.start();
		}
	}

	/** 添加上传任务 */
	public void addUploadTask(UploadTask task) {
		taskQueue.add(task);
	}

	/** 获取队列内所有上传任务 */
	public List<UploadTask> getUploadTaskBeans() {
		List<UploadTask> uploadTasks = new ArrayList<UploadTask>();
		for (CustomQueueItemInterface item : taskQueue.getAll()) {
			uploadTasks.add((UploadTask)item);
		}
		return uploadTasks;
	}

	/** 暂停上传 */
	public void pauseUploadTaskById(String taskId) {
		taskQueue.pauseById(taskId);
	}

	public void removeUploadTaskById(String taskId) {
		taskQueue.removeById(taskId);
	}

	/**销毁所有任务*/
	public void removeAllUploadTask() {
		taskQueue.removeAll();
	}


	/** 释放内存 */
	public void destroy() {
		this.quit = true;
		removeAllUploadTask();
		stopThreads();
		// Clearing the singleton lets getInstance create a new manager; the old workers also see
		// quit and leave their loop.
		instance = null;
	}
	
	/**
	 * 上传任务拉取线程
	 */
	final class TaskWorker extends Thread {
		UploadTask currentTask = null;
		@Override
		public final void run() {
			Thread runThread = Thread.currentThread();
			// Thread.interrupted clears the flag as it tests it, so an interrupt ends the loop at
			// the next check.
			while(!Thread.interrupted() && !quit){
				currentTask = (UploadTask) taskQueue.take();
				if (currentTask != null) {
					// A task still tied to another thread is running there; this worker only logs
					// it and moves on without running it.
					if(null != currentTask.getThread() && currentTask.getThread() != runThread){
						LogUtil.e("UploadManager",String.format("the oldThread(%s) has not method run() return and the currentThread:%s has got the uploadbean:"+currentTask.uploadBeanes,currentTask.getThread().toString(),runThread.toString()));
						LogUtil.e("UploadManager",String.format("the oldThread(%s) isAlive:%s  interrupted:%s", currentTask.getThread().toString(),String.valueOf(currentTask.getThread().isAlive()),String.valueOf(currentTask.getThread().isInterrupted())));
						continue;
					}
					// Paused tasks that are taken are passed over without running.
					if(!currentTask.pause){
						try {
							currentTask.setThread(runThread);
							String action = currentTask.run();
							currentTask.setThread(null);
							LogUtil.i(String.format("UploadTask-------> id:%s result:%s",currentTask.getId(),action));
							// A non-null result marks the task as succeeded; a null result or an
							// exception marks it as paused.
							if (null != action) {	//更改为成功状态
								taskQueue.successById(currentTask.Id);
							}else{	//更改为暂停状态
								taskQueue.pauseById(currentTask.Id);
							}
						}catch (Exception e) {
							LogUtil.e("UploadManager",String.format("task.run execption: Thread(%s) uploadQuite:%s exception:%s",runThread.toString(),String.valueOf(quit),e.toString()));
							taskQueue.pauseById(currentTask.Id);
						} finally {
							// Always releases the task's thread, so the ownership check above lets
							// another worker run it later.
							currentTask.setThread(null);
							LogUtil.e("UploadManager",String.format("While Thread(%s) uploadQuite:%s interrupted:%s",runThread.toString(),String.valueOf(quit),String.valueOf(runThread.isInterrupted())));
						}
					}
				}
			}
			if (currentTask!=null) {
				currentTask.setThread(null);
			}
			LogUtil.e("UploadManager",String.format("Destroy Thread(%s) uploadQuite:%s",runThread.toString(),String.valueOf(quit)));
		}
	}
}
