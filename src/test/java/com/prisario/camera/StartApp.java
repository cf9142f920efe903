package com.prisario.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.camera.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import download.Downloader;
import server.ContentServer;

/**
 * Starts the program as the launcher does: the manifest's App, then WelcomeActivity from a
 * MAIN/LAUNCHER intent with the permissions granted. The main looper runs, each screen a screen
 * starts is started in turn, until one stays. Its name, texts and the pictures it got from the
 * network are printed and it is drawn to a PNG in the build folder (target/start-screen.png). The
 * content server stand-in runs meanwhile, and the app's downloads are pointed at it. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (not a *Test, so `mvn verify` leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer();
        int port = server.start();
        System.setProperty(Downloader.CONTENT_SERVER_PORT, String.valueOf(port));
        System.out.println("Content server: http://127.0.0.1:" + port + "/ serving " + ContentServer.CONTENT);
        Application app = RuntimeEnvironment.getApplication();
        List<String> permissions = new ArrayList<>(List.of(WelcomeActivity.getPermission()));
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        shadowOf(app).grantPermissions(permissions.toArray(new String[0]));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("Starting " + app.getClass().getName() + " / " + WelcomeActivity.class.getName());
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().visible().get();
        // Up to 10 s of main-looper time and background work; a started screen is started in turn.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println(screen.getClass().getSimpleName() + " started " + next.getComponent().getClassName());
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().visible().get();
                i = 150;
            }
        }

        System.out.println("Showing: " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
        View root = screen.getWindow().getDecorView();
        System.out.println("Texts: " + texts(root, new ArrayList<>()));
        System.out.println("Pictures from the network: " + pictures(root, new ArrayList<>()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }

        int width = 1080;
        int height = 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            // The dialog's window over a dimmed screen, centred.
            canvas.drawColor(0x99000000);
            View top = dialog.getWindow().getDecorView();
            top.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            canvas.translate((width - top.getMeasuredWidth()) / 2f, (height - top.getMeasuredHeight()) / 2f);
            top.draw(canvas);
        }
        // Next to test-classes: target/start-screen.png
        File classFile = new File(StartApp.class.getResource("StartApp.class").toURI());
        File png = new File(classFile.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to " + png);
        server.stop();
    }

    /** The URLs of the pictures shown that Glide loaded over HTTP. */
    private static List<String> pictures(View view, List<String> out) {
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (view instanceof ImageView && request != null && ((com.bumptech.glide.request.Request) request).isComplete()) {
            String model = request.toString().replaceAll(".*model=(.*?), transcodeClass.*", "$1");
            if (model.startsWith("http")) {
                out.add(model);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pictures(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
