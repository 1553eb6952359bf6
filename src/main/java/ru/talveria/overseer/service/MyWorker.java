package ru.talveria.overseer.service;

import android.content.Context;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import kotlin.jvm.internal.Intrinsics;

/**
 * WorkManager entry point that queues a full check by starting Monitoring with "all" set.
 */
public final class MyWorker extends Worker {
    public final Context context;

    @Override
    public ListenableWorker.Result doWork() {
        this.context.startService(new Intent(this.context, Monitoring.class).putExtra("all", true));
        // Success is reported as soon as the intent is handed over. The check's own result never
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
