/*
 * Second balance pool with the same counting as GetCurrencyBalance but its own counter and
 * monitor, so its zero point is reached independently of the other pool. When its in-flight count
 * returns to zero it posts a TokenWalletEvent through RxBusHelper and wakes one waiter. Both pools
 * post the same event type with no payload, so a subscriber cannot tell which pool finished. The
 * constructors and the awaitTermination and terminated overrides only pass through to
 * ThreadPoolExecutor.
 */
package com.lanlevel.lqbsign.other.thread;

import com.lanlevel.lqbsign.bean.other.rxbus.TokenWalletEvent;
import com.lanlevel.lqbsign.utils.rxbus.RxBusHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GetETHCurrencyBalance extends ThreadPoolExecutor {
    /**
     * Tasks that have started and not yet passed afterExecute, counted under this pool's monitor.
     */
    private int running;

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
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        synchronized (this) {
            // Incremented before the task body runs; a task still in the queue is not counted.
            running++;
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // Also called when the task threw, with the error in t, so the counter is lowered for
        // failed tasks too.
        super.afterExecute(r, t);
        synchronized (this) {
            // Counted here rather than by getActiveCount, which still holds a task that finished
            // at the same time on another worker, so 0 means no task is running any more.
            if (--running == 0) {
                // Posted from the worker thread that finished last, while it still holds this
                // pool's monitor.
                RxBusHelper.post(new TokenWalletEvent());
                // Wakes only one thread waiting on this pool; any other waiter stays blocked until
                // the count next hits zero.
                this.notify();
            }
        }
    }
}
