/*
 * Shows a screen with a time text and a button. Tapping the button opens a TimeDialog seeded with
 * the current text, and the dialog's callback writes the chosen time back into that text view. It
 * also turns a yyyyMMddHHmmss stamp into a short relative label, and on start it logs that label
 * for a list of fixed stamps.
 */
package mr.chessclock;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomTimer extends Activity {
	Button time_btn;
	TextView tv;
	private final String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May",
			"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		Log.e("", getTimeDiff("20171001230101"));
		Log.e("", getTimeDiff("20171112230101"));
		Log.e("", getTimeDiff("20171115230101"));
		Log.e("", getTimeDiff("20171203230101"));
		Log.e("", getTimeDiff("20171209230101"));
		Log.e("", getTimeDiff("20171210090101"));
		Log.e("", getTimeDiff("20171210200101"));
		Log.e("", getTimeDiff("20171210231101"));
		tv=findViewById(R.id.time_txt);
		time_btn=findViewById(R.id.time_btn);
		time_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new TimeDialog(CustomTimer.this, new  TimeDialog.MyTimeChangedListener() {
					
					@Override
					public void timerChanged(String time) {
						tv.setText(time);
					}
				}, tv.getText().toString().trim());
			}
		});
		
	}
	/**
	 * Parses stamp in the device's default time zone and measures its age from now in whole days.
	 * Older than 334 days gives the four-digit year, 32 to 334 days gives the short month name, 8
	 * to 31 days gives the day of month and month, and anything newer, including a future stamp,
	 * gives "Now". For example, a stamp 10 days old gives days = 10, which picks the day-and-month
	 * branch. A stamp that does not parse leaves result empty.
	 */
	private String getTimeDiff(String stamp) {
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			Date historyDate = sdf.parse(stamp);
 
			Date currentDate = new Date();
			long diff = currentDate.getTime() - historyDate.getTime();
			int days = (int) (diff / ((1000 * 60 * 60 * 24)));
			// hrs, mins and secs are each the whole age in that unit, not a remainder, and they
			// are only logged.
			int hrs = (int) (diff / ((1000 * 60 * 60)));
			int mins = (int) (diff / ((1000 * 60)));
			int secs = (int) (diff / (1000));
			Log.e("Date", days +"-"+hrs+"-"+mins+"-"+secs);
			if (days > 31) {
				if (days > 334) {
					// Date.getYear() counts from 1900
					result = "" + (historyDate.getYear() + 1900);
				} else {
					result = "" + monthNames[historyDate.getMonth()];
				}
			} else if (days > 7) {
				result = historyDate.getDate() + " "
						+ monthNames[historyDate.getMonth()];
			} else {
				result = "Now";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
