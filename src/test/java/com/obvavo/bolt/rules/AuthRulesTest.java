package com.obvavo.bolt.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.AuthActivity;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.fragments.auth.CreatePasswordFragment;
import com.obvavo.bolt.viewmodels.AuthViewModel;
import com.obvavo.bolt.viewmodels.AuthViewModel.ValidationError;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.SiphonStandInServer;

/** The rules under sign in and sign up. */
public class AuthRulesTest extends AppTestCase {
    /**
     * Moves the view model's calendar back by years, then by days. As the cases below show, 18
     * years and -1 day passes, while 18 years and +1 day is one day short and gives UnderAge.
     */
    private static HashSet<ValidationError> signUpErrors(String email, String repeated, int years, int days) {
        AuthViewModel vm = new AuthViewModel();
        vm.setUsername(email);
        vm.setConfirmUsername(repeated);
        vm.getCalendar().add(Calendar.YEAR, -years);
        vm.getCalendar().add(Calendar.DAY_OF_MONTH, days);
        return vm.checkSignUpError();
    }

    @Test
    public void signUpChecksEmailFormatMatchAndAge() {
        assertEquals(EnumSet.of(ValidationError.None), signUpErrors("cara@example.com", "cara@example.com", 18, -1));
        assertEquals(EnumSet.of(ValidationError.UnderAge), signUpErrors("cara@example.com", "cara@example.com", 18, 1));
        assertEquals(EnumSet.of(ValidationError.EmailsDoNotMatch), signUpErrors("cara@example.com", "cora@example.com", 30, 0));
        // All three errors come back together, so checkSignUpError collects every failing rule
        // rather than stopping at the first.
        assertEquals(EnumSet.of(ValidationError.InvalidEmail, ValidationError.EmailsDoNotMatch, ValidationError.UnderAge),
                signUpErrors("cara.example.com", "cara@example.com", 0, 0));
    }

    @Test
    public void passwordRulesShowInTheChecksAndEnableSave() {
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new CreatePasswordFragment()).commitNow();
        // Idles the main looper so the fragment finishes binding before its views and view model
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        AuthViewModel vm = ViewModelProviders.of(activity).get(AuthViewModel.class);
        int[] checks = {R.id.checkUppercase, R.id.checkLowercase, R.id.checkOneNumber, R.id.checkOneSpecial, R.id.checkLength};
        String[] passwords = {"Secret#99", "secret#99", "SECRET#99", "Secret#ab", "Secret99", "Sec#9", "Secret#99Secret#99"};
        // Each string gives the visibility of the views in checks order, with V for visible and -
        // for not. Only the first password shows all five.
        String[] shown = {"VVVVV", "-VVV-", "V-VV-", "VV-V-", "VVV--", "VVVV-", "VVVV-"};

        EditText password = activity.findViewById(R.id.password);
        EditText confirm = activity.findViewById(R.id.confirmPassword);
        for (int i = 0; i < passwords.length; i++) {
            password.setText(passwords[i]);
            confirm.setText(passwords[i]);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder seen = new StringBuilder();
            for (int check : checks) seen.append(activity.findViewById(check).getVisibility() == View.VISIBLE ? 'V' : '-');
            assertEquals(passwords[i], shown[i], seen.toString());
            // The Save button is enabled only for the first password, whose pattern is VVVVV.
            assertEquals(passwords[i], i == 0, vm.isSaveButtonEnabled());
        }

        password.setText("Secret#99");
        confirm.setText("Secret#98");
        // No looper idle precedes these asserts, so they rely on the view model being updated
        // during setText itself.
        assertEquals("Secret#99", vm.getPassword());
        // With the confirmation differing from the password, Save stays disabled.
        assertFalse(vm.isSaveButtonEnabled());
    }

    @Test
    public void registerRefusalWithoutReadableMessageFallsBack() throws Exception {
        int port = server.port();
        server.stop();
        // A one-element array lets the handler lambda read the body that the test swaps later.
        String[] body = {"<html>Bad Gateway</html>"};
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path gets a 502 carrying the current body[0].
        refusing.createContext("/", ex -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(502, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        refusing.start();
        try {
            // An HTML body holds no readable message, so Register reports its fixed fallback text.
            assertEquals("Registration error. Please try again.", register());
            body[0] = "{\"error\": \"taken\"}";
            // With a JSON body carrying an error field, the error callback is still called, but
            // with null.
            assertNull(register());
        } finally {
            refusing.stop(0);
            server = SiphonStandInServer.start(port);
        }
    }

    /**
     * A success callback throws, so a registration that succeeds fails the test.
     */
    private String register() throws InterruptedException {
        // The "unset" sentinel lets waitFor tell a null error message apart from a callback that
        // has not run yet.
        String[] message = {"unset"};
        UserController.Companion.getInstance().Register("cara@example.com", "Secret#99", DEVICE_ID, 1.0, 1.0, "04/12/1990",
                () -> { throw new AssertionError("registered"); },
                error -> { message[0] = error; return kotlin.Unit.INSTANCE; });
        waitFor(() -> !"unset".equals(message[0]));
        return message[0];
    }
}
