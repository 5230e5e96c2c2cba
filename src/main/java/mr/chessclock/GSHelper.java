/*
 * Gathers static helpers shared across the app: string, boolean and int values kept in the default
 * SharedPreferences, a formatted current timestamp, and toast and alert messages. The read
 * overloads differ by the type of their default, and the write overloads by the type of the value.
 * Each preference call looks up the default preferences from the passed Context, so any Context of
 * the app reads and writes the same store.
 */
package mr.chessclock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class GSHelper
{
	public static final String PLAYER1_NAME          = "Player 1";
	public static final String PLAYER2_NAME          = "Player 2";
	public static final String GAME_TIME_TYPE        = "GAME_TIME_TYPE";
	public static final String GAME_TIME_TYPE_SAME   = "SAME";
	public static final String GAME_TIME_TYPE_EACH   = "EACH";
	public static final String GAME_TIME_TYPE_DIFF   = "DIFFERENT";
	

    public static String getSPData(Context context, String key)
    {
    	SharedPreferences pref = 
				PreferenceManager.getDefaultSharedPreferences(context);
    	// A missing key reads as "", and stored values come back trimmed, so surrounding spaces
    	// are never returned.
    	String data = pref.getString(key, "");
		return data.trim();
    }
    
    public static String getSPData(Context context, String key, String defaultVal)
    {
    	SharedPreferences pref = 
				PreferenceManager.getDefaultSharedPreferences(context);
    	// defaultVal must be non-null when the key may be absent, because the result is trimmed.
    	String data = pref.getString(key, defaultVal);
		return data.trim();
    }
    
    public static void saveSPData(Context context, String key, String val) 
	{
		SharedPreferences pref = 
				PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, val);
		// commit writes to storage before returning.
		editor.commit();
	}
    
    public static void saveSPData(Context context, String key, boolean value)
	{
		SharedPreferences pref = 
				PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
    
    public static boolean getSPData(Context context, String key, boolean defVal)
	{
		SharedPreferences pref = 
				PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean(key, defVal);
	}
    
    public static int getSPData(Context context, String key, int defVal)
	{
		SharedPreferences pref = 
				PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt(key, defVal);
	}

    public static void saveSPData(Context context, String key, int value)
	{
		SharedPreferences pref = 
				PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}
    
    public static String getDateTime() 
	{
		SimpleDateFormat format = 
				new SimpleDateFormat("dd MMM, yyyy HH:mm", Locale.getDefault());
		String date = format.format(new Date());
		return date;
	}
	
	public static void showToast(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	public static void showAlertBox(Context context, String msg) 
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Alert");
		builder.setMessage(msg);
		// The empty listener is enough, since the OK button dismisses the dialog on its own.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{	public void onClick(DialogInterface dialog, int which) {	} });
		builder.show();
	}
	
	public static void showAlertBox(Context context, String title, String msg) 
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{	public void onClick(DialogInterface dialog, int which) {	} });
		builder.show();
	}
	
	/**
	 * Walks checks counting runs of consecutive "LOP" or "MISSING" entries, with n marking where
	 * each run starts. When a run longer than five ends at a different entry, every entry of that
	 * run becomes "LOP"; a run that reaches the end of the array is left as is. For example, six
	 * "MISSING" at indexes 2 to 7 followed by another value at 8 give c = 6 > 5, so indexes 2 to 7
	 * are set to "LOP"; with only five the array is unchanged.
	 */
	private void checkLOP(String[] checks)
	{
		int c = 0;
		int n = 0;
		for (int i = 0; i < checks.length; i++)
		{
			if (checks[i] == "LOP" || checks[i] == "MISSING") {
				if (c == 0)
				{
					n = i;
				}
				c++;
			} else {
				if (c > 5)
				{
					for (int j = n; j < i; j++)
					{
						checks[j] = "LOP";
					}
				}
				c = 0;
			}
		}
	}
}
