package ru.talveria.overseer.service;

import android.content.Context;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import kotlin.jvm.internal.Intrinsics;

/**
 * WorkManager entry point that runs a full check with Monitoring's handler and "all" set. The
 * handler runs on this worker's own thread, as a service may not be started from the background.
 */
public final class MyWorker extends Worker {
    public final Context context;

    @Override
    public ListenableWorker.Result doWork() {
        new Monitoring().onHandleIntent(new Intent(this.context, Monitoring.class).putExtra("all", true));
        // Success is reported as soon as the check is started. The check's own result never
        // reaches WorkManager.
        ListenableWorker.Result result = ListenableWorker.Result.success();
        Intrinsics.checkNotNullExpressionValue(result, "Result.success()");
        return result;
    }

    public MyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(workerParams, "workerParams");
        this.context = context;
    }
}
