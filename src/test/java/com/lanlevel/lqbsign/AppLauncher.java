package com.lanlevel.lqbsign;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Launches the app from SplashAty under Robolectric against the server that Config.getServer()
 * names, prints each screen, and reads a user's commands from standard input:
 * click ID | type ID TEXT | back | wait SECONDS | answer (cancels an outside picker) | quit.
 * Run by `mvn -q test-compile && mvn -q exec:exec@launch` (see README: two Maven runs, since the
 * build step would swallow piped input).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    public static void main(String[] args) {
        for (Failure f : JUnitCore.runClasses(AppLauncher.class).getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver().grantAll();
        driver.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String lastToast = null;
        while (true) {
            driver.settle();
            if (driver.toast() != null && !driver.toast().equals(lastToast)) {
                lastToast = driver.toast();
                System.out.println("[toast] " + lastToast);
            }
            System.out.println("== " + driver.current().getClass().getSimpleName());
            View root = driver.dialog() != null ? driver.dialog().getWindow().getDecorView()
                    : driver.current().getWindow().getDecorView();
            print(driver, root);
            System.out.print("> ");
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) {
                return;
            }
            String[] cmd = line.trim().split(" ", 3);
            try {
                int id = cmd.length > 1 ? driver.app.getResources().getIdentifier(cmd[1], "id", driver.app.getPackageName()) : 0;
                switch (cmd[0]) {
                    case "click":
                        driver.click(id);
                        break;
                    case "type":
                        driver.type(id, cmd.length > 2 ? cmd[2] : "");
                        break;
                    case "back":
                        driver.current().onBackPressed();
                        break;
                    case "wait":
                        Thread.sleep(1000L * Integer.parseInt(cmd[1]));
                        break;
                    case "answer":
                        driver.answer(android.app.Activity.RESULT_CANCELED, null);
                        break;
                    default:
                        System.out.println("commands: click ID | type ID TEXT | back | wait SECONDS | answer | quit");
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e);
            }
        }
    }

    private static void print(AppDriver driver, View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? driver.app.getResources().getResourceEntryName(v.getId()) : null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
            if (!text.isEmpty() || name != null) {
                System.out.println("  " + (name == null ? "" : "[" + name + "] ") + text.replace('\n', ' '));
            }
        } else if (name != null && v.isClickable()) {
            System.out.println("  [" + name + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(driver, ((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
