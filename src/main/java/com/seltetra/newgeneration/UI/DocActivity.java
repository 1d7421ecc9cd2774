/*
 * Opens one local document in a SuperFileView2. onCreate inflates the layout, registers a callback
 * that hands the view back to getFilePathAndShowFile, and then calls show(). The lifecycle
 * overrides only wrap the framework calls with ActivityInfo start and end trace calls keyed by the
 * class name.
 */
package com.seltetra.newgeneration.UI;

import android.app.Activity;
import android.os.Bundle;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.View.SuperFileView2;

import java.io.File;

public class DocActivity extends Activity {

    /**
     * Fixed path of the document to display; a value containing "http" is never shown, because
     * only local files are handled.
     */
    String filePath = "/storage/emulated/0/test.pptx";

    private SuperFileView2 mSuperFileView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
//         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.startTraceActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_activity_doc);
        mSuperFileView = (SuperFileView2) findViewById(R.id.mSuperFileView);
        // The listener is registered before show(), so the callback is in place if the view asks
        // for a file path while showing; the view passes itself back as the argument.
        mSuperFileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2);
            }
        });
        mSuperFileView.show();
//         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.endTraceActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }

    /**
     * 只显示本地文件，网络地址不做处理
     *
     * @param mSuperFileView2
     */
    private void getFilePathAndShowFile(final SuperFileView2 mSuperFileView2) {
        if (!filePath.contains("http")) {
            mSuperFileView2.displayFile(new File(filePath));
        }
    }

    @Override
    public void finish() {
        super.finish();
//         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.finishActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }
    @Override
    public void onPause() {
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.pauseActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onPause();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.endPauseActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }
    @Override
    public void onRestart() {
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.onReStartTrace(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onRestart();
        

    }
    @Override
    public void onResume() {
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.resumeActivity(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onResume();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.endResumeTrace(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }
    @Override
    public void onStart() {
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.onStartTrace(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
        super.onStart();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.endStartTrace(getClass().getName());
//         BR-PERFORMANCE-AUTOTRACE
    }
    @Override
    public void onStop() {
        // Only onStop calls super first, and its trace call takes no class name.
        super.onStop();
        //         BR-PERFORMANCE-AUTOTRACE
ActivityInfo.stopActivity();
//         BR-PERFORMANCE-AUTOTRACE
    }


}
