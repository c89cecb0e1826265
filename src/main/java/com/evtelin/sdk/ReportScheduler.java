/*
 * Periodically triggers the upload of stored tracking events. A single-thread scheduler fires
 * every interval minutes, and each tick passes the actual send to the shared event task queue
 * instead of sending on the scheduler thread.
 */
package com.evtelin.sdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 上报任务调度器
 * fixedDelay调度，间隔单位为分钟
 */
public final class ReportScheduler {
    private ScheduledExecutorService mScheduledExecutorService;
    private int interval = 1;
    private final SendDataProcessor mSendDataProcessor = new SendDataProcessor();

    /**
     * Only start reads this value, so a change takes effect at the next start call; zero or a
     * negative value makes scheduleWithFixedDelay throw.
     */
    public final void setInterval(int interval) {
        this.interval = interval;
    }

    public final void start() {
        // Shuts down any earlier executor first, so calling start again does not leave two
        // schedules running.
        stop();
        mScheduledExecutorService = Executors.newScheduledThreadPool(1);
        mScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                runReportCycle(ReportScheduler.this);
            }
        }, 0L, interval, TimeUnit.MINUTES);
    }

    public final void stop() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
        }
    }

    public static final void runReportCycle(ReportScheduler scheduler) {
        TrackingLogger.INSTANCE.debug("执行上报事件任务");
        EventTaskQueue.INSTANCE.putEvent(() -> flushPendingEvents(scheduler));
    }

    public static final void flushPendingEvents(ReportScheduler scheduler) {
        scheduler.mSendDataProcessor.sendStoredEvents();
    }
}
