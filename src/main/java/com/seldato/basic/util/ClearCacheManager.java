/*
 * Deletes everything inside the cache directory on one background thread, then posts the callback
 * to the main thread. The single-thread executor runs repeated clear requests one after another in
 * call order.
 */
package com.seldato.basic.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.io.FilesKt;

public class ClearCacheManager {

    public static final int CLEAR_CACHE_STATE_PROGRESS=0;

    public static final int CLEAR_CACHE_STATE_FINISH=1;
    private Executor mExecutor;
    private static ClearCacheManager instance;

    public static ClearCacheManager getClearCacheManager(){

        if(instance==null){
            synchronized (ClearCacheManager.class){
                instance=new ClearCacheManager();
            }
        }

        return instance;

    }

    private ClearCacheManager(){
        mExecutor= Executors.newSingleThreadExecutor();
    }

    public void clearCache(final Runnable onDone) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File[] files = new File(FileUtils.getCachePath()).listFiles();
                // listFiles returns null when the path is missing or is not a directory. The
                // directory itself is kept; only its children are removed.
                if (files != null) for (File f : files) FilesKt.deleteRecursively(f);
                // The callback is posted even when nothing was deleted, so callers always hear
                // back on the main thread.
                new Handler(Looper.getMainLooper()).post(onDone);
            }
        });

    }

}
