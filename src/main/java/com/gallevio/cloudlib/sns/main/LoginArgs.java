package com.gallevio.cloudlib.sns.main;

/**
 * What the login screens hand on: the event type of an email login or sign-up, and the last
 * result code a login way gave back (0: none yet).
 */
public final class LoginArgs {
   public static final int emailLoginType = 1;
   public static final int emailSignUpType = 2;
   private static int resultCode;

   private LoginArgs() {
   }

   public static void setResultCode(int code) {
      resultCode = code;
   }

   public static int getResultCode() {
      return resultCode;
   }
}
