/*
 * AsyncTask that sends one HTML email over SMTP with any number of file attachments. onPreExecute
 * shows a non-cancelable progress dialog on the UI thread, doInBackground builds and sends the
 * message off the UI thread, and onPostExecute dismisses the dialog, shows a toast and finishes
 * the activity held in IncidentActivity.inccall. The constructor takes the recipient, subject,
 * HTML body and a list of file paths. A separate static helper builds and sends a plain-text
 * message with a single attachment.
 */
package com.evnero.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evnero.IncidentActivity;
import com.evnero.app.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendMail extends AsyncTask<Void, Void, Void> {
    //Declaring Variables
    private Context context;
    private Session session;
    /**
     * Paths of the files to attach; the constructor replaces this list with the caller's.
     */
    ArrayList<String> file = new ArrayList<>();
    private String email;
    private String subject;
    private String message;
    private ProgressDialog progressDialog;


    //Class Constructor
    public SendMail(Context context, String email, String subject, String message,ArrayList<String> file){
        //Initializing variables
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.message = message;
        this.file = file;
    }
    /**
     * Independent of the task's fields: it builds a message with a text/plain body and one
     * attachment named after the file, sends it at once through Transport.send, and returns the
     * sent message. A MessagingException from building or sending propagates to the caller.
     */
    public static MimeMessage createEmailWithAttachment(String to, String from,
                                                        String subject, String bodyText, File file)
            throws MessagingException {

        Properties props = new Properties();
        // getDefaultInstance returns the shared default session, creating it only on the first
        // call; later calls get that same session whatever properties they pass.
        Session session = Session.getDefaultInstance(props, null);

        MimeMessage email = new MimeMessage(session);

        email.setFrom(new InternetAddress(from));
        email.addRecipient(javax.mail.Message.RecipientType.TO,
                new InternetAddress(to));
        email.setSubject(subject);

        // text part
        MimeBodyPart textPart = new MimeBodyPart();

        textPart.setContent(bodyText, "text/plain");
        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(textPart);

        // attachment part
        MimeBodyPart imagePart = new MimeBodyPart();

        FileDataSource fds =
                new FileDataSource(file);
        imagePart.setDataHandler(new DataHandler(fds));
        imagePart.setFileName(file.getName());

        multipart.addBodyPart(imagePart);
        email.setContent(multipart);
        Transport.send(email);
        return email;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If the context cannot host a window, show throws; the task then runs without a dialog
        // and progressDialog stays null, which onPostExecute checks for.
        try{
            //show a progress dialog while the message is being sent
            progressDialog = ProgressDialog.show(context, "Sending message", "Please wait...", false, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try{
            if(progressDialog!=null)
                progressDialog.dismiss();
            progressDialog = null;
        }catch (Exception e){
            e.printStackTrace();
        }


        //Showing a success message
        Toast.makeText(context, "Message Sent", Toast.LENGTH_LONG).show();
        // Reads the static IncidentActivity.inccall, so that field must hold an activity before
        // this task runs.
        IncidentActivity.inccall.finish();

    }

    @Override
    protected Void doInBackground(Void... params) {
        // Implicit SSL on port 465: the SSL socket factory wraps the connection in TLS from the
        // start, and auth=true makes the session ask the authenticator below for the Config
        // credentials.
        Properties props = new Properties();
                props.put("mail.smtp.host", "mail.cp-47.webhostbox.net");
        props.put("mail.smtp.socketFactory.port", "465");
        props.put("mail.smtp.socketFactory.class",
        "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", "465");
        // Because this is the shared default session, these properties and this authenticator take
        // effect only if no default session existed yet.
        session = Session.getDefaultInstance(props,
                new Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(Config.EMAIL, Config.PASSWORD);
                    }
                });

        try {
            final MimeMessage mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress(Config.EMAIL));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(subject);

            MimeBodyPart messageBodyPart = new MimeBodyPart();
            // The body goes out as HTML in UTF-8, unlike the plain-text body of
            // createEmailWithAttachment.
            messageBodyPart.setContent(message,"text/html;charset=UTF-8");
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);
            // Each path becomes one attachment part; an empty list sends only the body.
            for(int i=0;i<file.size();i++){
                messageBodyPart = new MimeBodyPart();
                File fileObj = new File(file.get(i));
                FileDataSource fds =
                        new FileDataSource(fileObj);
                messageBodyPart.setDataHandler(new DataHandler(fds));
                int getlen = file.get(i).length();
                // Keeps the last four characters as the extension: "/files/photo.jpg" at index 0
                // becomes "IncidentFile0.jpg", while "x.jpeg" gives "IncidentFile0jpeg". A path
                // shorter than four characters makes substring throw
                // StringIndexOutOfBoundsException.
                String imagename = file.get(i).substring((getlen-4),getlen);
                messageBodyPart.setFileName("IncidentFile"+i+imagename);
                multipart.addBodyPart(messageBodyPart);
            }

            mm.setContent(multipart);

            // Transport.send connects, sends and closes. A MessagingException is printed and the
            // method still returns normally, so onPostExecute runs.
            Transport.send(mm);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
