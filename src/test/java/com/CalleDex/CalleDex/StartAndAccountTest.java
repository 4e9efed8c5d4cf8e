package com.CalleDex.CalleDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** Issue 8: start, sign-in and account. */
public class StartAndAccountTest extends AppTest {

    @Test
    public void startWithNobodyStoredOpensLogin() {
        Activity first = launch();
        assertTrue(first instanceof Screen_Login);
        assertEquals(string(R.string.str_login_email_blank_error), tapForAlert(first, R.id.btn_signin));
    }

    @Test
    public void clientAddedByTrainerSignsInWithMailedPassword() throws Exception {
        org.json.JSONObject trainer = newTrainer(email("t"), "secret1");
        String mail = email("c");
        String password = newClient(trainer, mail, "Cora");
        Activity home = signIn("Client", mail, password);
        assertTrue(home instanceof Screen_Home);
    }
}
