/*
 * Runs the app interactively under Robolectric: main runs this class's single test through
 * JUnitCore so that the runner sets up the Android environment, and run loops over one user
 * command at a time. Each round settles the driver, echoes toasts not yet shown, prints the top
 * window's view tree while collecting its clickable views into taps, then reads and runs one
 * command against the driver. Tap numbers index the list filled by the latest print, so they hold
 * only until the next prompt. A command that throws prints its error and the loop goes on.
 */
package com.lanlevel.lqbsign;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app from SplashAty under Robolectric against the server that Config.getServer()
 * names, prints each screen (every clickable view with a number) and every toast, and reads a
 * user's commands from standard input (see USAGE and README). The screen is tall enough to show a
 * list of five rows whole. Run by `mvn -q test-compile && mvn -q exec:exec@launch` (see README: two
 * Maven runs, since the build step would swallow piped input). Native graphics, so that what is
 * drawn (a signature on the pad) reaches the bitmaps that the app saves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final String USAGE = "commands: tap N | click ID | type ID TEXT | drag ID X1 Y1 X2 Y2 | back"
            + " | wait SECONDS | answer [PATH] | open .aty.Name [KEY=VALUE ...] | quit";

    public static void main(String[] args) {
        // Failures are only printed; the process exits with status 0 whether or not the test
        // failed.
        for (Failure f : JUnitCore.runClasses(AppLauncher.class).getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(0);
    }

    /**
     * Clickable views in the order print reached them, so "tap N" clicks the view printed as #N.
     */
    private final List<View> taps = new ArrayList<>();

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver().grantAll();
        driver.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // How many of the shown toasts have been echoed; each round prints only those from this
        // index on, so every toast appears once.
        int toasts = 0;
        while (true) {
            driver.settle();
            List<Toast> shown = shadowOf(driver.app).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                System.out.println("[toast] " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
            }
            if (driver.current() == null) {
                System.out.println("== the app closed its last screen");
                return;
            }
            System.out.println("== " + driver.current().getClass().getSimpleName());
            taps.clear();
            print(driver, window(driver));
            System.out.print("> ");
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) {
                return;
            }
            // Splits on runs of spaces; "type" splits again with a limit of 3 so the typed text
            // keeps its inner spaces, e.g. "type note a  b" types "a  b".
            String[] cmd = line.trim().split(" +");
            try {
                // getIdentifier gives 0 for an unknown name, so click, type and drag then fail in
                // driver.view with an AssertionError, which the catch below prints.
                int id = cmd.length > 1 ? driver.app.getResources().getIdentifier(cmd[1], "id", driver.app.getPackageName()) : 0;
                switch (cmd[0]) {
                    case "tap":
                        taps.get(Integer.parseInt(cmd[1])).performClick();
                        break;
                    case "click":
                        driver.click(id);
                        break;
                    case "type":
                        String[] typed = line.trim().split(" +", 3);
                        driver.type(id, typed.length > 2 ? typed[2] : "");
                        break;
                    case "drag":
                        driver.drag(driver.view(id), Float.parseFloat(cmd[2]), Float.parseFloat(cmd[3]),
                                Float.parseFloat(cmd[4]), Float.parseFloat(cmd[5]));
                        break;
                    case "back":
                        driver.current().onBackPressed();
                        break;
                    case "wait":
                        // Each second is ten 100 ms steps: a real sleep lets background threads
                        // work, the main looper's clock moves 100 ms, the driver settles and a
                        // frame is drawn; "wait 3" makes 30 steps.
                        for (int i = 0; i < 10 * Integer.parseInt(cmd[1]); i++) {
                            Thread.sleep(100);
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                            driver.settle();
                            frame(driver);
                        }
                        break;
                    case "answer":
                        // With a path the picker is answered RESULT_OK with that file's Uri; with
                        // none, RESULT_CANCELED and no data.
                        driver.answer(cmd.length > 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                                cmd.length > 1 ? new Intent().setData(Uri.fromFile(new File(cmd[1]))) : null);
                        break;
                    case "open":
                        // The class name is the package name plus the argument, so ".aty.MainAty"
                        // names the aty package's MainAty.
                        Intent intent = new Intent().setComponent(new ComponentName(driver.app, driver.app.getPackageName() + cmd[1]));
                        for (int i = 2; i < cmd.length; i++) {
                            // Splits at the first '=', so values may contain '='; an argument
                            // without '=' makes substring(0, -1) throw, which the catch prints.
                            intent.putExtra(cmd[i].substring(0, cmd[i].indexOf('=')), cmd[i].substring(cmd[i].indexOf('=') + 1));
                        }
                        driver.open(intent);
                        break;
                    default:
                        System.out.println(USAGE);
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e);
            }
        }
    }

    /** The showing dialog's window, else the top screen's. */
    private static View window(AppDriver driver) {
        Dialog dialog = driver.dialog();
        return (dialog != null ? dialog.getWindow() : driver.current().getWindow()).getDecorView();
    }

    /** Draws the top window as a display does, which runs the animations that scroll its views. */
    private static void frame(AppDriver driver) {
        View root = window(driver);
        // Bitmap.createBitmap rejects a zero width or height, so a window not yet laid out is
        // skipped.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private void print(AppDriver driver, View v) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return; // hidden, or off the screen (a pager's other pages, scrolled or pushed out of sight)
        }
        // Only ids whose top byte is 0x7f, the app's own resources, get a name; framework and
        // generated ids print without one.
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? driver.app.getResources().getResourceEntryName(v.getId()) : null;
        String tap = v.isClickable() ? "#" + taps.size() + " " : "";
        if (v.isClickable()) {
            taps.add(v);
        }
        String text = null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            text = t.getText().toString();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
        }
        // A line is printed for a view with non-empty text, for a named text view even if empty,
        // or for any clickable view; a clickable view with neither text nor name shows its class,
        // such as <ImageView>.
        if (text != null && (!text.isEmpty() || name != null) || !tap.isEmpty()) {
            System.out.println("  " + tap + (name == null ? "" : "[" + name + "] ")
                    + (text == null ? (name == null ? "<" + v.getClass().getSimpleName() + ">" : "") : text.replace('\n', ' ')));
        }
        // Depth-first in child order, which fixes the numbering that tap relies on.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(driver, ((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
