/*
 * Keeps one shared instance, created on the first getInstance call; the constructor ignores its
 * Context and the class holds no other state.
 */
package app.manager;

import android.content.Context;

public class BaseManager {
   public static BaseManager instance;

   public BaseManager(Context context) {
   }

   public static synchronized BaseManager getInstance(Context context) {
      if (instance == null) {
         instance = new BaseManager(context);
      }

      return instance;
   }
}
