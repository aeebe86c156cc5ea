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

import com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The start command's phone: the router stand-in as the Wi-Fi's DHCP gateway, the manifest's
 * launcher activity started, and each activity the app starts after it, on a back stack as a phone
 * keeps it: the one below is paused and stopped, and resumes with its result when the top finishes.
 * Each screen's visible text is printed and its picture saved under target/screens/. Not a test
 * (surefire's default includes skip it); run with -Dtest=AppLauncher. Options: -Drouter.type=RDK|INTEL|SBR,
 * -Drouter.options with further router.py options (e.g. "--captcha"), -Dlauncher.autoLogin=true for auto-login
 * left on by an earlier use, and -Dlauncher.steps with what a
 * user does, comma-separated: a view's text or #id to tap it, id=text to type into a field, back for
 * the back key, "wait N" to take N seconds, "home N" to leave the app in the background for N seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final long QUIET_MS = Long.getLong("launcher.quietMs", 2000);
    private int screen;
    private String lastShown;
    /** The back stack, top first, each with the intent that started it. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true); // frames follow the clock, so endless animations settle
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String steps = System.getProperty("launcher.steps", "");
        Deque<String> todo = new ArrayDeque<>(steps.isEmpty() ? Arrays.<String>asList() : Arrays.asList(steps.split(",")));
        SettingsTestSupport.startCloud();
        // An earlier use of the app that left "Log me in automatically" on
        new AppPreferences(app).setAutoLogin(Boolean.getBoolean("launcher.autoLogin"));
        String options = System.getProperty("router.options", "").trim();
        try (RouterStandIn router = RouterStandIn.start(System.getProperty("router.type", "RDK"),
                options.isEmpty() ? new String[0] : options.split("\\s+"))) {
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            long waitUntil = 0;
            while (true) {
                if (next != null) {
                    activity = start(next);
                }
                next = settle(activity);
                if (next != null) {
                    continue;
                }
                if (activity.isFinishing() && stack.size() > 1) {
                    activity = back();
                    continue;
                }
                show(activity);
                if (todo.isEmpty()) {
                    break;
                }
                if (act(activity, todo.peek())) {
                    todo.poll();
                    waitUntil = 0;
                } else if (waitUntil == 0) {
                    waitUntil = System.currentTimeMillis() + 120000; // as a user waits for it to show
                } else if (System.currentTimeMillis() > waitUntil) {
                    System.out.println("==> no \"" + todo.peek() + "\" on this screen");
                    break;
                }
            }
        }
    }

    /** Starts the intent's activity on top; the one below is paused and stopped, or ends if finishing. */
    private Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("==> starting " + type.getSimpleName());
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        while (!stack.isEmpty() && (clearTask || stack.peek().get().isFinishing())) {
            stack.pop().pause().stop().destroy();
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
        return stack.peek().get();
    }

    /** The top activity finished: it ends, and the one below gets its result and resumes. */
    private Activity back() {
        ActivityController<? extends Activity> top = stack.pop();
        Activity below = stack.peek().get();
        System.out.println("==> back to " + below.getClass().getSimpleName());
        top.pause(); // as on a phone: the top pauses before the one below comes back
        stack.peek().restart();
        try {
            shadowOf(below).receiveResult(top.get().getIntent(), shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: nothing to hand back
        }
        stack.peek().resume();
        top.stop().destroy();
        return below;
    }

    /** Runs the app's posted work until it starts another activity or its screen stays the same for a while. */
    private Intent settle(Activity activity) throws Exception {
        long quietUntil = System.currentTimeMillis() + QUIET_MS, giveUp = quietUntil + 120000;
        String last = "";
        while (System.currentTimeMillis() < Math.min(quietUntil, giveUp)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                show(activity);
                return next;
            }
            String now = text(activity);
            if (!now.equals(last)) {
                last = now;
                quietUntil = System.currentTimeMillis() + QUIET_MS;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Prints the screen and saves its picture, unless it is what was shown last. */
    private void show(Activity activity) throws Exception {
        String shown = activity + (activity.isFinishing() ? " (finishing)" : "") + text(activity);
        if (shown.equals(lastShown)) {
            return;
        }
        lastShown = shown;
        screen++;
        String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
        System.out.println("---- screen " + name + (activity.isFinishing() ? " (finishing)" : "") + " ----");
        View decor = activity.getWindow().getDecorView();
        System.out.print(text(activity));
        Dialog dialog = dialogOf(activity);
        View dialogView = dialog != null ? dialog.getWindow().getDecorView() : null;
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

    /** The visible text of the screen and its dialog, a line each. */
    private String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        print(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialogOf(activity);
        if (dialog != null) {
            out.append("  [dialog]\n");
            print(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private void print(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            out.append("  [web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("]\n");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean empty = text.getText().length() == 0;
            if (!empty || (view instanceof EditText && text.getHint() != null)) {
                out.append("  ").append(view instanceof EditText ? "[" + (empty ? text.getHint() : text.getText()) + "]" : text.getText()).append("\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Does one user step on the screen (or its dialog); false when nothing matches. */
    private boolean act(Activity activity, String step) {
        Dialog dialog = dialogOf(activity);
        if (step.trim().equals("back")) {
            System.out.println("==> pressing back");
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                activity.onBackPressed();
            }
            return true;
        }
        if (step.trim().matches("(wait|home) \\d+")) {
            long seconds = Long.parseLong(step.trim().substring(5));
            System.out.println("==> " + (step.startsWith("wait") ? "waiting " : "in the background for ") + seconds + " s");
            if (step.startsWith("home")) {
                stack.peek().pause().stop();
                ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
                stack.peek().restart().resume();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            }
            return true;
        }
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        int eq = step.indexOf('=');
        if (eq > 0) {
            int id = activity.getResources().getIdentifier(step.substring(0, eq), "id", activity.getPackageName());
            View field = id == 0 ? null : root.findViewById(id);
            if (field instanceof TextView && field.isShown()) {
                System.out.println("==> typing into " + step.substring(0, eq));
                ((TextView) field).setText(step.substring(eq + 1));
                return true;
            }
        } else {
            int id = step.startsWith("#") ? activity.getResources().getIdentifier(step.substring(1), "id", activity.getPackageName()) : 0;
            View target = id != 0 ? root.findViewById(id) : find(root, step.trim());
            if (target != null && target.isShown()) {
                System.out.println("==> tapping \"" + step.trim() + "\"");
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return true;
            }
        }
        return false;
    }

    /** The first shown view with this text, pages scrolled off to the side (a pager's) left out. */
    private View find(View view, String text) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (!view.isShown() || at[0] < 0 || at[0] >= view.getRootView().getWidth()) {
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
