/*
 * Tests the trainer and trainee logins from MainActivity's login fragments, and the two alarm
 * receivers that post new-message notifications, each test against a fresh WebApiStub. A login's
 * result is the Intent it starts, or null when it ends with a toast, and its extras and the values
 * it writes to MyPref are then checked. One helper holds the background tasks in a list so it can
 * run them one at a time and stop the API between them.
 */
package com.brilatra.tr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.brilatra.tr.egitmen.EgitmenActivity;
import com.brilatra.tr.kullanici.KullaniciActivity;
import com.brilatra.tr.objectadapter.AlarmReceiver;
import com.brilatra.tr.objectadapter.AlarmReceiverKursiyer;
import com.brilatra.tr.objectadapter.KursiyerObject;
import com.brilatra.tr.objectadapter.OtelObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The two logins and the new-message notifications, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    /**
     * Returns the started Intent, or null when the login ended with a toast.
     */
    private static Intent trainerLogin(String name, String pass) {
        return login(openMain(), R.id.menuEgitmen, R.id.userNameEditTextEgitmen,
                R.id.passwordEditTextEgitmen, R.id.registerSaveButtonEgitmen, name, pass);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void trainerLoginLoadsTheListsRemembersTheLoginAndOpensTheTrainerTabs() {
        // The trailing spaces in the name don't count: the Intent carries the name without them.
        Intent intent = trainerLogin("Deniz Arslan  ", "1111");
        assertEquals(EgitmenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Deniz Arslan", intent.getStringExtra("AntrenorAd"));
        assertEquals(1111, intent.getIntExtra("AntrenorId", 0));
        // Only this trainer's two trainees come back, with their fields read from the API.
        ArrayList<KursiyerObject> trainees = (ArrayList<KursiyerObject>) intent.getSerializableExtra("KursiyerList");
        assertEquals(2, trainees.size());
        assertEquals("Zeynep Çelik", trainees.get(0).getKursiyerAdiSoyadi());
        assertEquals(5321234, trainees.get(0).getKursiyerId());
        assertEquals(1, trainees.get(0).getSuKorkusu());
        assertEquals(3, ((ArrayList<OtelObject>) intent.getSerializableExtra("OtelList")).size());
        assertTrue(((ArrayList<String>) intent.getSerializableExtra("AntrenorList")).contains("Elif Kaya"));

        // The login remembers the name and the password, the latter as an int, in MyPref.
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        assertEquals("Deniz Arslan", pref.getString("AntrenorAd", ""));
        assertEquals(1111, pref.getInt("Sifre", 0));
    }

    @Test
    public void trainerLoginRefusesAWrongPasswordAnEmptyFieldAndNoNetwork() {
        // A wrong password, and one of eleven digits too long for an int, both end as a failed
        // login.
        assertNull(trainerLogin("Deniz Arslan", "2222"));
        assertEquals("Giriş Başarısız!", ShadowToast.getTextOfLatestToast());
        assertNull(trainerLogin("Deniz Arslan", "11111111111"));
        assertEquals("Giriş Başarısız!", ShadowToast.getTextOfLatestToast());

        // An empty field is caught with its own message.
        assertNull(trainerLogin("Deniz Arslan", ""));
        assertEquals("Tüm Alanları Doldurunuz!", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login shows the network toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(trainerLogin("Deniz Arslan", "1111"));
        assertEquals("İnternete Bağlı Değilsiniz!", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the trainer login, the web API going away after the given number of answers; returns the spinner. */
    private Dialog trainerLoginLosingTheApiAfter(int answers) {
        // Sending AsyncTasks to a list keeps each one queued until the loop runs it by hand.
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        View root = menu(openMain(), R.id.menuEgitmen);
        type(root, R.id.userNameEditTextEgitmen, "Deniz Arslan");
        type(root, R.id.passwordEditTextEgitmen, "1111");
        root.findViewById(R.id.registerSaveButtonEgitmen).performClick();
        // The progress dialog the tap showed, taken before any task runs.
        Dialog spinner = ShadowDialog.getLatestDialog();
        // Runs the given number of tasks with the API up, then stops it and runs one more, whose
        // request fails.
        for (int i = 0; i <= answers; i++) {
            if (i == answers) {
                api.stop();
            }
            tasks.remove(0).run();
            // Idling delivers each task's onPostExecute, which may queue the next request.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return spinner;
    }

    @Test
    public void trainerLoginEndsTheSpinnerAndSaysSoWhenAListFails() throws Exception {
        for (int answers = 1; answers <= 3; answers++) { // the hotel, the trainer, then the trainee list fails
            int toasts = ShadowToast.shownToastCount();
            assertFalse(trainerLoginLosingTheApiAfter(answers).isShowing());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.",
                    ShadowToast.getTextOfLatestToast());
            // The helper stopped the API, so each round starts a new one.
            startApi();
        }
    }

    @Test
    public void traineeLoginOpensTheTraineeTabsWithTheTrainee() {
        Intent intent = login(openMain(), R.id.menuKullanici, R.id.userNameEditTextKullanici,
                R.id.passwordEditTextKullanici, R.id.registerSaveButtonKullanici, "Ayşe Şahin", "5441122");
        assertEquals(KullaniciActivity.class.getName(), intent.getComponent().getClassName());
        // The trainee Intent carries the trainee's trainer and id.
        assertEquals("Ahmet Yılmaz", intent.getStringExtra("AntrenorAdi"));
        assertEquals(5441122, intent.getIntExtra("KursiyerId", 0));

        // Another trainee's id, and an id too long for an int, both fail.
        assertNull(login(openMain(), R.id.menuKullanici, R.id.userNameEditTextKullanici,
                R.id.passwordEditTextKullanici, R.id.registerSaveButtonKullanici, "Ayşe Şahin", "5337788"));
        assertEquals("Giriş Başarısız!", ShadowToast.getTextOfLatestToast());
        assertNull(login(openMain(), R.id.menuKullanici, R.id.userNameEditTextKullanici,
                R.id.passwordEditTextKullanici, R.id.registerSaveButtonKullanici, "Ayşe Şahin", "5441122334"));
        assertEquals("Giriş Başarısız!", ShadowToast.getTextOfLatestToast());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void receive(android.content.BroadcastReceiver receiver) {
        // Calls onReceive directly with an empty Intent, then settles so its request and any
        // notification finish.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent());
        settle();
    }

    @Test
    public void trainerAlarmNotifiesOnlyWhileTheRememberedTrainerHasUnreadMessages() {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // A remembered trainer without unread messages gets no notification.
        pref.edit().putString("AntrenorAd", "Elif Kaya").commit();
        receive(new AlarmReceiver());
        assertEquals(0, shadowOf(notifications()).size());

        pref.edit().putString("AntrenorAd", "Deniz Arslan").commit();
        receive(new AlarmReceiver());
        assertEquals(1, shadowOf(notifications()).size());
        // The notification's PendingIntent opens MainActivity.
        Intent open = shadowOf(shadowOf(notifications()).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void traineeAlarmNotifiesOnlyWhileTheRememberedTraineeHasUnreadMessages() {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The trainee receiver reads KursiyerId from MyPref instead of a name.
        pref.edit().putInt("KursiyerId", 5337788).commit();
        receive(new AlarmReceiverKursiyer());
        assertEquals(0, shadowOf(notifications()).size());

        pref.edit().putInt("KursiyerId", 5321234).commit();
        receive(new AlarmReceiverKursiyer());
        assertEquals(1, shadowOf(notifications()).size());
    }
}
