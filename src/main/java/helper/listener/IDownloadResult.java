package helper.listener;

import android.content.Context;

/**
 * Told the local path of a finished download.
 */
public abstract class IDownloadResult {

    protected Context context;

    public IDownloadResult(Context context) {
        this.context = context;
    }

    public abstract void onResult(String path);
}
