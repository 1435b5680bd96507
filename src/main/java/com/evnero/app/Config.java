/*
 * App-wide string and integer constants; SendMail uses EMAIL both as the sender address and, with
 * PASSWORD, as the SMTP login.
 */
package com.evnero.app;

public class Config {

    public static final String EMAIL = "noreply@mail.example";
    public static final String PASSWORD = "YOUR_SMTP_PASSWORD";
    public static final String TOPIC_GLOBAL = "global";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "main_old";

    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String SHARED_PREF = "ah_firebase";
}
