/*
 * Keeps a process-wide, in-memory map from a key to the WebViewData fetched from an http or https
 * URL. Fetches run on thread pools through the inner runnable, which stores each result under a
 * shared lock; hasCache and getCache read the same map under that lock. addCache and start block
 * their caller for up to a minute each. addCacheAsync and startAsync run them through
 * CustomAsyncExecutor and pass the boolean result to the callback's onReady. A key counts as
 * cached only when its entry exists and reports hasData().
 */
package com.cymevia.general.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class CacheWebViewFactory
{
    private static CacheWebViewFactory single_instance = null;
    /**
     * Guards every read and write of cachedPages, because pool threads write results while callers
     * read them and the HashMap has no locking of its own.
     */
    private static final Object lock = new Object();
    private Map<String, WebViewData> cachedPages = new HashMap<String, WebViewData>();

    /**
     * Shared by every addCache call; a cached pool adds threads as needed, so several fetches can
     * run at once.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * start() fetches each entry of this map whose URL is http or https, using the entry's key as
     * the cache key.
     */
    private Map<String, String> playersUrl = new HashMap<>();

    public interface CacheWebViewFactoryCallBack
    {
        void onReady(boolean status);
        void onError(String message);
    }

    /**
     * Fetches one URL on a pool thread and stores the result under the given name, replacing any
     * earlier entry, including a result without data, which hasCache then treats as not cached.
     */
    class CacheWebViewFactoryRunnable implements Runnable
    {
        private String PlayerName;
        private String PlayerUrl;

        @Override
        public void run()
        {
            WebViewDataRequest myWebViewDataRequest = new WebViewDataRequest(PlayerUrl);
            // The request blocks this pool thread, not the thread that called addCache or start.
            WebViewData myWebViewData = myWebViewDataRequest.executeRequest();

            synchronized (lock)
            {
                if (cachedPages != null)
                    cachedPages.put(PlayerName, myWebViewData);
            }
        }
        public CacheWebViewFactoryRunnable(String name, String url)
        {
            PlayerName = name;
            PlayerUrl = url;
        }
    }

    private CacheWebViewFactory()
    {

    }

    /**
     * Synchronized so that two threads calling for the first time get the same instance.
     */
    public static synchronized CacheWebViewFactory getInstance()
    {
        if (single_instance == null)
            single_instance = new CacheWebViewFactory();

        return single_instance;
    }

    /**
     * A null callback means the result is dropped; onError is never called from here.
     */
    public void addCacheAsync(final String key, final String url, final CacheWebViewFactoryCallBack playerFactoryCallback)
    {
        CustomAsyncExecutor<Void, Boolean> customAsyncExecutor = new CustomAsyncExecutor<Void, Boolean>()
        {
            @Override
            public Boolean executeAsync(Void params)
            {
                return addCache(key, url);
            }

            @Override
            public void postExecute(Boolean result)
            {
                if(playerFactoryCallback!=null)
                    playerFactoryCallback.onReady(result);
            }
        };
        customAsyncExecutor.execute(null);
    }

    //This method runs synchronously!!!!  The preferred way is using the SDK methods of addCacheAsync/startAsync.
    public boolean addCache(String key, String url)
    {
        Future<?> fetch = null;
        // A key whose entry exists but has no data fails this check, so it is fetched again.
        if(hasCache(key)){
            return true;
        }
        else {
            // Only http and https URLs, in any letter case, are fetched. Any other URL is skipped,
            // and nothing is waited for.
            if (url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("http://"))
            {
                CacheWebViewFactoryRunnable myRunnable = new CacheWebViewFactoryRunnable(key, url);
                fetch = executorService.submit(myRunnable);
            }
        }
        try
        {
            // Waits up to a minute for this call's own fetch, then tells whether the key is cached.
            if (fetch != null)
                fetch.get(1, TimeUnit.MINUTES);
            // If the fetch takes longer than a minute, get throws TimeoutException and the method
            // returns false, yet the fetch keeps running: one that ends at 90 s still fills the
            // cache, and a later hasCache returns true.
            return hasCache(key);
        }
        catch (Exception e)
        {
            // Restores the interrupt flag that catching InterruptedException clears.
            if (e instanceof InterruptedException)
                Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return false;
    }

    //This method runs synchronously!!!!  The preferred way is using the SDK method startAsync.
    public boolean start()
    {
        // A fresh pool per call, so each start() waits only for the fetches it submitted.
        ExecutorService startService = Executors.newCachedThreadPool();
        for (Map.Entry<String, String> playerUrl : playersUrl.entrySet())
        {
            if (playerUrl.getValue().toLowerCase().startsWith("https://") || playerUrl.getValue().toLowerCase().startsWith("http://"))
            {
                CacheWebViewFactoryRunnable myRunnable = new CacheWebViewFactoryRunnable(playerUrl.getKey(), playerUrl.getValue());
                startService.execute(myRunnable);
            }
        }
        // Only this call's own pool is shut down, so awaitTermination can return as soon as its
        // fetches finish while the shared pool keeps serving addCache.
        startService.shutdown();

        try
        {
            // True only if every submitted fetch ended within the minute; whether each one
            // produced data is not checked.
            return startService.awaitTermination(1, TimeUnit.MINUTES);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return false;
    }

    public WebViewData getCache(String key)
    {
        WebViewData myWebViewData = null;
        // Checking hasCache first makes an entry without data come back as null, not as an empty
        // WebViewData.
        if(hasCache(key)) {
            synchronized (lock)
            {
                if (cachedPages != null && key != null && !key.equals(""))
                    myWebViewData = cachedPages.get(key);
            }
        }
        return myWebViewData;
    }

    public void startAsync(final CacheWebViewFactoryCallBack playerFactoryCallback)
    {
        CustomAsyncExecutor<Void, Boolean> customAsyncExecutor = new CustomAsyncExecutor<Void, Boolean>()
        {
            @Override
            public Boolean executeAsync(Void params)
            {
                return start();
            }

            @Override
            public void postExecute(Boolean result)
            {
                playerFactoryCallback.onReady(result);
            }
        };
        customAsyncExecutor.execute(null);
    }

    /**
     * False for a null or empty key, a missing entry, a null entry or an entry whose hasData() is
     * false.
     */
    public boolean hasCache(String key)
    {
        boolean hasCache = false;

        synchronized (lock)
        {
            if (cachedPages != null && key != null &&  !key.equals("") && cachedPages.containsKey(key))
            {
                WebViewData myWebViewData = cachedPages.get(key);
                if(myWebViewData != null)
                    hasCache = myWebViewData.hasData();
            }
        }
        return hasCache;
    }
}
