/*
 * Builds one fixed pool of three threads on the first getManage call and hands that same pool to
 * every later caller; the synchronized static method keeps two first callers from making two
 * pools.
 */
package com.ixrirex.zerodistance.system;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared background pool for blocking SDK commands, so they stay off the UI thread.
 */
public class ThreadManager {

    private static ExecutorService manage = null;

    public synchronized static ExecutorService getManage() {
        if (manage == null) {
            // At most three tasks run at once; the others wait in the pool's unbounded queue.
            manage = Executors.newFixedThreadPool(3, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Every pool thread gets the same name, ThreadManager.
                    Thread thread = new Thread(r, "ThreadManager");
                    // Daemon threads do not keep the JVM running once all non-daemon threads have
                    // ended.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return manage;
    }
}
