/*
 * Drives the incident report screen end to end against a local GreenMail SMTP server: the main
 * screen's telephone button opens IncidentActivity, an empty report is refused with a toast, two
 * images come back through a faked picker result, and a filled report is sent. The message the
 * server receives is then checked for its subject, its recipient, a body holding the registered
 * name, phone and report text, and one attachment per image carrying exactly that image's bytes.
 */
package com.evnero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.evnero.app.Config;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IncidentTest extends AppHarness {

    @Test
    public void reportWithTwoImagesIsMailedAndTheScreenCloses() throws Exception {
        // dynamicPort lets GreenMail take a free port, so the test does not depend on a fixed SMTP
        // port being available.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        try {
            // The account uses Config's address and password, so the app's login succeeds, and
            // mail to that address is what the recipient check below reads.
            smtp.setUser(Config.EMAIL, Config.EMAIL, Config.PASSWORD);
            // SendMail's own comment: the first default session of the process fixes its settings
            Properties props = new Properties();
            props.put("mail.smtp.host", "127.0.0.1");
            props.put("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
            // With auth on, each send must log in, and the authenticator below answers with the
            // same credentials the GreenMail account accepts.
            props.put("mail.smtp.auth", "true");
            Session.getDefaultInstance(props, new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(Config.EMAIL, Config.PASSWORD);
                }
            });

            registered("9000000050");
            offline();
            // next checks that the started intent names IncidentActivity and then creates and
            // resumes it.
            Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.telephonebtn).performClick();
            final IncidentActivity incident = next(IncidentActivity.class);
            incident.findViewById(R.id.send).performClick();
            assertEquals("Please describe the incident", ShadowToast.getTextOfLatestToast());

            // The attach button starts an activity for result; its intent is kept so the picker's
            // answer can be delivered back against it.
            incident.findViewById(R.id.attach).performClick();
            Intent pick = shadowOf(incident).getNextStartedActivityForResult().intent;
            byte[][] images = {{1, 2, 3}, {4, 5, 6, 7}};
            Uri first = Uri.parse("content://gallery.example/picked/1"), second = Uri.parse("content://gallery.example/picked/2");
            // Each content URI is registered with its bytes, so reading the picked images through
            // the content resolver yields {1, 2, 3} and {4, 5, 6, 7}.
            shadowOf(app().getContentResolver()).registerInputStream(first, new ByteArrayInputStream(images[0]));
            shadowOf(app().getContentResolver()).registerInputStream(second, new ByteArrayInputStream(images[1]));
            // A multiple selection arrives as ClipData with one item per image, first then second,
            // and the attachment names checked below follow this order.
            ClipData picked = ClipData.newRawUri("images", first);
            picked.addItem(new ClipData.Item(second));
            Intent result = new Intent();
            result.setClipData(picked);
            shadowOf(incident).receiveResult(pick, Activity.RESULT_OK, result);

            ((EditText) incident.findViewById(R.id.report)).setText("Tree fallen on the main road");
            incident.findViewById(R.id.send).performClick();
            // The main looper is run until the screen finishes itself, up to 30 s, so work posted
            // back after the send gets to run.
            idleUntil(incident::isFinishing);
            assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());

            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("Incident Report", mail.getSubject());
            assertEquals(Config.EMAIL, mail.getAllRecipients()[0].toString());
            Multipart parts = (Multipart) mail.getContent();
            String body = (String) parts.getBodyPart(0).getContent();
            assertTrue(body, body.contains("Tester") && body.contains("9000000050") && body.contains("Tree fallen on the main road"));
            // Three parts: the text body, then the two images.
            assertEquals(3, parts.getCount());
            for (int i = 0; i < 2; i++) {
                // Attachments are numbered from zero in pick order: IncidentFile0.jpg must hold
                // the first image and IncidentFile1.jpg the second, compared byte for byte.
                assertEquals("IncidentFile" + i + ".jpg", parts.getBodyPart(i + 1).getFileName());
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                parts.getBodyPart(i + 1).getDataHandler().writeTo(content);
                assertArrayEquals(images[i], content.toByteArray());
            }
        } finally {
            // Stopping in finally frees the server's port even when an assertion fails.
            smtp.stop();
        }
    }
}
