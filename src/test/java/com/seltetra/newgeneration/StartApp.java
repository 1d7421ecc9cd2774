/*
 * Launches the app's activities one after another under Robolectric. It starts from the launcher
 * intent or from the explicit component given by -Dactivity. For each activity it idles the
 * looper, collects the visible texts, renders the decor view into a PNG, and then follows the next
 * explicit intent that the activity started, for up to eight screens. On the first screen only, if
 * a bridge page is present and -Dcall is set, it plays that page's handler call through
 * PagePlayer. Constants.URL is a shared static that is set before any activity is built.
 */
package com.seltetra.newgeneration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.seltetra.newgeneration.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way Android does, under Robolectric: the launcher activity (or the declared
 * activity named by -Dactivity, with -DdataStr as its "dataStr" extra), then each activity that the
 * shown one starts. Each screen is printed (activity and visible texts) and saved as a PNG in
 * target/screens. Robolectric runs no JavaScript: -Dcall and -Ddata play the first page's call of a
 * native handler through the JS bridge, and the answer is printed.
 * The web and API base (Constants.URL) is -Durl, by default a loopback address.
 * Run: mvn test -Dtest=StartApp [-Dactivity=.UI.LoginActivity] [-DdataStr=...] [-Dcall=... -Ddata=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This is set before the first activity is built so that the screen's code reads the
        // chosen base.
        Constants.URL = System.getProperty("url", "http://127.0.0.1:8080");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        } else {
            // A leading dot is resolved against the application package, so ".UI.LoginActivity"
            // becomes pkg + ".UI.LoginActivity"; any other name is used as given.
            intent = new Intent().setComponent(new ComponentName(pkg, name.startsWith(".") ? pkg + name : name));
            String dataStr = System.getProperty("dataStr");
            // Only a named activity gets the extra; the launcher intent is used unchanged.
            if (dataStr != null) {
                intent.putExtra("dataStr", dataStr);
            }
        }
        File dir = new File("screens");
        dir.mkdirs();
        // Stops after eight screens, or sooner when no launcher intent exists or the last screen
        // started no explicit activity.
        for (int n = 1; intent != null && n <= 8; n++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume, so any activity it
            // starts in those steps is already recorded.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Ten rounds of idling with a 30 ms sleep give work posted from other threads about
            // 300 ms to reach the main looper.
            for (int i = 0; i < 10; i++) { // pictures load on Glide's threads
                ShadowLooper.idleMainLooper();
                Thread.sleep(30);
            }
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            // Names run in order, for example "1-LoginActivity.png"; the folder is relative to the
            // working directory.
            File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
            save(root, png);
            // "(finished)" marks an activity that called finish during setup, as a splash screen
            // does when it hands over.
            System.out.println("screen " + n + ": " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
            System.out.println("  texts: " + texts);
            System.out.println("  picture: " + png.getPath());
            String call = System.getProperty("call");
            BridgeWebView page = PagePlayer.find(root);
            // The page is played only on the first screen, and only when both a handler name and a
            // bridge view exist.
            if (n == 1 && call != null && page != null) {
                PagePlayer.loaded(page);
                String answer = PagePlayer.call(page, call, System.getProperty("data", "{}"));
                System.out.println("  page calls " + call + ", native answers: " + answer);
            }
            // Each call pops the next intent that the activity started, in order; null means it
            // started nothing more.
            intent = shadowOf(activity).getNextStartedActivity();
            // Intents with no component, such as actions handled by the system, are printed and
            // skipped until an explicit intent or none remains.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("  asks the system: " + intent.getAction());
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out so that the printed list holds only real text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(View root, File png) throws Exception {
        // A fixed 720x1280 canvas keeps the pictures the same size whatever the emulated display
        // is.
        int width = 720, height = 1280;
        // The root is measured EXACTLY and laid out before drawing, because views that were never
        // measured draw with zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first keeps transparent areas from showing as transparent or black in
        // the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
