/*
 * Gathers constants shared across the app: the message server's address pieces, action and
 * message-type names, two timing values and two preference-file names.
 */
package com.example.saavy.a115shahrvandi.Utilities;

/**
 * Contains all Constants of the system
 */
public class Constants {

    public static final String IPADD = "relay.example";     //Host of the message server

    public static final String PORTNUM = ":5571";           //Port of the message server

    public static final String SITENAME = "citizen-portal.example";   //sitename

    /**
     * CREATE through RESPONSE spell the same words as the Action enum constants, so
     * Action.Create.name() equals CREATE, and so on.
     */
    public static final String CREATE = "Create";
    public static final String READ = "Read";
    public static final String UPDATE = "Update";
    public static final String DELETE = "Delete";
    public static final String REQUEST = "Request";
    public static final String REPLAY = "Replay";
    public static final String RESPONSE = "Response";
    public static final String PROTOCOL = "tcp://";
    public static final String LOCALIZATION = "Localization";
    public static final String LOGIN = "Login";
    public static final String LOGOUT = "Logout";
    public static final String REGISTER = "Register";
    public static final String ACCEPT = "Accept";
    public static final String REJECT = "Reject";
    public static final String EDIT_PROFILE = "EditProfile";
    public static final String NATIONAL_EVENTS = "NationalEvents";
    public static final String APPUPDATE = "AppUpdate";
    public static final String FEEDBACK = "Feedback";
    public static final String VERIFY = "Verify";
    public static final String CHECK_FOR_UPDATE = "CheckForUpdate";
    public static final String VERIFICATION_CODE_REQUEST = "VerificationCodeRequest";

    public static final int UPDATE_TIME = 120000;
    public static final int FASTEST_UPDATE_TIME = 60000;

    /**
     * SharedPreferences file names: appShahrvandiConfig keeps the intro flag in the first and the
     * user profile in the second.
     */
    public static final String INTRO_PREF = "introduction_preferences";
    public static final String USER_INFO_PREF = "user_info_preferences";
}
