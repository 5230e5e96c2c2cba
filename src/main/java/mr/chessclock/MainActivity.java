/*
 * Lets the user set up a chess-clock game: the base time for one of three timing modes, delay,
 * increment, player names and themes, plus a drawer menu and ads. onCreate calls initiate, which
 * writes default values for any missing stored settings before reading them back into the views.
 * Each time label carries its storage key as its view tag, so the shared click handler, the time
 * picker and updateTime all go through that one key. Radio buttons pick which time view is shown.
 * The Start button saves the names, the remember flags and the mode, then opens GameActivity.
 */
package mr.chessclock;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

/**
 * The activity is itself the listener for clicks, radio changes, name edits and drawer items, so
 * each single handler tells its sources apart by comparing views or ids.
 */
public class MainActivity extends AppCompatActivity implements
	NavigationView.OnNavigationItemSelectedListener,
	CompoundButton.OnCheckedChangeListener, View.OnClickListener, TextWatcher {
	/**
	 * These strings are storage keys; the four time keys double as view tags, and DELAY and
	 * INCREMENT store an index into the label arrays below.
	 */
	public static final String TIME = "Time";
	public static final String TIMED1 = "TimeD1";
	public static final String TIMED2 = "TimeD2";
	public static final String TIMEE = "TimeE";
	public static final String DELAY = "Delay";
	public static final String INCREMENT = "Increment";
	private RadioButton rbS, rbD, rbT;
	private TextView  tvDelay, tvIncrement, tvTheme1, tvTheme2, tvDP1, tvDP2, tvGameTime, tvGameTimeDP1, tvGameTimeDP2, tvGameTimeE;
	private LinearLayout llDelay, llIncrement, llThemes;
	private TableLayout tlGameTimeDP;
	private Button btnStart;
	private EditText etPlayer1, etPlayer2;
	private CheckBox cb1, cb2;
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;
	/**
	 * Built by initiateDelay and initiateIncrement with 61 entries each, so a stored index from 0
	 * to 60 maps straight to a label.
	 */
	private CharSequence delayItems[] = null, incrementItems[] = null;
	/**
	 * The layout must be set before any findViewById call, and initiateAds runs before initiate.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Start New Game");

		initiateAds();
		initiate();
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
	}
	/**
	 * Starts the ads library, loads the banner, and sets up the interstitial that onBackPressed
	 * shows. Closing that ad starts a new load, so a loaded ad can be ready for the next back
	 * press.
	 */
	private void initiateAds() {
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Toast.makeText(MainActivity.this, " successful ", Toast.LENGTH_SHORT).show();
			}
		});
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest2);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		// This first load lets an ad be ready before the user ever presses back.
		requestNewInterstitial();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}
	/**
	 * Writes a default for each time or theme key whose stored value is empty. updateTime can then
	 * always split a stored time into three parts. On a fresh install, for example, TIMED2 becomes
	 * "00:10:00" and the second theme becomes "Horse".
	 */
	private void checkAndSetDefaultTimes() {
		String strTime = GSHelper.getSPData(this, TIME, "");
		if (strTime.length() == 0) {
			strTime = "00:05:00";
			GSHelper.saveSPData(this, TIME, strTime);
		}
		strTime = GSHelper.getSPData(this, TIMED1, "");
		if (strTime.length() == 0) {
			strTime = "00:05:00";
			GSHelper.saveSPData(this, TIMED1, strTime);
		}
		strTime = GSHelper.getSPData(this, TIMED2, "");
		if (strTime.length() == 0) {
			strTime = "00:10:00";
			GSHelper.saveSPData(this, TIMED2, strTime);
		}
		strTime = GSHelper.getSPData(this, TIMEE, "");
		if (strTime.length() == 0) {
			strTime = "00:01:00";
			GSHelper.saveSPData(this, TIMEE, strTime);
		}
		strTime = GSHelper.getSPData(this, "1Theme", "");
		if (strTime.length() == 0) {
			strTime = "Lion";
			GSHelper.saveSPData(this, "1Theme", strTime);
		}
		strTime = GSHelper.getSPData(this, "2Theme", "");
		if (strTime.length() == 0) {
			strTime = "Horse";
			GSHelper.saveSPData(this, "2Theme", strTime);
		}
	}
	/**
	 * Order matters here: defaults are stored before updateTime reads them, and the label arrays
	 * are built before a stored index is looked up in them.
	 */
	private void initiate() {
		checkAndSetDefaultTimes();
		initiateDelay();
		initiateIncrement();
		llDelay = findViewById(R.id.llDelay);
		llDelay.setOnClickListener(this);

		llIncrement = findViewById(R.id.llIncrement);
		llIncrement.setOnClickListener(this);

		tvDelay = findViewById(R.id.tvDelay);
		// The stored index picks the label; an index of 5, for example, shows "5 Seconds", and 60
		// shows "1 Minute".
		tvDelay.setText(delayItems[GSHelper.getSPData(this, DELAY, 0)]);

		tvIncrement = findViewById(R.id.tvIncrement);
		tvIncrement.setText(incrementItems[GSHelper.getSPData(this, INCREMENT, 0)]);

		llThemes = findViewById(R.id.llThemes);
		llThemes.setOnClickListener(this);

		tvDP1 = findViewById(R.id.tvDP1);
		tvDP2 = findViewById(R.id.tvDP2);

		tlGameTimeDP = findViewById(R.id.tlGameTimeDP);

		tvGameTime = findViewById(R.id.tvGameTime);
		tvGameTime.setOnClickListener(this);
		// The tag is the storage key that openTimePickerDialog and updateTime read back from this
		// view.
		tvGameTime.setTag(TIME);
		updateTime(tvGameTime);

		tvGameTimeDP1 = findViewById(R.id.tvGameTimeDP1);
		tvGameTimeDP1.setOnClickListener(this);
		tvGameTimeDP1.setTag(TIMED1);
		updateTime(tvGameTimeDP1);

		tvGameTimeDP2 = findViewById(R.id.tvGameTimeDP2);
		tvGameTimeDP2.setOnClickListener(this);
		tvGameTimeDP2.setTag(TIMED2);
		updateTime(tvGameTimeDP2);

		tvGameTimeE = findViewById(R.id.tvGameTimeE);
		tvGameTimeE.setOnClickListener(this);
		tvGameTimeE.setTag(TIMEE);
		updateTime(tvGameTimeE);
		tvTheme1 = findViewById(R.id.tvTheme1);
		tvTheme2 = findViewById(R.id.tvTheme2);
		etPlayer1 = findViewById(R.id.etPlayer1);
		etPlayer1.addTextChangedListener(this);
		etPlayer2 = findViewById(R.id.etPlayer2);
		etPlayer2.addTextChangedListener(this);
		cb1 = findViewById(R.id.cb1);
		cb2 = findViewById(R.id.cb2);
		// "cb1" holds the trimmed name only when the box was ticked at Start. If it was ticked
		// with an empty name, "" is saved, so the name and the tick are not restored next time.
		if (GSHelper.getSPData(this, "cb1", "").length() > 0) {
			etPlayer1.setText(GSHelper.getSPData(this, "P1", ""));
			etPlayer1.setSelection(etPlayer1.getText().toString().trim().length());
			cb1.setChecked(true);
		}
		if (GSHelper.getSPData(this, "cb2", "").length() > 0) {
			etPlayer2.setText(GSHelper.getSPData(this, "P2", ""));
			etPlayer2.setSelection(etPlayer2.getText().toString().trim().length());
			cb2.setChecked(true);
		}
		rbS = findViewById(R.id.rbS);
		rbS.setOnCheckedChangeListener(this);
		rbD = findViewById(R.id.rbD);
		rbD.setOnCheckedChangeListener(this);
		rbT = findViewById(R.id.rbT);
		rbT.setOnCheckedChangeListener(this);
		// Calling setChecked fires onCheckedChanged, which shows only the matching time view. If
		// the stored mode matches none of the three strings, no button is checked and the time
		// views keep their layout visibility.
		String type = GSHelper.getSPData(this, "GAME_TIME_TYPE", "SAME");
		if (type.equalsIgnoreCase("SAME")) {
			rbS.setChecked(true);
		} else if (type.equalsIgnoreCase("DIFFERENT")) {
			rbD.setChecked(true);
		} else if (type.equalsIgnoreCase("EACH")) {
			rbT.setChecked(true);
		}
		btnStart = findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb1.isChecked()) {
					GSHelper.saveSPData(MainActivity.this, "cb1", etPlayer1.getText().toString().trim());
				} else {
					GSHelper.saveSPData(MainActivity.this, "cb1", "");
				}
				if (cb2.isChecked()) {
					GSHelper.saveSPData(MainActivity.this, "cb2", etPlayer2.getText().toString().trim());
				} else {
					GSHelper.saveSPData(MainActivity.this, "cb2", "");
				}
				GSHelper.saveSPData(MainActivity.this, "P1", etPlayer1.getText().toString().trim());
				GSHelper.saveSPData(MainActivity.this, "P2", etPlayer2.getText().toString().trim());
				if (rbS.isChecked()) {
					GSHelper.saveSPData(MainActivity.this, "GAME_TIME_TYPE", "SAME");
				} else if (rbD.isChecked()) {
					GSHelper.saveSPData(MainActivity.this, "GAME_TIME_TYPE", "DIFFERENT");
				} else if (rbT.isChecked()) {
					GSHelper.saveSPData(MainActivity.this, "GAME_TIME_TYPE", "EACH");
				}
				Intent i = new Intent(MainActivity.this, GameActivity.class);
				startActivity(i);
			}
		});
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * Runs for both name fields on every keystroke, so both labels and theme names track the typed
	 * text.
	 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		updatePlayerLabels();
	}

	/**
	 * Reads the stored themes again each time the screen comes to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updatePlayerLabels();
	}

	/**
	 * An empty trimmed name falls back to "Player 1" or "Player 2". Otherwise the shortened name
	 * is shown in the label and passed with the stored theme to ThemesActivity.showThemeName.
	 */
	private void updatePlayerLabels() {
		String str = etPlayer1.getText().toString().trim();
		if (str.length() == 0) {
			tvDP1.setText("Player 1");
			ThemesActivity.showThemeName(tvTheme1, "Player 1", GSHelper.getSPData(this, "1Theme"));
		} else {
			tvDP1.setText(shortenName(str));
			ThemesActivity.showThemeName(tvTheme1, shortenName(str), GSHelper.getSPData(this, "1Theme"));
		}
		str = etPlayer2.getText().toString().trim();
		if (str.length() == 0) {
			tvDP2.setText("Player 2");
			ThemesActivity.showThemeName(tvTheme2, "Player 2", GSHelper.getSPData(this, "2Theme"));
		} else {
			tvDP2.setText(shortenName(str));
			ThemesActivity.showThemeName(tvTheme2, shortenName(str), GSHelper.getSPData(this, "2Theme"));
		}
	}

	/**
	 * Names longer than 9 characters keep their first 9 and gain "..". A 12-character name comes
	 * back as 9 characters plus "..", while a 9-character name is returned unchanged.
	 */
	public static String shortenName(String cName) {
		if (cName.length() > 9) {
			cName = cName.substring(0, 9) + "..";
		}
		return cName;
	}

	/**
	 * Each of the four time views opens the picker bound to its own tag key. The theme row opens
	 * ThemesActivity, and the delay and increment rows open their choice dialogs.
	 */
	@Override
	public void onClick(View v) {
		if (v == tvGameTime) {
			openTimePickerDialog(tvGameTime);
		} else if (v == tvGameTimeDP1) {
			openTimePickerDialog(tvGameTimeDP1);
		} else if (v == tvGameTimeDP2) {
			openTimePickerDialog(tvGameTimeDP2);
		} else if (v == tvGameTimeE) {
			openTimePickerDialog(tvGameTimeE);
		} else if (v == llThemes) {
			Intent i=new Intent(this,ThemesActivity.class);
			startActivity(i);
		} else if (v == llDelay) {
			showDelayAlert();
		} else if (v == llIncrement) {
			showIncrementAlert();
		}
	}

	/**
	 * Only the newly checked button matters; the unchecked event is ignored. All three time views
	 * are hidden first, then only the one for the checked mode is shown.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			tvGameTime.setVisibility(View.GONE);
			tlGameTimeDP.setVisibility(View.GONE);
			tvGameTimeE.setVisibility(View.GONE);
			if (buttonView == rbS) {
				tvGameTime.setVisibility(View.VISIBLE);
			} else if (buttonView == rbD) {
				tlGameTimeDP.setVisibility(View.VISIBLE);
			} else if (buttonView == rbT) {
				tvGameTimeE.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * While an interstitial is loaded, back shows it and stays on this screen. Only when no ad is
	 * loaded does back take the normal path.
	 */
	@Override
	public void onBackPressed() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The picker starts from the value stored under the view's tag, or "00:05:00" if none is
	 * found. A confirmed change is saved under the same key, and then the label is redrawn from
	 * storage.
	 */
	private void openTimePickerDialog(final TextView tv) {
		String basetime = GSHelper.getSPData(this, tv.getTag().toString(), "00:05:00");
		TimeDialog picker = new TimeDialog(MainActivity.this, new TimeDialog.MyTimeChangedListener() {
			@Override
			public void timerChanged(String timers) {
				GSHelper.saveSPData(MainActivity.this, tv.getTag().toString(), timers);
				updateTime(tv);
			}
		}, basetime);
		picker.show();
	}

	/**
	 * The stored time is split on ':' and each field trimmed and parsed, then values below 10 get
	 * a leading zero. "0:5:30", for example, shows as "00 : 05 : 30", while values of 10 or more
	 * show as they are.
	 */
	private void updateTime(TextView tvTime) {
		String baseTime[] = GSHelper.getSPData(this, tvTime.getTag().toString(), "00:05:00").split("\\:");
		int hours = Integer.parseInt(baseTime[0].trim());
		int mins = Integer.parseInt(baseTime[1].trim());
		int seconds = Integer.parseInt(baseTime[2].trim());
		tvTime.setText((hours < 10 ? "0" + hours : hours) + " : " + (mins < 10 ? "0" + mins : mins) + " : " + (seconds < 10 ? "0" + seconds : seconds));
	}

	/**
	 * Index 0 means no delay, indexes 1 to 59 mean that many seconds, and index 60 reads "1
	 * Minute". So the index saved under DELAY equals the delay in seconds.
	 */
	private void initiateDelay() {
		delayItems = new CharSequence[61];
		delayItems[0] = "No Delay";
		delayItems[1] = "1 Second";
		for (int i = 2; i < 60; i++) {
			delayItems[i] = i + " Seconds";
		}
		delayItems[60] = "1 Minute";
	}
	/**
	 * Same layout as the delay labels: index 0 is no increment and each other index is that many
	 * seconds, up to 60.
	 */
	private void initiateIncrement() {
		incrementItems = new CharSequence[61];
		incrementItems[0] = "No Increment";
		incrementItems[1] = "1 Second";
		for (int i = 2; i < 60; i++) {
			incrementItems[i] = i + " Seconds";
		}
		incrementItems[60] = "1 Minute";
	}
	/**
	 * The arrays are rebuilt if still null. The stored index is shown as the current choice, and
	 * tapping an item saves and displays it at once, with no separate confirm step. Cancel only
	 * closes the dialog.
	 */
	private void showDelayAlert() {
		if (delayItems == null) {
			initiateDelay();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delay Period");
		builder.setSingleChoiceItems(delayItems, GSHelper.getSPData(this, DELAY, 0), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GSHelper.saveSPData(MainActivity.this, DELAY, which);
				tvDelay.setText(delayItems[which]);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Mirrors showDelayAlert, but reads and writes the INCREMENT key and updates tvIncrement.
	 */
	private void showIncrementAlert() {
		if (incrementItems == null) {
			initiateIncrement();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Increment Period");
		builder.setSingleChoiceItems(incrementItems, GSHelper.getSPData(this, INCREMENT, 0), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GSHelper.saveSPData(MainActivity.this, INCREMENT, which);
				tvIncrement.setText(incrementItems[which]);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Opens the saved-games list, the store page, a share sheet, the publisher search or an email
	 * draft, then closes the drawer. It always returns true, so the tapped item is shown as
	 * selected.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.nav_camera) {
			Intent i = new Intent(MainActivity.this, ListGames.class);
			startActivity(i);
		} else if (id == R.id.nav_rate) {
			// A market: link needs a store app. If none can handle it, ActivityNotFoundException
			// leads to the same page over the web.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
					Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			}
		} else if (id == R.id.nav_share) {
			// createChooser lets the user pick any app that accepts plain text, and any exception
			// is only printed.
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				String shareBodyText = "Best app for Chess Clock. You can try\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Best app to play Chess Game");
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
				startActivity(Intent.createChooser(shareIntent, "Share via"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.nav_more) {
			// Same fallback as the rate item: a market search first, then the web search page if
			// no store app handles it.
			Uri uri = Uri.parse("market://search?q=Example%20Developer");
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
					Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/search?q=Example%20Developer")));
			}
		} else if (id == R.id.nav_suggest) {
			// A mailto: VIEW intent goes only to email apps, and a toast tells the user when none
			// is installed.
			String to = "developer@example.com";
			String subject = getResources().getString(R.string.app_name) + " - Suggestion";
			String message = "Hi,\n\n";
			Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + to));
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
			email.putExtra(Intent.EXTRA_TEXT, message);
			try {
				startActivity(email);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}
		}
		// The drawer is closed after every item, including ids that match no branch.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}
}
