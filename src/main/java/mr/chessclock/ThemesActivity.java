/*
 * Lets each of two players pick a board theme, either one of eight image tiles or a solid colour
 * from a swatch dialog, and stores the pick through GSHelper under the keys "1Theme" and "2Theme".
 * The stored value is either a theme name such as "Tiger" or "Custom$" followed by an ARGB int,
 * and onCreate, showThemeName and setThemeRes all parse it the same way. Tile and "pick colour"
 * clicks reach the non-ImageView branch of onClick, which reads the player digit and theme from
 * the view tag. A "Custom" tag records the player in currentPlayer and opens themeDialog, whose
 * swatch clicks return to the ImageView branch of onClick, which reads that player.
 */
package mr.chessclock;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ThemesActivity extends AppCompatActivity implements View.OnClickListener,ColorPickerDialog.OnColorChangedListener{
	/**
	 * Not read anywhere in the code shown here.
	 */
	private static int SPLASH_TIME_OUT = 1500;
	/**
	 * These names match the tile tags after their player digit and are what setThemeRes compares
	 * against, ignoring case, to choose a drawable.
	 */
	public final static String Beach = "Beach";
	public final static String Road = "Road";
	public final static String Cottage = "Cottage";
	public final static String Bubbles = "Bubbles";
	public final static String Horse = "Horse";
	public final static String Tiger = "Tiger";
	public final static String Lion = "Lion";
	public final static String Car1 = "Car1";
	/**
	 * Both id arrays are walked with one index bounded by player1FrameIds.length, so they must
	 * stay the same length, one slot per theme.
	 */
	private int[] player1FrameIds = {R.id.ivBeach1,R.id.ivRoad1,R.id.ivCottage1,R.id.ivBubbles1,R.id.ivHorse1,R.id.ivTiger1,R.id.ivLion1,R.id.ivCar1};
	private int[] player2FrameIds = {R.id.ivBeach2,R.id.ivRoad2,R.id.ivCottage2,R.id.ivBubbles2,R.id.ivHorse2,R.id.ivTiger2,R.id.ivLion2,R.id.ivCar2};
	private FrameLayout[] player1Frames;
	private FrameLayout[] player2Frames;
	private TextView tvPick1;
	private TextView tvPick2;
	/**
	 * Written when a player taps their custom tile and read when a swatch is tapped; it stays 0
	 * until the first custom tap.
	 */
	private int currentPlayer = 0;
	/**
	 * Each colorN array holds colour resource ids for one swatch row, colorN filling row llN of
	 * the dialog, and each id is also the swatch's tag.
	 */
	private int color1[] = {R.color.color1,R.color.color2,R.color.color3,R.color.color4,R.color.color5};
	private int color2[] = {R.color.color6,R.color.color7,R.color.color8,R.color.color9,R.color.color10};
	private int color3[] = {R.color.color11,R.color.color12,R.color.color13,R.color.color14,R.color.color15};
	private int color4[] = {R.color.color16,R.color.color17,R.color.color18,R.color.color19,R.color.color20};
	private int color5[] = {R.color.color21,R.color.color22,R.color.color23,R.color.color24,R.color.color25};
	private int color6[] = {R.color.color26,R.color.color27,R.color.color28,R.color.color29,R.color.color30};
	private int color7[] = {R.color.color31,R.color.color32};
	/**
	 * Only assigned in themeDialog; the swatch branch of onClick dismisses it, which relies on
	 * swatches existing only inside that dialog.
	 */
	private Dialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themes);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("Themes");
		((TextView)findViewById(R.id.tvPlayer1)).setText(GSHelper.getSPData(this, "P1"));
		((TextView)findViewById(R.id.tvPlayer2)).setText(GSHelper.getSPData(this, "P2"));
		player1Frames = new FrameLayout[player1FrameIds.length];
		player2Frames = new FrameLayout[player2FrameIds.length];
		String player1Theme = GSHelper.getSPData(this,"1Theme");
		// The saved theme strings are logged at error level here.
		Log.e("player1Theme",player1Theme);
		String player2Theme = GSHelper.getSPData(this,"2Theme");
		Log.e("player2Theme",player2Theme);
		// Binds every tile for both players and outlines the one whose tag ends with the saved
		// theme, e.g. saved "Lion" matches tag "1Lion"; a "Custom$..." value matches no tile.
		for(int i = 0; i < player1FrameIds.length; i++){
			player1Frames[i] = findViewById(player1FrameIds[i]);
			player1Frames[i].setOnClickListener(this);
			if(player1Frames[i].getTag().toString().endsWith(player1Theme)){
				player1Frames[i].setBackgroundResource(R.drawable.bg_frame);
			}
			player2Frames[i] = findViewById(player2FrameIds[i]);
			player2Frames[i].setOnClickListener(this);
			if(player2Frames[i].getTag().toString().endsWith(player2Theme)){
				player2Frames[i].setBackgroundResource(R.drawable.bg_frame);
			}
		}
		tvPick1 = findViewById(R.id.tvPick1);
		tvPick1.setOnClickListener(this);
		// For a custom pick, the text after "$" is the colour int, e.g. "Custom$-16777216" paints
		// the label opaque black; the "$" is escaped because split takes a regex.
		if(player1Theme.startsWith("Custom")){
			tvPick1.setBackgroundColor(Integer.parseInt(player1Theme.split("\\$")[1].trim()));
		}
		tvPick2 = findViewById(R.id.tvPick2);
		tvPick2.setOnClickListener(this);
		if(player2Theme.startsWith("Custom")){
			tvPick2.setBackgroundColor(Integer.parseInt(player2Theme.split("\\$")[1].trim()));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's up arrow behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			return true;
			default:
				return super.onOptionsItemSelected(item);
		 
		}
	}
	
	@Override
	public void colorChanged(int color) {
		
	}
	@Override
	public void onClick(View v) {
		if(v instanceof ImageView){
			// The tag is the colour resource id stored by themeDialog; it is turned back into an
			// int and resolved to the actual ARGB colour.
			int color = getResources().getColor(Integer.parseInt(v.getTag().toString()));
			// Clears the tile outlines and resets the label before the new colour is applied, so
			// only one pick per player appears selected.
			cleanAll(currentPlayer);
			if(currentPlayer == 1)
				tvPick1.setBackgroundColor(color);
			else
				tvPick2.setBackgroundColor(color);
			// With currentPlayer 2 and colour -65536 this stores "Custom$-65536" under "2Theme".
			GSHelper.saveSPData(this, currentPlayer+"Theme", "Custom$"+color);
			dialog.dismiss();
		}else{
			// Tags are a player digit followed by the theme name, e.g. "2Tiger" gives player 2 and
			// theme "Tiger"; the custom label's tag ends in "Custom".
			int player = Integer.parseInt(v.getTag().toString().trim().substring(0, 1));
			String theme = v.getTag().toString().trim().substring(1);
			if(theme.equalsIgnoreCase("Custom")){
				currentPlayer = player;
				themeDialog();
			}else{
				// A tile pick is saved at once, then the player's other outlines are cleared
				// before the tapped tile gets the frame background.
				GSHelper.saveSPData(this, player+"Theme", theme);
				cleanAll(player);
				v.setBackgroundResource(R.drawable.bg_frame);
			}
		}
		
	}
	/**
	 * Resource 0 removes each tile's outline and the pick label returns to its default colour; any
	 * player other than 1 is treated as player 2.
	 */
	private void cleanAll(int player){
		if(player == 1){
			for(int i = 0; i < player1Frames.length; i++)
				player1Frames[i].setBackgroundResource(0);
			tvPick1.setBackgroundColor(Color.parseColor("#006878"));
		}else{
			for(int i = 0; i < player2Frames.length; i++)
				player2Frames[i].setBackgroundResource(0);
			tvPick2.setBackgroundColor(Color.parseColor("#006878"));
		}
			
	}
	
	/**
	 * Renders "name - <b>Theme</b>" in the default colour, or for a custom pick the word "Color"
	 * in the chosen colour.
	 */
	public static void showThemeName(TextView tv, String player, String theme){
		if(theme.startsWith("Custom")){
			int color = Integer.parseInt(theme.split("\\$")[1].trim());
			tv.setText(Html.fromHtml(player+" - <b>"+"Color"+"</b>"));
			tv.setTextColor(color);
		}else{
			tv.setText(Html.fromHtml(player+" - <b>"+theme+"</b>"));
			tv.setTextColor(Color.parseColor("#006878"));
		}
	}
	
	/**
	 * For a custom pick the overlay frame is hidden and the image gets a plain fill of the stored
	 * colour. A name that matches no constant leaves res at 0, which clears the image background
	 * while the frame stays visible.
	 */
	public static void setThemeRes(String theme, ImageView iv, View frame){
		if(theme.startsWith("Custom")){
			int color = Integer.parseInt(theme.split("\\$")[1].trim());
			frame.setVisibility(View.GONE);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(color);
			iv.setBackgroundDrawable(bg);
		}else{
			int res = 0;
			if(theme.equalsIgnoreCase(Beach))
				res = R.drawable.theme_beach;
			else if(theme.equalsIgnoreCase(Road))
				res = R.drawable.theme_road;
			else if(theme.equalsIgnoreCase(Cottage))
				res = R.drawable.theme_cottage;
			else if(theme.equalsIgnoreCase(Bubbles))
				res = R.drawable.theme_bubbles;
			else if(theme.equalsIgnoreCase(Horse))
				res = R.drawable.theme_horse;
			else if(theme.equalsIgnoreCase(Tiger))
				res = R.drawable.theme_tiger;
			else if(theme.equalsIgnoreCase(Lion))
				res = R.drawable.theme_lion;
			else if(theme.equalsIgnoreCase(Car1))
				res = R.drawable.theme_car1;
			
			frame.setVisibility(View.VISIBLE);
			iv.setBackgroundResource(res);
		}
	}
	
	/**
	 * Builds a non-cancelable dialog with seven swatch rows. Each swatch gets its own mutated copy
	 * of the circle drawable so that setColor tints only that swatch and not the shared drawable
	 * state. Every swatch uses this activity as its click listener and carries its colour resource
	 * id as the tag, which onClick needs to tell it apart from a tile and to read the colour.
	 */
	private void themeDialog(){
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.alertbox_theme);
		LinearLayout ll = dialog.findViewById(R.id.ll1);
		for(int i = 0; i<color1.length; i++){
			// Inflating against ll without attaching supplies layout params; every row passes ll
			// here but adds the view to its own row.
			ImageView imageView = (ImageView)getLayoutInflater().inflate(R.layout.theme_color_view,ll, false);
			GradientDrawable bg = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_color).mutate();
			bg.setColor(getResources().getColor(color1[i]));
	        imageView.setImageDrawable(bg);
	        imageView.setOnClickListener(this);
			imageView.setTag(color1[i]);
			ll.addView(imageView);
		}
		
		LinearLayout ll2 = dialog.findViewById(R.id.ll2);
		for(int i = 0; i<color2.length; i++){
			ImageView imageView = (ImageView)getLayoutInflater().inflate(R.layout.theme_color_view,ll, false);
			GradientDrawable bg = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_color).mutate();
			bg.setColor(getResources().getColor(color2[i]));
	        imageView.setImageDrawable(bg);
	        imageView.setOnClickListener(this);
			imageView.setTag(color2[i]);
			ll2.addView(imageView);
		}
		
		LinearLayout ll3 = dialog.findViewById(R.id.ll3);
		for(int i = 0; i<color3.length; i++){
			ImageView imageView = (ImageView)getLayoutInflater().inflate(R.layout.theme_color_view,ll, false);
			GradientDrawable bg = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_color).mutate();
			bg.setColor(getResources().getColor(color3[i]));
	        imageView.setImageDrawable(bg);
	        imageView.setOnClickListener(this);
			imageView.setTag(color3[i]);
			ll3.addView(imageView);
		}
		
		LinearLayout ll4 = dialog.findViewById(R.id.ll4);
		for(int i = 0; i<color4.length; i++){
			ImageView imageView = (ImageView)getLayoutInflater().inflate(R.layout.theme_color_view,ll, false);
			GradientDrawable bg = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_color).mutate();
			bg.setColor(getResources().getColor(color4[i]));
	        imageView.setImageDrawable(bg);
	        imageView.setOnClickListener(this);
			imageView.setTag(color4[i]);
			ll4.addView(imageView);
		}
		
		LinearLayout ll5 = dialog.findViewById(R.id.ll5);
		for(int i = 0; i<color5.length; i++){
			ImageView imageView = (ImageView)getLayoutInflater().inflate(R.layout.theme_color_view,ll, false);
			GradientDrawable bg = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_color).mutate();
			bg.setColor(getResources().getColor(color5[i]));
	        imageView.setImageDrawable(bg);
	        imageView.setOnClickListener(this);
			imageView.setTag(color5[i]);
			ll5.addView(imageView);
		}
		
		LinearLayout ll6 = dialog.findViewById(R.id.ll6);
		for(int i = 0; i<color6.length; i++){
			ImageView imageView = (ImageView)getLayoutInflater().inflate(R.layout.theme_color_view,ll, false);
			GradientDrawable bg = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_color).mutate();
			bg.setColor(getResources().getColor(color6[i]));
	        imageView.setImageDrawable(bg);
	        imageView.setOnClickListener(this);
			imageView.setTag(color6[i]);
			ll6.addView(imageView);
		}
		
		LinearLayout ll7 = dialog.findViewById(R.id.ll7);
		for(int i = 0; i<color7.length; i++){
			ImageView imageView = (ImageView)getLayoutInflater().inflate(R.layout.theme_color_view,ll, false);
			GradientDrawable bg = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_color).mutate();
			bg.setColor(getResources().getColor(color7[i]));
	        imageView.setImageDrawable(bg);
	        imageView.setOnClickListener(this);
			imageView.setTag(color7[i]);
			ll7.addView(imageView);
		}
		
		// Cancel closes the dialog without saving or clearing anything.
		TextView tvCancel = dialog.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		
		dialog.show();
	}

}
