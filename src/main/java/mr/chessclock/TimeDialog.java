/*
 * Dialog for editing an hours:minutes:seconds time with plus and minus buttons per field, opened
 * from the constructor itself. The saved "H:M:S" string seeds the fields and every button rewrites
 * the field label and the combined display from the current label text. Set rejects 00:00:00 with
 * a toast, otherwise it dismisses and passes the zero-padded "HH:MM:SS" string to the listener.
 */
package mr.chessclock;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class TimeDialog extends Dialog {
	private Context context;
	private MyTimeChangedListener mListener;

	public TimeDialog(Context context, MyTimeChangedListener listener, String savedTime) {
		super(context);
		this.context = context;
		this.mListener = listener;
		this.initialTime = savedTime;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timer_with_seconds);
		// "01:30:00" yields 1, 30 and 0. If a part is missing or not a number, parsing stops there
		// and earlier fields keep their parsed values, e.g. "10:20" gives hour 10, minute 20 and
		// seconds stays at its default 0.
		String[] split = savedTime.split("\\:");
		try{
			hour = Integer.parseInt(split[0].trim());
			minute = Integer.parseInt(split[1].trim());
			seconds = Integer.parseInt(split[2].trim());
		}catch(Exception e){
			e.printStackTrace();
		}
		final TextView tvActualTime = findViewById(R.id.actualtime);
		Button plus1 = findViewById(R.id.plus1);
		Button plus2 = findViewById(R.id.plus2);
		Button plus3 = findViewById(R.id.plus3);
		Button minus1 = findViewById(R.id.minus1);
		Button minus2 = findViewById(R.id.minus2);
		Button minus3 = findViewById(R.id.minus3);
		final Button tvHours = findViewById(R.id.hours);
		final Button tvMinutes = findViewById(R.id.minutes);
		final Button tvSeconds = findViewById(R.id.seconds);
		Button btnSet = findViewById(R.id.set);
		Button btnCancel = findViewById(R.id.cancel);

		// The dialog shows itself as soon as it is constructed, so callers do not call show()
		// themselves.
		show();
		
		String strHours = String.valueOf(hour);
        String strmin = String.valueOf(minute);
		String strSec = String.valueOf(seconds);
		
		
		// Only single digits get a leading zero: 7 becomes "07", while an hour of 100 stays "100".
		if (strHours.length() == 1) {
			strHours = "0" + strHours;
		}
		if (strmin.length() == 1) {
			strmin = "0" + strmin;
		}
		if (strSec.length() == 1) {
			strSec = "0" + strSec;
		}
		tvActualTime.setText(strHours + ":" + strmin + ":" + strSec);
		tvHours.setText(strHours);
		tvMinutes.setText(strmin);
		tvSeconds.setText(strSec);
		
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}

		});
		
		btnSet.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strHours = tvHours.getText().toString();
				String strmin = tvMinutes.getText().toString();
				String strSec = tvSeconds.getText().toString();
				tvActualTime.setText(strHours + ":" + strmin + ":" + strSec);
				// An all-zero time only shows a toast and leaves the dialog open.
				if ((Integer.parseInt(strHours) == 0) && (Integer.parseInt(strmin) == 0) && (Integer.parseInt(strSec) == 0))
					GSHelper.showToast(context,"Invalid Time");
				else {
					// The dialog is dismissed before the listener runs, so the listener sees it
					// already closed.
					TimeDialog.this.dismiss();
					if (mListener != null) {
						mListener.timerChanged(strHours+":"+strmin+":"+strSec);
					}
				}

			}

		});

		plus1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int newHourValue = Integer.parseInt(tvHours.getText().toString());
				// Hours run from 0 to 100 and wrap, e.g. 99 becomes 100 and 100 becomes "00".
				newHourValue = (newHourValue < 100) ? newHourValue + 1 : 0;
                String strHours = String.valueOf(newHourValue);
				
				if (strHours.length() == 1) {
					strHours = "0" + strHours;
				}
				tvHours.setText(strHours);
				tvActualTime.setText(tvHours.getText().toString().trim() + ":" + tvMinutes.getText().toString().trim() + ":" + tvSeconds.getText().toString().trim());
			}
		});

		plus2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int newMinuteValue = Integer.parseInt(tvMinutes.getText().toString());
				// Minutes and seconds wrap from 59 back to "00" on plus.
				newMinuteValue = (newMinuteValue < 59) ? newMinuteValue + 1 : 0;
                String strmin = String.valueOf(newMinuteValue);
				if (strmin.length() == 1) {
					strmin = "0" + strmin;
				}
				tvMinutes.setText(strmin);
				tvActualTime.setText(tvHours.getText().toString().trim() + ":" + tvMinutes.getText().toString().trim() + ":" + tvSeconds.getText().toString().trim());

			}

		});
		
		
		
		plus3.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int newSecondsValue = Integer.parseInt(tvSeconds.getText().toString());
				newSecondsValue = (newSecondsValue < 59) ? newSecondsValue + 1 : 0;
                String strSeconds = String.valueOf(newSecondsValue);
				if (strSeconds.length() == 1) {
					strSeconds = "0" + strSeconds;
				}
				tvSeconds.setText(strSeconds);
				tvActualTime.setText(tvHours.getText().toString().trim() + ":" + tvMinutes.getText().toString().trim() + ":" + tvSeconds.getText().toString().trim());
 
			}
		});

		minus1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int newHourValue = Integer.parseInt(tvHours.getText().toString());
				// Minus stops at 0 instead of wrapping, unlike plus.
				newHourValue = (newHourValue > 0) ? newHourValue - 1 : 0;
                String strHours = String.valueOf(newHourValue);
				if (strHours.length() == 1) {
					strHours = "0" + strHours;
				}
				tvHours.setText(strHours);
				tvActualTime.setText(tvHours.getText().toString().trim() + ":" + tvMinutes.getText().toString().trim() + ":" + tvSeconds.getText().toString().trim());

			}
		});

		minus2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int newMinuteValue = Integer.parseInt(tvMinutes.getText().toString());
				newMinuteValue = (newMinuteValue > 0) ? newMinuteValue - 1 : 0;
                String strmin = String.valueOf(newMinuteValue);
				if (strmin.length() == 1) {
					strmin = "0" + strmin;
				}
				tvMinutes.setText(strmin);
				tvActualTime.setText(tvHours.getText().toString().trim() + ":" + tvMinutes.getText().toString().trim() + ":" + tvSeconds.getText().toString().trim());

			}

		});
		minus3.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int newSecondsValue = Integer.parseInt(tvSeconds.getText().toString());
				newSecondsValue = (newSecondsValue > 0) ? newSecondsValue - 1 : 0;
                String strSeconds = String.valueOf(newSecondsValue);
				if (strSeconds.length() == 1) {
					strSeconds = "0" + strSeconds;
				}
				tvSeconds.setText(strSeconds);
				tvActualTime.setText(tvHours.getText().toString().trim() + ":" + tvMinutes.getText().toString().trim() + ":" + tvSeconds.getText().toString().trim());
			}
		});
	}
	String initialTime = "";
	/**
	 * Field initialisers run before the constructor body, so 0:05:00 is the starting value
	 * whenever the saved string does not parse.
	 */
	int hour = 0;
	int minute = 5;
	int seconds = 0;

	/**
	 * Receives the accepted time as a zero-padded "HH:MM:SS" string.
	 */
	public interface MyTimeChangedListener {
		public void timerChanged(String timer);
	}
}
