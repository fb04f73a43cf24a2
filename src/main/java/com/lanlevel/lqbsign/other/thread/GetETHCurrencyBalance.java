package com.lanlevel.lqbsign.other.thread;

import com.lanlevel.lqbsign.bean.other.rxbus.TokenWalletEvent;
import com.lanlevel.lqbsign.utils.rxbus.RxBusHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ETH balance pool that posts a TokenWalletEvent when its last running task ends. Tasks still
 * queued in workQueue are not counted as running.
 */
public class GetETHCurrencyBalance extends ThreadPoolExecutor {
    public GetETHCurrencyBalance(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public GetETHCurrencyBalance(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public GetETHCurrencyBalance(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public GetETHCurrencyBalance(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return super.awaitTermination(timeout, unit);
    }

    @Override
    protected void terminated() {
        super.terminated();
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        synchronized (this) {
            // The finishing task is still counted while afterExecute runs, so 1 means no other
            // task is running at this point.
            if (this.getActiveCount() == 1) {
                TokenWalletEvent tokenWalletEvent = new TokenWalletEvent();
                RxBusHelper.post(tokenWalletEvent);
                // Wakes one thread waiting on this pool's monitor. notify is only legal while
                // holding it, hence the synchronized(this) block.
                this.notify();
            }
        }
    }
}
