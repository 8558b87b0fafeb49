/*
 * Each start runs one check of the input folder on the IntentService worker thread. The check
 * compares the folder's file count with the count the previous check saved in shared preferences,
 * then saves the new count. When the count grew, it opens the most recently modified file in
 * CropActivity, posted to the main thread. The saved count is the only state carried between
 * starts.
 */
package com.elnoro.screenshot.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elnoro.Crop.CropActivity;
import com.elnoro.screenshot.R;
import com.elnoro.utils.util_files;
import com.elnoro.utils.util_sharedprf;

import java.io.File;
import java.util.Timer;

/**
 * Every time this service is started it checks the input folder for a new
 * screenshot and opens it in the crop screen.
 */
public class ScreenCaptureIntentService extends IntentService {
    private static final boolean DEBUG = true;
    private static final String TAG = "ScreenIntentService";

    private static Timer timer = new Timer();
    private Context ctx;

    private File m_LastFile;

    public ScreenCaptureIntentService() {
        super(ScreenCaptureIntentService.class.getName());

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        GetNumOfFolderFiles();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void GetNumOfFolderFiles() {

        // Baseline from the previous check; 0 means no count was saved yet, the folder was
        // missing, or the settings screen re-enabled the service.
        int m_FolderTotalFiles = util_sharedprf.GetIntSharedPreferences(R.string.PRF_NUM_OF_FILES, 0);
        final File folder = util_files.GetFolderInput();

        if (folder.exists()) {
            int size = GetNumOfFiles(folder);
            // A file is opened only when a nonzero baseline exists or the folder holds exactly one
            // file. With baseline 0 and 5 files, the check just records 5, so files already
            // present are not opened.
            if (size > m_FolderTotalFiles) {

                // ignore the first start up
                if (m_FolderTotalFiles > 0 || size == 1) {

                    // get most current file
                    m_LastFile = getLatestFilefromDir(folder.getPath());
                    m_FolderTotalFiles = size;

                    util_sharedprf.SetIntSharedPreferences(R.string.PRF_NUM_OF_FILES, m_FolderTotalFiles);

                    // crop new screen capture
                    if (!m_LastFile.getName().contains("crop")) {
                        RunCrop();
                    }
                } else {
                    m_FolderTotalFiles = size;
                    util_sharedprf.SetIntSharedPreferences(R.string.PRF_NUM_OF_FILES, m_FolderTotalFiles);
                }
            } else {
                // An equal or smaller count, for example after a deletion, becomes the new
                // baseline, so the next added file counts as growth.
                m_FolderTotalFiles = size;
                util_sharedprf.SetIntSharedPreferences(R.string.PRF_NUM_OF_FILES, m_FolderTotalFiles);

            }
        } else {

            // A missing folder resets the baseline to 0, the same state as a first run.
            util_sharedprf.SetIntSharedPreferences(R.string.PRF_NUM_OF_FILES, 0);

        }

    }

    private int GetNumOfFiles(File folder) {
        File[] list = folder.listFiles();
        // listFiles returns null when the folder cannot be read
        return list == null ? 0 : list.length;
    }

    private void RunCrop() {
        // Posting to the main looper starts the activity from the main thread rather than from the
        // worker thread, which finishes when onHandleIntent returns.
        Handler mHandler = new Handler(Looper.getMainLooper());
        // The path is taken when the runnable is posted, so a later start cannot replace it.
        final String path = m_LastFile.getPath();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CropPhoto(path);
            }
        });
    }

    /**
     * Crop Photo
     * 
     * @param pathIn
     */
    private void CropPhoto(String pathIn) {
        final Intent intent = new Intent(this, CropActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("image-path-out", pathIn);
        intent.putExtra("image-path", pathIn);
        intent.putExtra("scale", false);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        startActivity(intent);

    }

    /**
     * Scans the folder once and keeps the file with the greatest lastModified. On a tie, the entry
     * listed first wins. An empty or unreadable folder gives null.
     */
    private File getLatestFilefromDir(String dirPath) {

        File dir = new File(dirPath);
        File[] files = dir.listFiles();

        if (files == null || files.length == 0) {
            return null;
        }

        File lastModifiedFile = files[0];
        for (int i = 1; i < files.length; i++) {
            if (lastModifiedFile.lastModified() < files[i].lastModified()) {
                lastModifiedFile = files[i];
            }
        }
        return lastModifiedFile;

    }


}
