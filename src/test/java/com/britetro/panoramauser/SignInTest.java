/*
 * Drives the splash screen through sign-in attempts and then checks what followed: which activity
 * was started, the values saved through AppUtils, and a movie row read back through the database
 * DAO. The second test expects no started activity, the enter-account message and no saved user
 * name.
 */
package com.britetro.panoramauser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.britetro.panoramauser.activities.HomeActivity;
import com.britetro.panoramauser.activities.SplashScreen;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import flash.pro.v5.R;

/** Sign-in stores the account, loads the lists and opens the home screen; else it stays. */
public class SignInTest extends AppTestBase {

    @Test
    public void rightAccountStoresItLoadsListsAndOpensHome() {
        Intent next = signIn("demo", "demo1234");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo", AppUtils.getString("username"));
        assertEquals("2027-12-31", AppUtils.getString("exp_date"));
        assertEquals("0", AppUtils.getString("is_trial"));
        assertEquals("Movie A", AppDatabase.getInstance(app()).appDao().getMovie("501").name);

        // A stored account goes straight on, without typing.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The check passes once the relaunched splash screen has started any activity; which
        // activity it is does not matter here.
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 10_000);
    }

    @Test
    public void wrongAccountAndEmptyFieldStayWithAMessage() {
        assertNull(signIn("demo", "wrong"));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.sign_in).performClick();
        assertEquals(splash.getString(R.string.enter_account),
                ((TextView) splash.findViewById(R.id.message)).getText().toString());
        // After the failed attempts, the user name reads back as an empty string, meaning nothing
        // was saved.
        assertEquals("", AppUtils.getString("username"));
    }
}
