package com.sangcomz.fishbun.util.task;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * A FutureTask that runs on its own single-thread executor and pushes its result to one
 * ResultCallback. Each instance owns a separate executor, shut down once the task is done.
 */
public final class CallbackFuture<T> extends FutureTask<T> {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ResultCallback<T> callback;

    public CallbackFuture(Callable<T> callable) {
        super(callable);
        Intrinsics.checkNotNullParameter(callable, "callable");
    }

    /**
     * The callback is stored before the task is submitted, so done() on the worker thread always
     * sees it. If the task already finished, the result is delivered right away on the caller's
     * thread.
     */
    public final void start(ResultCallback<T> callback) {
        try {
            this.callback = callback;
            if (!isDone())
                this.executor.submit(this);
            else if (callback != null)
                callback.onResult(get());
        } catch (Throwable throwable) {
            // get() can throw ExecutionException or CancellationException here. These are rethrown
            // unchanged, without being wrapped or declared.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void done() {
        // Runs once the task completes, is cancelled or fails. The callback is invoked on the
        // executor thread, not the caller's.
        super.done();
        this.executor.shutdown();

        // On failure or cancellation the exception is only printed, and the callback is never
        // called.
        try {
            ResultCallback<T> resultCallback = this.callback;
            if (resultCallback != null) resultCallback.onResult(get());
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        } catch (ExecutionException exception) {
            exception.printStackTrace();
        } catch (CancellationException exception) {
            exception.printStackTrace();
        }
    }

    // Rethrows checked exceptions from get() without declaring them.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // The cast is erased, so the original throwable propagates as-is. The declared return type
        // lets callers write "throw sneakyThrow(...)", but it never returns.
        throw (E) throwable;
    }
}
