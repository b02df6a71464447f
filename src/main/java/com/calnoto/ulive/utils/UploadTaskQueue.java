/*
 * Keeps upload tasks in insertion order under one read/write lock and hands out the first task
 * flagged as needing a thread to run. add merges a task equal to one already queued by flagging
 * the queued entry runnable; otherwise it appends the new one as not runnable. take waits, when
 * blocking, until some entry is flagged, then marks it taken without removing it. Entries leave
 * the list only through removeById, successById or removeAll, which pause them first. getInstance
 * gives a shared queue, while newInstance gives a separate queue with its own lock.
 */
package com.calnoto.ulive.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 上传任务队列：加锁入队、取出待执行的任务，可设置为阻塞队列，maxSize大于0时限制队列容量
 */
public class UploadTaskQueue {

    /**
     * When true, take waits for a runnable entry and add waits for space; when false, take returns
     * null and add throws instead.
     */
    private boolean block = true;
    /**
     * Capacity limit; 0 or less means unbounded, so with this default add never waits or throws.
     */
    private int maxSize = 0;
    private LinkedList<CustomQueueItemInterface> items;
    private ReentrantReadWriteLock lock;//读写锁
    /**
     * Signalled after each add, and after take when the queue is full; every await and signal
     * happens with the write lock held.
     */
    private Condition queueChanged;
    private static volatile UploadTaskQueue instance = null;

    /**
     * Double-checked lazy creation; the volatile field makes the fully built queue visible to
     * threads that skip the synchronized block.
     */
    public static UploadTaskQueue getInstance() {
        if (instance == null) {
            synchronized (UploadTaskQueue.class) {
                if (instance == null) {
                    instance = new UploadTaskQueue();
                }
            }
        }
        return instance;
    }

    public static UploadTaskQueue newInstance() {
        return new UploadTaskQueue();
    }

    /**
     * Use single bus instance
     */
    private UploadTaskQueue() {
        items = new LinkedList<CustomQueueItemInterface>();
        lock = new ReentrantReadWriteLock();
        // Bound to the write lock because a ReentrantReadWriteLock read lock cannot create
        // conditions.
        queueChanged = lock.writeLock().newCondition();
    }

    /**
     * Caller must hold the write lock. Matching uses equalsItem, not equals. On a match the new
     * object is dropped, and the queued one is flagged runnable and gets added(), so re-adding a
     * task reactivates it rather than duplicating it. A first add flags the item not runnable
     * before added() is invoked.
     */
    private void enqueueItem(CustomQueueItemInterface newItem) {
        CustomQueueItemInterface equalItem = null;
        // 遍历已存在的队列
        for (CustomQueueItemInterface customQueueItemInterface : items) {
            if (customQueueItemInterface.equalsItem(newItem)) {
                equalItem = customQueueItemInterface;
                break;
            }
        }
        if (equalItem != null) {
            equalItem.setNeedThreadToRun(true);
            newItem = equalItem;
        } else {
            // 默认不准备执行
            newItem.setNeedThreadToRun(false);
            items.addLast(newItem);
        }
        newItem.added();
    }

    /**
     * Take send item from bus
     */
    public CustomQueueItemInterface take() {
        // Returns the first runnable entry in list order, left in the list and marked through
        // taked(). It returns null at once when not blocking and nothing is runnable, and also
        // null after an interrupt.
        CustomQueueItemInterface data = null;
        lock.writeLock().lock();
        try {
            // 判断队列是否有准备执行的线程，默认为没有准备执行的
            boolean noRunnable = true;
            // Rescans after every wake-up, because a signal only means the list changed, not that
            // a runnable entry now exists.
            while (true) {
                if (!items.isEmpty()) {
                    for (CustomQueueItemInterface customQueueItemInterface : items) {
                        if (customQueueItemInterface.needThreadToRun()) {
                            noRunnable = false;
                            break;
                        }
                    }
                } else {
                    // 如果线程队列为空，则不准备执行
                    noRunnable = true;
                }
                if (!noRunnable) {
                    break;
                }
                if (!block) {
                    return null;
                }
                // 返回数组的等待逻辑
                queueChanged.await();
            }
            for (CustomQueueItemInterface customQueueItemInterface : items) {
                if (customQueueItemInterface.needThreadToRun()) {
                    data = customQueueItemInterface;
                    data.taked();
                    break;
                }
            }
            // Wakes adders waiting for space; take leaves the size as it was, so the size check in
            // add decides whether they proceed.
            if (maxSize > 0 && items.size() >= maxSize) {
                if (block) {
                    // 如果为阻塞队列则进行队列信息变化后的唤醒操作
                    queueChanged.signalAll();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // 保留中断标记，取任务的线程据此退出
            Thread.currentThread().interrupt();
        } finally {
            // / release the lock
            lock.writeLock().unlock();
        }
        return data;
    }

    /**
     * 加锁添加 Add send item to bus
     *
     * @throws IllegalStateException
     */
    public boolean add(CustomQueueItemInterface data) throws IllegalStateException {
        // Returns true once the item is queued or merged, and false only when interrupted while
        // waiting for space. A full non-blocking queue throws IllegalStateException after the
        // finally block releases the lock.
        boolean result = false;
        lock.writeLock().lock();
        try {
            // The wait is timed at 2 seconds, so capacity is rechecked at least that often even
            // without a signal; e.g. with maxSize 3 and 3 entries, a blocking add loops until a
            // removal brings the size to 2.
            while (maxSize > 0 && items.size() >= maxSize) {
                // queue not has enough space
                if (!block) {
                    throw new IllegalStateException(
                            "the queue has no enough space. please increment the maxSize or set maxSize = 0");
                }
                // blocking queue has no enough space, so await for queue
                // changes
                queueChanged.await(2, TimeUnit.SECONDS);
            }
            enqueueItem(data);
            result = true;
            // Wakes takers blocked in take, since the new or merged entry may now be runnable.
            queueChanged.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 获取所有的待上传线程信息
     */
    public List<CustomQueueItemInterface> getAll() {
        List<CustomQueueItemInterface> result = new ArrayList<CustomQueueItemInterface>();
        // Copies the list under the read lock so callers can iterate the snapshot while other
        // threads change the queue; the items themselves are shared.
        lock.readLock().lock();
        try {
            for (CustomQueueItemInterface data : items) {
                result.add(data);
            }
        } finally {
            lock.readLock().unlock();
        }
        return result;
    }

    /**
     * 根据ID暂停线程
     */

    public void pauseById(String id) {
        // A read lock suffices because the list is not changed: only the first entry with that id
        // is paused, and it stays queued.
        lock.readLock().lock();
        try {
            for (CustomQueueItemInterface data : items) {
                if (id.equals(data.getId())) {
                    data.pause();
                    break;
                }
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 根据ID完成 成功线程
     */
    public void successById(String id) {
        // The write lock is held across success() and the removal, so no other thread sees a
        // succeeded entry still listed. removeById takes the same write lock again, which the
        // reentrant lock allows.
        lock.writeLock().lock();
        try {
            for (CustomQueueItemInterface data : items) {
                if (id.equals(data.getId())) {
                    data.success();
                    break;
                }
            }
            removeById(id);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 根据ID删除
     */
    public void removeById(String id) {
        // Pauses and removes only the first entry whose id matches; an unknown id does nothing. On
        // a non-empty queue a null id throws NullPointerException from id.equals.
        int index = 0;
        lock.writeLock().lock();
        try {
            while (index < items.size()) {
                CustomQueueItemInterface data = items.get(index);
                if (id.equals(data.getId())) {
                    data.pause();
                    items.remove(data);
                    return;
                }
                index++;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 删除所以待上传的任务 清空list
     */
    public void removeAll() {
        // Pauses every entry before clearing, in the same order removeById uses for one entry.
        lock.writeLock().lock();
        try {
            for (CustomQueueItemInterface data : items) {
                data.pause();
            }
            items.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public boolean isBlock() {
        return block;
    }

    /**
     * @param block 是否阻塞操作
     */
    public void setBlock(boolean block) {
        this.block = block;
    }
}
