/*
 * Persists the clap switch as "1" or "0" in the private "AOP_PREFS" preferences. A missing value
 * reads as "1", so the switch starts on. commit() writes synchronously.
 */
package magic.movement.flaseonclap.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {

    public  String  getSwitchState(Context context) {
        SharedPreferences  prefs = context.getSharedPreferences(
                "AOP_PREFS", Context.MODE_PRIVATE);
        return prefs.getString("AOP_PREFS_String", "1");
    }

    public  void  setSwitchState(Context context, String  state) {
        SharedPreferences  prefs = context.getSharedPreferences(
                "AOP_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = prefs.edit();
        editor.putString("AOP_PREFS_String", state);
        editor.commit();
    }
}
