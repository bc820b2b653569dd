package com.brilatra.tr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiStub;

/**
 * Test helpers: each test gets a fresh web API stand-in, reached over https through the JVM's proxy
 * setting as the README's start command does (a plain http request reaches no server), and opens
 * screens the way the app itself joins them.
 */
public abstract class AppTestSupport {

    protected WebApiStub api;

    @Before
    public void startApi() throws Exception {
        api = WebApiStub.start(0);
        api.proxyHttpsOfThisJvm();
    }

    /** Restarts the stand-in with the seed and these lines added to it. */
    protected void seedAlso(String lines) throws Exception {
        api.stop();
        Path seed = Files.createTempFile("seed", ".txt");
        Files.writeString(seed, Files.readString(Path.of(WebApiStub.DEFAULT_SEED)) + lines + "\n");
        api = WebApiStub.start(0, seed);
        api.proxyHttpsOfThisJvm();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the condition holds; background requests run meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until every AsyncTask started so far has run, its onPostExecute included. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle(); // runs pending clicks first: they may start tasks
        final boolean[] done = new boolean[1];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
    }

    /** Asks the stand-in directly, for checking what the app wrote. */
    protected JSONObject ask(String script, String query) throws Exception {
        URL url = new URL("http://127.0.0.1:" + api.port() + "/api/" + script + ".php?" + query);
        try (InputStream in = url.openConnection(java.net.Proxy.NO_PROXY).getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The date as the app writes it: dd-MM-yyyy. */
    protected static String date(Calendar c) {
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /** Today moved by the given days, as the app writes it. */
    protected static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return date(c);
    }

    protected static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    protected static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a menu button of MainActivity and returns the fragment's view. */
    protected static View menu(MainActivity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Logs in on the given login fragment and returns the Intent it starts (null if none). */
    protected static Intent login(MainActivity main, int menuId, int nameId, int passId, int buttonId,
            String name, String pass) {
        View root = menu(main, menuId);
        type(root, nameId, name);
        type(root, passId, pass);
        int toasts = ShadowToast.shownToastCount();
        root.findViewById(buttonId).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                || ShadowToast.shownToastCount() > toasts);
        return started[0];
    }

    /** Logs a trainer in and opens EgitmenActivity from the Intent the login started. */
    protected static TabActivity trainer(String name, String pass) {
        Intent intent = login(openMain(), R.id.menuEgitmen, R.id.userNameEditTextEgitmen,
                R.id.passwordEditTextEgitmen, R.id.registerSaveButtonEgitmen, name, pass);
        return Robolectric.buildActivity(com.brilatra.tr.egitmen.EgitmenActivity.class, intent).setup().get();
    }

    /** Logs a trainee in and opens KullaniciActivity from the Intent the login started. */
    protected static TabActivity trainee(String name, String id) {
        Intent intent = login(openMain(), R.id.menuKullanici, R.id.userNameEditTextKullanici,
                R.id.passwordEditTextKullanici, R.id.registerSaveButtonKullanici, name, id);
        return Robolectric.buildActivity(com.brilatra.tr.kullanici.KullaniciActivity.class, intent).setup().get();
    }

    /** Opens a tab's activity from the Intent its TabActivity recorded, as the device would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T tab(TabActivity host, String tag) throws Exception {
        TabHost tabHost = host.getTabHost();
        Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
