package com.norvavo.salesking.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Drives the start screens the way a user does, for the tests and for AppStart. */
public class Screens {

    /** Runs the main looper until the condition holds; the app's calls run on worker threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs the main looper until the app's worker threads have been idle for a while, so that what
     * a test started lands in that test and not in the next one (ServerTestRunner calls it).
     */
    public static void settle() {
        int[] quiet = {0};
        waitUntil(() -> (quiet[0] = working() ? 0 : quiet[0] + 1) >= 5);
    }

    private static boolean working() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getState() == Thread.State.RUNNABLE && (t.getName().startsWith("AsyncTask #") || t.getName().startsWith("pool-"))) {
                return true;
            }
        }
        return false;
    }

    /** The database cursors opened and not closed yet, as Robolectric's CloseGuard has them. */
    public static int openCursors() {
        Set<Throwable> open = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Throwable t : ShadowCloseGuard.getErrors()) {
            if (String.valueOf(t.getMessage()).contains("Cursor.close")) open.add(t);
        }
        return open.size();
    }

    /** The message of the latest dialog, if it is not a progress dialog. */
    public static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Fills the login form and taps login; the login screen is returned. */
    public static LoginActivity login(String company, String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.norvavo.salesking.R.id.etCompany)).setText(company);
        ((EditText) login.findViewById(com.norvavo.salesking.R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(com.norvavo.salesking.R.id.etPassword)).setText(password);
        login.findViewById(com.norvavo.salesking.R.id.btnLogin).performClick();
        return login;
    }

    /** The next screen the activity started, waiting for it. */
    public static Intent next(final Activity activity) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && !(((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
