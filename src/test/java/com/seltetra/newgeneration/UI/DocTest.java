package com.seltetra.newgeneration.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.View.SuperFileView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DocTest {
    @Test
    public void theViewerHandsALocalFileToTheReaderAndSkipsAnAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File temp = new File(app.getCacheDir(), "TbsReaderTemp");
        DocActivity a = Robolectric.buildActivity(DocActivity.class).setup().get();
        SuperFileView2 view = a.findViewById(R.id.mSuperFileView);
        assertFalse("its file is not on this device: nothing opened", temp.exists());

        a.filePath = "http://127.0.0.1:1/policy.pdf";
        view.show();
        assertFalse(temp.exists());

        File doc = new File(app.getFilesDir(), "policy.pdf");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }
        a.filePath = doc.getPath();
        view.show();
        assertTrue(temp.isDirectory());
        // the served X5 SDK has no file reader engine here: the view stays empty, nothing fails
        assertEquals(0, view.getChildCount());
    }
}
