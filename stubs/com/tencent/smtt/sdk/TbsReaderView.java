/*
 * Stand-in for the X5 file reader (the served tbssdk's TbsReaderView refuses in its constructor:
 * its engine comes with X5's core, a renderer that is not here). Compiled ahead of the served jar,
 * it takes that class's place; the rest of the served SDK stays. It renders nothing: it accepts
 * the office, pdf and txt types the reader had and shows which file it was given (name, type, size).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {
    private static final List<String> TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
    private String fileType;

    /**
     * The callback is never stored or called here, while the X5 reader reports its actions through
     * it.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    public boolean preOpen(String type, boolean isDownload) {
        fileType = type == null ? "" : type.toLowerCase();
        return TYPES.contains(fileType);
    }

    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        TextView text = new TextView(getContext());
        text.setText(file.getName() + "\n" + fileType + ", " + file.length() + " bytes");
        removeAllViews();
        addView(text);
    }

    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object args, Object result);
    }
}
