/*
 * Checked exception whose message is the text that ErrorMessages holds for an error code, followed
 * either by a detail string or, when built from a cause, with that cause's stack trace kept as
 * text. Both constructors log the result at debug level, so every instance is logged when it is
 * created, even if it is never thrown.
 */
package app.error;

import app.util.AppLogConfig;
import app.util.ErrorMessages;

import common.CommonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PokedexException extends Exception {
   public static final String TAG = PokedexException.class.getSimpleName();
   public int errorCode;
   public String stackTrace = "";

   public PokedexException(int errorCode, String detail) {
      super(ErrorMessages.messages.get(errorCode) + detail);
      String message = ErrorMessages.messages.get(errorCode) + detail;
      this.errorCode = errorCode;
      String logMessage = "errorCode:" + errorCode + ", " + message + ", " + detail;
      CommonUtils.log(AppLogConfig.LogLevel.DEBUG, TAG, logMessage);
   }

   public PokedexException(int errorCode, Throwable cause) {
      super(ErrorMessages.messages.get(errorCode));
      String message = ErrorMessages.messages.get(errorCode);
      this.errorCode = errorCode;
      StringWriter writer = new StringWriter();
      // The cause is kept only as text in stackTrace and is not passed to super, so getCause
      // returns null.
      cause.printStackTrace(new PrintWriter(writer));
      this.stackTrace = writer.toString();
      String logMessage = "errorCode:" + errorCode + ", " + message + ", " + this.stackTrace;
      CommonUtils.log(AppLogConfig.LogLevel.DEBUG, TAG, logMessage);
   }

   @Override
   public String toString() {
      return "errorCode:" + this.errorCode + "\nerrorMessage:" + this.getMessage();
   }
}
