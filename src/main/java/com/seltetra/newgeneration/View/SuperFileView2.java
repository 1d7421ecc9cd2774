/*
 * Hosts a TbsReaderView that is created on the first displayFile call and reused after that.
 * Opening a file takes two steps. show() hands this view to the OnGetFilePathListener, which finds
 * the file and calls displayFile; with no listener set, show() does nothing. displayFile checks
 * the file, makes a cache folder for the reader, asks the reader whether the extension is
 * supported, and only then opens the file.
 */
package com.seltetra.newgeneration.View;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Shows a local document through the X5 file reader. show() asks its listener for the file, which
 * then calls displayFile.
 */
public class SuperFileView2 extends FrameLayout implements TbsReaderView.ReaderCallback {
    private static final String TAG = "SuperFileView2";
    private TbsReaderView mTbsReaderView;
    private OnGetFilePathListener mOnGetFilePathListener;

    public SuperFileView2(Context context) {
        this(context, null);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.mOnGetFilePathListener = listener;
    }

    public void show() {
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    /** Opens the file in the reader; the reader keeps its work in a temporary folder. */
    public void displayFile(File file) {
        // A null or missing file is only logged. Nothing is shown and nothing is thrown.
        if (file == null || !file.exists()) {
            Log.e(TAG, "no such file: " + file);
            return;
        }
        // The folder sits under the app cache and is made on first use. If it cannot be made, the
        // file is not opened.
        File tempDir = new File(getContext().getCacheDir(), "TbsReaderTemp");
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            Log.e(TAG, "cannot make " + tempDir);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.toString());
        bundle.putString("tempPath", tempDir.getPath());
        // Created lazily and added to fill this frame. Only this line assigns it, so one reader
        // view at most is ever attached.
        if (mTbsReaderView == null) {
            mTbsReaderView = new TbsReaderView(getContext(), this);
            addView(mTbsReaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A false result from preOpen means the reader cannot handle that type. The failure is
        // logged and openFile is skipped.
        if (mTbsReaderView.preOpen(getFileType(file.getName()), false)) {
            mTbsReaderView.openFile(bundle);
        } else {
            Log.e(TAG, "the file reader cannot open " + file);
        }
    }

    /**
     * Returns the text after the last dot. "a.b.pdf" gives "pdf"; "notes" and "notes." both give
     * an empty string.
     */
    private String getFileType(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }

    @Override
    public void onCallBackAction(Integer action, Object args, Object result) {
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView2 view);
    }
}
