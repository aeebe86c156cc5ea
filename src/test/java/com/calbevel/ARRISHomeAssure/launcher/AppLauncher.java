package com.calbevel.ARRISHomeAssure.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The start command's phone: the router stand-in as the Wi-Fi's DHCP gateway, the manifest's
 * launcher activity started, and each activity the app starts after it. Each screen's visible text
 * is printed and its picture saved under target/screens/. Not a test (surefire's default includes
 * skip it); run with -Dtest=AppLauncher. Options: -Drouter.type=RDK|INTEL|SBR, and -Dlauncher.steps
 * with what a user does, comma-separated: a view's text or #id to tap it, id=text to type into a field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final long QUIET_MS = Long.getLong("launcher.quietMs", 6000);
    private int screen;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String steps = System.getProperty("launcher.steps", "");
        Deque<String> todo = new ArrayDeque<>(steps.isEmpty() ? Arrays.<String>asList() : Arrays.asList(steps.split(",")));
        int cloudPort;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            cloudPort = s.getLocalPort();
        }
        Process cloud = new ProcessBuilder("python3", "stubs/cloud/cloud.py", String.valueOf(cloudPort))
                .redirectErrorStream(true).redirectOutput(new File("target/cloud.log")).start();
        com.calbevel.ARRISHomeAssure.account.CloudAccountManager.cloudApiUrl = "http://127.0.0.1:" + cloudPort + "/cpe/prod";
        try (RouterStandIn router = RouterStandIn.start(System.getProperty("router.type", "RDK"))) {
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            while (true) {
                if (next != null) {
                    activity = start(next);
                }
                next = settle(activity);
                if (next != null) {
                    continue;
                }
                show(activity);
                if (todo.isEmpty() || !act(activity, todo.poll())) {
                    break;
                }
            }
        } finally {
            cloud.destroy();
        }
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("==> starting " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the app's posted work until it starts another activity or stays quiet for a while. */
    private Intent settle(Activity activity) throws Exception {
        long quietUntil = System.currentTimeMillis() + QUIET_MS;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                show(activity);
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        screen++;
        String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
        System.out.println("---- screen " + name + (activity.isFinishing() ? " (finishing)" : "") + " ----");
        View decor = activity.getWindow().getDecorView();
        print(decor);
        Dialog dialog = dialogOf(activity);
        View dialogView = dialog != null ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("  [dialog]");
            print(dialogView);
        }
        int w = Math.max(decor.getWidth(), 320), h = Math.max(decor.getHeight(), 480);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialogView != null && dialogView.getWidth() > 0) {
            canvas.drawColor(0x80000000);
            canvas.translate((w - dialogView.getWidth()) / 2f, (h - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture " + file + ")");
    }

    /** The newest dialog showing on this activity. */
    private Dialog dialogOf(Activity activity) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == activity) {
                found = dialog;
            }
        }
        return found;
    }

    private void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("  [web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean empty = text.getText().length() == 0;
            if (!empty || (view instanceof EditText && text.getHint() != null)) {
                System.out.println("  " + (view instanceof EditText ? "[" + (empty ? text.getHint() : text.getText()) + "]" : text.getText()));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Does one user step on the screen (or its dialog); false when nothing matches. */
    private boolean act(Activity activity, String step) {
        Dialog dialog = dialogOf(activity);
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        int eq = step.indexOf('=');
        if (eq > 0) {
            int id = activity.getResources().getIdentifier(step.substring(0, eq), "id", activity.getPackageName());
            View field = id == 0 ? null : root.findViewById(id);
            if (field instanceof TextView) {
                System.out.println("==> typing into " + step.substring(0, eq));
                ((TextView) field).setText(step.substring(eq + 1));
                return true;
            }
        } else {
            int id = step.startsWith("#") ? activity.getResources().getIdentifier(step.substring(1), "id", activity.getPackageName()) : 0;
            View target = id != 0 ? root.findViewById(id) : find(root, step.trim());
            if (target != null) {
                System.out.println("==> tapping \"" + step.trim() + "\"");
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return true;
            }
        }
        System.out.println("==> no \"" + step + "\" on this screen");
        return false;
    }

    private View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
