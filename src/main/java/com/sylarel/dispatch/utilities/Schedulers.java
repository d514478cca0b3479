/*
 * Groups the RxJava schedulers the code chooses from — computation, I/O, new thread and main
 * thread — so they are passed in rather than looked up. The single-argument constructor puts one
 * scheduler behind all four roles.
 */
package com.sylarel.dispatch.utilities;

import java.util.concurrent.Executor;

import rx.Scheduler;

public class Schedulers {

    private final Scheduler computation;
    private final Scheduler io;
    private final Scheduler newThread;
    private final Scheduler mainThread;

    public Schedulers(Scheduler computation, Scheduler io, Scheduler newThread, Scheduler mainThread) {
        this.newThread = newThread;
        this.computation = computation;
        this.io = io;
        this.mainThread = mainThread;
    }

    /**
     * All four getters then return the same instance, so work requested for any role runs on that
     * one scheduler.
     */
    public Schedulers(Scheduler scheduler) {
        mainThread = scheduler;
        newThread = scheduler;
        io = scheduler;
        computation = scheduler;
    }

    public Scheduler computation() {
        return computation;
    }

    public Scheduler io() {
        return io;
    }

    public Scheduler newThread() {
        return newThread;
    }

    public Scheduler mainThread() {
        return mainThread;
    }

    /**
     * Wraps the given executor using RxJava's Schedulers.from and stores nothing in this object.
     */
    public Scheduler from(Executor executor) {
        return rx.schedulers.Schedulers.from(executor);
    }
}
