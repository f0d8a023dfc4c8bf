package com.cymevia.general.cache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs executeAsync off the main thread and hands its result to postExecute on the main thread.
 */
public abstract class CustomAsyncExecutor<Params, Result>
{
    private static final ExecutorService executorService = Executors.newCachedThreadPool();

    public abstract Result executeAsync(Params params);

    public abstract void postExecute(Result result);

    public void execute(final Params params)
    {
        final Handler handler = new Handler(Looper.getMainLooper());
        executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final Result result = executeAsync(params);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        postExecute(result);
                    }
                });
            }
        });
    }
}
