/*
 * Checks which paths DocActivity's file viewer opens. Each case builds a new activity, sets its
 * filePath field before onCreate runs, and reads the outcome from the viewer's children, from the
 * log under the tag SuperFileView2 and from the TbsReaderTemp folder in the cache dir. A local
 * file that opens shows a reader whose first child text is the file's name, its extension and its
 * byte size. A missing file and an http address leave the viewer empty and create no temp folder.
 * A zip file gets an empty reader and a "cannot open" log.
 */
package com.seltetra.newgeneration.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.View.SuperFileView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DocTest {
    private static File file(String name, String text) throws Exception {
        // The file goes in the app's files dir and is overwritten when it already exists.
        File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write(text.getBytes("UTF-8"));
        }
        return doc;
    }

    /** Starts the viewer on the path, set before it is created, as the activity's field. */
    private static SuperFileView2 open(String path) {
        ActivityController<DocActivity> c = Robolectric.buildActivity(DocActivity.class);
        if (path != null) {
            c.get().filePath = path;
        }
        // c.get() above returns the instance before setup, which is why the field can be set
        // before onCreate reads it.
        return c.setup().get().findViewById(R.id.mSuperFileView);
    }

    private static String shown(SuperFileView2 view) {
        // This relies on the reader being the viewer's first child and its first child being the
        // TextView.
        ViewGroup reader = (ViewGroup) view.getChildAt(0);
        return ((TextView) reader.getChildAt(0)).getText().toString();
    }

    @Test
    public void theViewerShowsItsLocalFilesAndSkipsAnAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File temp = new File(app.getCacheDir(), "TbsReaderTemp");
        // With no path set, the activity keeps its own default, which the first log line names.
        SuperFileView2 missing = open(null);
        assertEquals("its file is not on this device: nothing opened", 0, missing.getChildCount());
        assertTrue(ShadowLog.getLogsForTag("SuperFileView2").get(0).msg.contains("test.pptx"));
        assertFalse(temp.exists());

        // An http address is not downloaded: nothing is added and no temp folder is created.
        assertEquals(0, open("http://127.0.0.1:1/policy.pdf").getChildCount());
        assertFalse(temp.exists());

        // "PK..." is 5 bytes, so the caption reads "pptx, 5 bytes"; "%PDF-1.4" below is 8 bytes.
        assertEquals("slides.pptx\npptx, 5 bytes", shown(open(file("slides.pptx", "PK...").getPath())));
        // The temp folder appears only after a local file has opened.
        assertTrue(temp.isDirectory());
        assertEquals("policy.pdf\npdf, 8 bytes", shown(open(file("policy.pdf", "%PDF-1.4").getPath())));

        SuperFileView2 refused = open(file("photos.zip", "PK").getPath());
        // The zip gets a reader container with no children, and the second log under the tag
        // explains why.
        assertEquals(1, refused.getChildCount());
        assertEquals(0, ((ViewGroup) refused.getChildAt(0)).getChildCount());
        assertTrue(ShadowLog.getLogsForTag("SuperFileView2").get(1).msg.contains("cannot open"));
    }
}
