/*
 * Keeps a process-wide list of in-flight NetTask requests so they can be cancelled one by one or
 * by service key. startNetTask registers a task, runs NetUtil.sendRequest on the calling thread
 * and then unregisters it. The list lock is held only around the add and the remove, so a
 * cancellation can run while a request is in progress.
 */
package com.calnoto.ulive.net;

import com.calnoto.ulive.utils.LogUtil;

import java.util.ArrayList;

/**
 * 网络操作总类
 *
 */
public class NetManager {
    private static String logTag = "NetManager";
    private ArrayList<NetTask> tasks = new ArrayList<NetTask>();

    private static NetManager instance = null;
    private static Object lock = new Object();

    /**
     * 
     * 获取netmanager对象
     *
     */
    public static NetManager getInstance() {
        // Lazy creation happens inside the lock, so concurrent first calls share one instance.
        synchronized (lock) {
            if (instance == null) {
                return instance = new NetManager();
            }
        }
        return instance;
    }

    /**
     * 
     * 启动网络操作
     * 
     * @param task
     * @return 请求返回的数据
     *
     */
    public byte[] startNetTask(NetTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }
        // Blocks the caller until NetUtil returns, with the list lock released meanwhile.
        byte[] result = NetUtil.sendRequest(task);
        synchronized (tasks) {
            tasks.remove(task);
        }
        return result;
    }

    /**
     * 
     * 取消网络操作
     * 
     * @param task
     *
     */
    public void cancelNetTask(NetTask task) {
        task.canceled = true;
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    /**
     * 
     * 根据servicekey 取消网络请求
     * 
     * @param key
     *
     */
    public void cancelNetsBySevicekey(int key) {
        synchronized (tasks) {
            if (tasks.size() > 0) {
                for (int i = 0; i < tasks.size(); i++) {
                    NetTask task = tasks.get(i);
                    int currentkey = task.serviceKey;
                    if (currentkey == key) {
                        LogUtil.i(logTag, "the canceled doingtask's key is " + currentkey);
                        // cancelNetTask takes the same lock again, which Java monitors allow for
                        // the thread that already holds it.
                        cancelNetTask(task);
                        // 任务已从列表移除，下一个任务移到了当前位置
                        i--;
                    }
                }
            }
        }
    }

}
