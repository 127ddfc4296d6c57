/*
 * Static helpers that read and write single values in the SharedPreferences object returned by
 * PreferencesProvider for a context. Each getter guards against a null context, and each setter
 * writes through an editor and calls commit.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import preferences.PreferencesProvider;

public class SharedPrefs
{
   /**
    * A missing key yields 0, and so does a null context, so a caller cannot tell an unset value
    * from an absent context.
    */
   public static int getInt(String key, Context context)
   {
      if (context != null)
      {
         SharedPreferences preferences = PreferencesProvider.getPreferences(context);
         return preferences.getInt(key, 0);
      }
      return 0;
   }

   /**
    * Returns null both for a missing key and for a null context.
    */
   public static String getString(String key, Context context)
   {
      if (context != null)
      {
         SharedPreferences preferences = PreferencesProvider.getPreferences(context);
         return preferences.getString(key, null);
      }
      return null;
   }

   /**
    * Returns false both for a missing key and for a null context.
    */
   public static boolean getBoolean(String key, Context context)
   {
      if (context != null)
      {
         SharedPreferences preferences = PreferencesProvider.getPreferences(context);
         return preferences.getBoolean(key, false);
      }
      return false;
   }

   /**
    * The context is passed to PreferencesProvider without a null check, unlike the getters; commit
    * writes synchronously, so the value is stored when the method returns.
    */
   public static void putInt(String key, int value, Context context)
   {
      SharedPreferences preferences = PreferencesProvider.getPreferences(context);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt(key, value);
      editor.commit();
   }

   public static void putBoolean(String key, boolean value, Context context)
   {
      SharedPreferences preferences = PreferencesProvider.getPreferences(context);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean(key, value);
      editor.commit();
   }

   public static void putString(String key, String value, Context context)
   {
      SharedPreferences preferences = PreferencesProvider.getPreferences(context);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString(key, value);
      editor.commit();
   }
}
