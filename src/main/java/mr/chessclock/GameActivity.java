/*
 * Runs a two-player chess clock whose settings (time mode, per-side time, delay, increment, names,
 * themes) are read through GSHelper preferences when the screen is built. A tap on a side's time
 * view or check button ends that side's turn: switchTurn cancels every timer and swaps which
 * side's controls are enabled, the mover gets the increment (or, in EACH mode, both clocks
 * refill), and the other side's delay countdown runs before its main countdown. count1/count2,
 * delay1/delay2 and currentUser hold the live state, so pausing only cancels timers, and resuming
 * replays the turn start with fromResume set, which skips the per-move bookkeeping. A game ends by
 * a confirmed checkmate or a clock reaching zero; either stores a TransactionPojo via GSDBHelper
 * and leads to the rating prompt or straight to finishing, which then opens the saved-games list.
 */
package mr.chessclock;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

/**
 * Acts as the click listener for every interactive view, which onClick tells apart by identity,
 * and as the TextToSpeech init callback.
 */
public class GameActivity extends AppCompatActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    private TextView tv1,tv2,tvCheck1,tvCheck2,tvCheckMate1,tvCheckMate2,tvChecks1,tvChecks2,tvMoves1,tvMoves2,tvPlayer1,tvPlayer2;
    private ImageView iv1,iv2,ivPause,ivReset,ivTheme,ivSpeaker;
    private View viewShade1,viewShade2;

    private TextToSpeech tts;

    private final int STATUS_PLAY=1;
    private final int STATUS_PAUSE=2;
    /**
     * Starts at 0 and becomes STATUS_PLAY or STATUS_PAUSE once startGame has run from onCreate;
     * only onBackPressed reads it.
     */
    private int currentStatus=0;
    private String startTime="";

    private MediaPlayer mp;
    private CountDownTimer timer1,timer2,timerDelay1,timerDelay2;

    /**
     * One of SAME, DIFFERENT or EACH, compared case-insensitively; it chooses how initiate fills
     * the starting times and whether a finished move refills both clocks or adds the increment.
     */
    String timerType="";
    /**
     * delay and increment are in milliseconds; delay1 and delay2 hold what is left of each side's
     * current delay, refilled from delay only when the opponent makes a real move.
     */
    private int delay=0,increment=0,delay1=0,delay2=0;
    private int checks1,checks2;
    private long gameTime1=0,gameTime2=0;
    /**
     * Side whose clock runs, 1 or 2, set at the end of each turn start; while it is still 0,
     * resumeGame starts no timer.
     */
    private int currentUser=0;
    private int moves1=0,moves2=0;
    private boolean speakerOn=true,openList=false;

    /**
     * count1 and count2 are each side's remaining milliseconds, rewritten on every tick so a
     * restarted timer continues from them; countT1 and countT2 count ticks of each side's main
     * timer, and the winner's count is stored as the game time.
     */
    private long count1=0,count2=0,countT1=0,countT2=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_page);

        // initialDialog must come after initiate, because its button calls the turn methods that
        // use the views and settings initiate loads.
        initiateAds();
        initiate();

        initialDialog();
    }

    private void initiateAds() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void initiate() {
        // Preferences keep delay and increment in whole seconds; multiplying by 1000 gives
        // milliseconds, e.g. 3 becomes 3000.
        delay=GSHelper.getSPData(this, "Delay",0)*1000;
        increment=GSHelper.getSPData(this, "Increment",0)*1000;
        delay2=delay1=delay;

        // onInit runs once the engine reports its status and sets US English on success.
        tts=new TextToSpeech(this, this);

        tv1 = findViewById(R.id.tv1);
        tv1.setOnClickListener(this);
        tv2 = findViewById(R.id.tv2);
        tv2.setOnClickListener(this);

        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);

        viewShade1=findViewById(R.id.viewShade1);
        viewShade2=findViewById(R.id.viewShade2);

        ivPause=findViewById(R.id.ivPause);
        ivPause.setOnClickListener(this);
        ivReset=findViewById(R.id.ivReset);
        ivReset.setOnClickListener(this);
        ivTheme=findViewById(R.id.ivTheme);
        ivTheme.setOnClickListener(this);
        ivSpeaker=findViewById(R.id.ivSpeaker);
        ivSpeaker.setOnClickListener(this);

        tvPlayer1 = findViewById(R.id.tvPlayer1);tvPlayer1.setText(getPlayer1Name());
        tvPlayer2 = findViewById(R.id.tvPlayer2);tvPlayer2.setText(getPlayer2Name());

        tvCheckMate1 = findViewById(R.id.tvCheckMate1);tvCheckMate1.setOnClickListener(this);
        tvCheckMate2 = findViewById(R.id.tvCheckMate2);tvCheckMate2.setOnClickListener(this);
        tvCheck1 = findViewById(R.id.tvCheck1);tvCheck1.setOnClickListener(this);
        tvCheck2 = findViewById(R.id.tvCheck2);tvCheck2.setOnClickListener(this);

        tvMoves1 = findViewById(R.id.tvMoves1);
        tvMoves2 = findViewById(R.id.tvMoves2);

        tvChecks1 = findViewById(R.id.tvChecks1);
        tvChecks2 = findViewById(R.id.tvChecks2);


        // Any value other than the three modes leaves both starting times at 0.
        timerType=GSHelper.getSPData(this, "GAME_TIME_TYPE", "SAME");
        if(timerType.equalsIgnoreCase("SAME"))
        {
            // Times are stored as "hh:mm:ss"; e.g. "00:05:00" gives 0*3600000 + 5*60000 + 0*1000 =
            // 300000 ms for both sides. A value without three numbers separated by colons throws
            // here.
            String tmp[]=GSHelper.getSPData(this, "Time","00:05:00").split("\\:");
            gameTime1=gameTime2=((Integer.parseInt(tmp[0]))*60*60*1000)+((Integer.parseInt(tmp[1]))*1*60*1000)+((Integer.parseInt(tmp[2]))*1000);
        }
        else if(timerType.equalsIgnoreCase("DIFFERENT"))
        {
            // Each side gets its own stored time, defaulting to five minutes for player 1 and ten
            // for player 2.
            String tmp1[]=GSHelper.getSPData(this, "TimeD1","00:05:00").split("\\:");
            gameTime1=((Integer.parseInt(tmp1[0]))*60*60*1000)+((Integer.parseInt(tmp1[1]))*1*60*1000)+((Integer.parseInt(tmp1[2]))*1000);

            String tmp2[]=GSHelper.getSPData(this, "TimeD2","00:10:00").split("\\:");
            gameTime2=((Integer.parseInt(tmp2[0]))*60*60*1000)+((Integer.parseInt(tmp2[1]))*1*60*1000)+((Integer.parseInt(tmp2[2]))*1000);
        }
        else if(timerType.equalsIgnoreCase("EACH"))
        {
            // In EACH mode this is a per-move allowance: clickedByPlayer1 and clickedByPlayer2
            // refill both clocks to it after every move.
            String tmp[]=GSHelper.getSPData(this, "TimeE","00:01:00").split("\\:");
            gameTime2=gameTime1=((Integer.parseInt(tmp[0]))*60*60*1000)+((Integer.parseInt(tmp[1]))*1*60*1000)+((Integer.parseInt(tmp[2]))*1000);
        }
        tv1.setText(getTimeFormat(gameTime1));
        tv2.setText(getTimeFormat(gameTime2));

        // Sets the clocks to their starting values but starts no timer; the first countdown begins
        // from initialDialog.
        startGame();
    }

    /**
     * Check and checkmate stay disabled for both sides until the opening dialog picks who starts;
     * switchTurn() then enables only the side on move.
     */
    private void startGame()
    {
        // Tick counters restart at zero and both remaining times take their full starting values,
        // so a fresh activity never carries time over.
        countT1=countT2=0;
        startTime=GSHelper.getDateTime();
        count1=gameTime1;
        count2=gameTime2;
        tvCheck1.setEnabled(false);tvCheckMate1.setEnabled(false);
        tvCheck2.setEnabled(false);tvCheckMate2.setEnabled(false);
        currentStatus=STATUS_PLAY;
    }
    private void pauseGame()
    {
        currentStatus=STATUS_PAUSE;
        finishTimers();
    }
    private void resumeGame()
    {
        // currentUser names the side on move, so its turn is restarted by replaying the opponent's
        // tap: player 1 on move means clickedByPlayer2. With fromResume true the remaining time
        // and any leftover delay are reused, and no increment or move is added.
        if(currentUser==1)
            clickedByPlayer2(true);
        else if(currentUser==2)
            clickedByPlayer1(true);
        currentStatus=STATUS_PLAY;
    }

    @Override
    public void onClick(View v)
    {
        if(v==tv1)
        {
            // Player 1 pressing their own clock ends their move; switchTurn then disables tv1
            // until it is player 1's turn again.
            clickedByPlayer1(false);
        }
        else if(v==tv2)
        {
            clickedByPlayer2(false);
        }
        else if(v==tvCheckMate1)
        {
            // The mover claims mate: clocks stop before the confirm dialog. moves1 does not yet
            // include this move because the tap does not go through clickedByPlayer1; the dialog
            // adds one for it.
            speakOut("Checkmate");
            pauseGame();
            showCheckMateAlert(tvPlayer1.getText().toString().trim(),moves1,1);
        }
        else if(v==tvCheckMate2)
        {
            speakOut("Checkmate");
            pauseGame();
            showCheckMateAlert(tvPlayer2.getText().toString().trim(),moves2,2);
        }
        else if(v==tvCheck1)
        {
            // A check ends the mover's turn just like tapping the clock, after the check count is
            // raised and shown.
            speakOut("Check");
            checks1++;
            tvChecks1.setText("Checks : "+checks1);
            clickedByPlayer1(false);
        }
        else if(v==tvCheck2)
        {
            speakOut("Check");
            checks2++;
            tvChecks2.setText("Checks : "+checks2);
            clickedByPlayer2(false);
        }
        else if(v==ivPause)
        {
            showPauseAlertBox();
        }
        else if(v==ivReset)
        {
            showResetAlertBox();
        }
        else if(v==ivTheme)
        {
            // Pauses before leaving for the theme picker; onActivityResult resumes the clock for
            // request 1568, and onResume reapplies the chosen themes.
            pauseGame();
            speakOut("Game Paused");
            startActivityForResult(new Intent(GameActivity.this,ThemesActivity.class),1568);
        }
        else if(v==ivSpeaker)
        {
            // Muting silences both the tap sound in playSound and all speech in speakOut.
            speakerOn=!speakerOn;
            if(speakerOn)
                ivSpeaker.setImageResource(R.drawable.icon_speaker);
            else
                ivSpeaker.setImageResource(R.drawable.icon_speaker_off);
        }
    }

    /**
     * Called from a timer's onFinish, with the side whose clock ran out as the loser. The dialog
     * cannot be cancelled, so OK, which stores the result, is its only way out. Exceptions while
     * building or showing it are printed.
     */
    private void timeUpAlert(final String winnerName, final int moves, final int winnerNumber, String loserName)
    {
        speakOut(loserName+"'s Time up");
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
            builder.setTitle(loserName+"'s Time Up !");
            builder.setMessage("Game over. "+winnerName+" won the game in "+moves+" moves.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveGame(winnerName,moves,winnerNumber);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * name is the winner, and the stored move count is moves+1 to include the mating move, e.g. 20
     * recorded moves become 21. No resumes the side that was on move.
     */
    private void showCheckMateAlert(final String name, final int moves,final int winner)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
        builder.setTitle("Checkmate by "+name);
        builder.setMessage(name+" won the game in "+(moves+1)+" moves.");
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveGame(name,moves+1,winner);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                resumeGame();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void saveGame(String winnerName, int moves,int winnerNo)
    {
        String loserName="";
        long gtime=0;
        // The loser is the other side's label; gtime is the winner's tick count, which with the
        // one-second interval is about the seconds the winner's clock ran.
        if(winnerNo==1)
        {
            loserName=tvPlayer2.getText().toString().trim();
            gtime=countT1;
        }
        else
        {
            loserName=tvPlayer1.getText().toString().trim();
            gtime=countT2;
        }
        Log.e("gtime", ""+gtime);
        // Joins mode, both starting times in ms and both names with underscores, e.g.
        // "SAME_300000_300000_Player 1_Player 2".
        String details=timerType+"_"+gameTime1+"_"+gameTime2+"_"+tvPlayer1.getText().toString().trim()+"_"+tvPlayer2.getText().toString().trim();
        GSDBHelper.insertTransaction(GameActivity.this, new TransactionPojo(winnerName,loserName,startTime,gtime,details,moves, checks1, checks2));
        // Marks that a result was stored, so finishThis opens the saved-games list.
        openList=true;
        checkRateAndFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on return from other activities such as the theme picker,
        // so each side's background and shade follow the stored "1Theme" and "2Theme" choices.
        if(iv1!=null)
            ThemesActivity.setThemeRes(GSHelper.getSPData(GameActivity.this, "1Theme"),iv1,viewShade1);
        if(iv2!=null)
            ThemesActivity.setThemeRes(GSHelper.getSPData(GameActivity.this, "2Theme"),iv2,viewShade2);
    }

    @Override
    public void onDestroy() {
        // Releases the speech engine, cancels any running countdown so no tick fires after the
        // screen is gone, and frees the tick player.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        finishTimers();
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // Failure to initialise or to set the language is only logged; speakOut calls the
            // engine regardless.
            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }
    /**
     * QUEUE_FLUSH drops whatever is still being spoken, so a quick second announcement replaces
     * the first.
     */
    private void speakOut(String text) {
        if(speakerOn)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Ends player 1's turn and starts player 2's. On a real move (fromResume false), player 2's
     * delay is refilled from the full setting, player 1 gets the increment (e.g. 180000 ms left
     * plus a 2000 ms increment shows 00:03:02), or in EACH mode both clocks refill, and moves1
     * goes up. With fromResume true, from resumeGame or the opening dialog, those steps are
     * skipped and player 2's leftover delay and remaining time carry on.
     */
    private void clickedByPlayer1(boolean fromResume)
    {
        if(!fromResume)
            delay2=delay;
        switchTurn(true);

        if(!fromResume)
        {
            if(timerType.equalsIgnoreCase("EACH"))
            {
                count2=gameTime2;
                tv2.setText(getTimeFormat(count2));
                count1=gameTime1;
                tv1.setText(getTimeFormat(count1));
            }
            else
            {
                count1=count1+increment;
                tv1.setText(getTimeFormat(count1));
            }
            moves1++;
            tvMoves1.setText("Moves : "+moves1);
        }
        currentUser=2;

        // While delay2 is positive, player 2's main clock waits for the delay timer; with no delay
        // configured it starts at once.
        if(delay2>0)
        {
            startDelay2(fromResume);
        }
        else
            startTimer2(fromResume);
    }

    /**
     * Counts down player 2's delay before their clock runs. delay2 takes the time left at every
     * tick so a pause keeps the unused part. The null check relies on switchTurn() having cancelled
     * and cleared every timer.
     */
    private void startDelay2(final boolean fromResume) {
        if(timerDelay2==null)
        {
            timerDelay2=new CountDownTimer(delay2,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    delay2=(int)millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    delay2=0;
                    // Once the delay runs out, the main clock starts from whatever count2 holds.
                    startTimer2(fromResume);
                }
            }.start();
        }
    }

    /**
     * Starts player 2's main countdown from count2 unless one already exists.
     */
    private void startTimer2(boolean fromResume) {
        if(timer2==null)
        {
            // CountDownTimer delivers a tick right at start, so the counter is lowered first to
            // keep that tick from counting as a spent second.
            countT2--;
            timer2=new CountDownTimer(count2,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds to whole seconds so timing jitter does not show a second too few:
                    // 299987 ms becomes 299.987, rounds to 300 and gives 300000, shown as
                    // 00:05:00. Storing it in count2 lets a pause resume from here.
                    millisUntilFinished=(long)Math.round(millisUntilFinished / 1000f) * 1000;
                    count2 = millisUntilFinished;
                    countT2++;

                    Log.e("countT2", ""+countT2);
                    tv2.setText(getTimeFormat(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // Player 2's clock ran out, so player 1 is passed as winner with moves1 as the
                    // move count.
                    count2=0;
                    countT2++;
                    Log.e("countT2", ""+countT2);
                    tv2.setText("Time Up");
                    timeUpAlert(tvPlayer1.getText().toString().trim(),moves1,1,tvPlayer2.getText().toString().trim());
                }
            }.start();
        }
    }

    /**
     * player1 true means player 1 just moved: their label, clock and check buttons are disabled
     * and player 2's are enabled. Cancelling all timers here is what lets the start methods create
     * fresh ones.
     */
    private void switchTurn(boolean player1)
    {
        playSound();
        tvPlayer1.setEnabled(!player1);tv1.setEnabled(!player1);tvCheck1.setEnabled(!player1);tvChecks1.setEnabled(!player1);tvMoves1.setEnabled(!player1);tvCheckMate1.setEnabled(!player1);
        tvPlayer2.setEnabled(player1);tv2.setEnabled(player1);tvCheck2.setEnabled(player1);tvChecks2.setEnabled(player1);tvMoves2.setEnabled(player1);tvCheckMate2.setEnabled(player1);
        finishTimers();
    }

    /**
     * Mirror of clickedByPlayer1. initialDialog calls it with fromResume true to give player 1 the
     * first move without increment or move count.
     */
    private void clickedByPlayer2(boolean fromResume)
    {
        if(!fromResume)
            delay1=delay;

        switchTurn(false);

        if(!fromResume)
        {
            if(timerType.equalsIgnoreCase("EACH"))
            {
                count1=gameTime1;
                tv1.setText(getTimeFormat(count1));
                count2=gameTime2;
                tv2.setText(getTimeFormat(count2));
            }
            else
            {
                count2=count2+increment;
                tv2.setText(getTimeFormat(count2));
            }
            moves2++;
            tvMoves2.setText("Moves : "+moves2);
        }

        currentUser=1;
        if(delay1>0)
        {
            startDelay1(fromResume);
        }
        else
            startTimer1(fromResume);
    }

    /**
     * Works like startDelay2 for player 1: delay1 keeps the unused part across a pause, and the
     * main clock starts when it reaches zero.
     */
    private void startDelay1(final boolean fromResume)
    {
        if(timerDelay1==null)
        {
            timerDelay1=new CountDownTimer(delay1,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    delay1=(int)millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    delay1=0;
                    startTimer1(fromResume);
                }
            }.start();
        }
    }

    /**
     * Same counting and rounding as startTimer2, on count1 and countT1; when it finishes, player 2
     * wins with moves2.
     */
    private void startTimer1(boolean fromResume) {
        if(timer1==null)
        {
            countT1--;
            timer1=new CountDownTimer(count1,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    millisUntilFinished=(long)Math.round(millisUntilFinished / 1000f) * 1000;
                    count1 = millisUntilFinished;
                    countT1++;
                    tv1.setText(getTimeFormat(millisUntilFinished));
                    Log.e("countT1", ""+countT1);
                }

                @Override
                public void onFinish() {
                    count1=0;
                    countT1++;
                    Log.e("countT1", ""+countT1);
                    tv1.setText("Time Up");
                    timeUpAlert(tvPlayer2.getText().toString().trim(),moves2,2,tvPlayer1.getText().toString().trim());
                }
            }.start();
        }
    }

    //----Sound-----
    public void playSound() {
        // The previous player is released before a new one is created, so at most one MediaPlayer
        // is held; any failure to create or start it is printed and the move goes on silently.
        if(speakerOn)
        {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            try {
                mp = MediaPlayer.create(GameActivity.this, R.raw.tick);
                mp.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts milliseconds to "hh:mm:ss", dropping partial seconds. E.g. 3725000 ms is 3725 s: 62
     * minutes reduced to 2, 1 hour, 5 seconds, giving "01:02:05"; under a minute, 45000 gives
     * "00:00:45". Hours are not capped, so 360000000 ms shows "100:00:00".
     */
    public static String getTimeFormat(long time)
    {
        time=time/1000;
        String hr="00",min="00",sec="00";
        if(time<60)
        {
            sec=  time<10 ? "0"+time : time+"";
            return hr+":"+min+":"+sec;
        }
        min=(time/60)+"";
        if(Integer.parseInt(min)>59)
            min=(Integer.parseInt(min)%60)+"";
        hr=(time/3600)+"";
        sec=( (time%60) )+"";
        hr=Integer.parseInt(hr)<10 ? "0"+hr : hr+"";
        min=Integer.parseInt(min)<10 ? "0"+min : min+"";
        sec=Integer.parseInt(sec)<10 ? "0"+sec : sec+"";

        return hr+":"+min+":"+sec;
    }

    @Override
    public void onBackPressed() {
        // Status 0 means no game has been started. After that, back pauses the clock and asks
        // first, resuming it if declined.
        if(currentStatus==0)
            super.onBackPressed();
        else{
            pauseGame();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Are You Sure !");
            builder.setMessage("You want to close the Game ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkRateAndFinish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    resumeGame();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void checkRateAndFinish()
    {
        finishTimers();
        // "Rate" becomes -1 once the store page has been opened (see onActivityResult); then the
        // activity finishes at once. Any other value, including the default 2, shows the rating
        // prompt.
        int rd=GSHelper.getSPData(GameActivity.this, "Rate", 2);
        if(rd==-1)
        {
            finishThis();
        }
        else
        {
            showRatingBox();
        }
    }

    /**
     * Cancels and clears all four timers. The start methods only create a timer while
     * its field is null.
     */
    private void finishTimers()
    {
        // Each timer is cancelled and then set to null; if cancel throws, the exception is printed
        // and that field keeps its timer.
        if(timer1!=null)
        {
            try{
                timer1.cancel();
                timer1=null;
            }catch(Exception e){e.printStackTrace();}
        }

        if(timerDelay1!=null)
        {
            try{
                timerDelay1.cancel();
                timerDelay1=null;
            }catch(Exception e){e.printStackTrace();}
        }

        if(timer2!=null)
        {
            try{
                timer2.cancel();
                timer2=null;
            }catch(Exception e){e.printStackTrace();}
        }

        if(timerDelay2!=null)
        {
            try{
                timerDelay2.cancel();
                timerDelay2=null;
            }catch(Exception e){e.printStackTrace();}
        }
    }

    /**
     * Opens the saved-games list only after saveGame, shows the interstitial if it has finished
     * loading, then finishes; the ad appears only on this exit path.
     */
    private void finishThis()
    {
        finishTimers();
        if(openList)
        {
            Intent intent1=new Intent(GameActivity.this,ListGames.class);
            startActivity(intent1);
        }
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
        finish();
    }

    private void showRatingBox()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon_star3);
        builder.setTitle("Rate "+getString(R.string.app_name));
        builder.setMessage("Hope you enjoyed "+getString(R.string.app_name)+".\nWould you please rate us on Google Play to encourage us ?\n\nIt won't take more than a minute.\nThank you for your support.");
        builder.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openPlaystore();
            }
        });
        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finishThis();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void openPlaystore()
    {
        // Tries the Play Store app through the market scheme first; if nothing handles it,
        // ActivityNotFoundException leads to the web page instead. Both use request 1212, so
        // returning from either counts as rated.
        Uri uriUrl = Uri.parse("market://details?id="+getPackageName());
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try{
            startActivityForResult(launchBrowser,1212);
        }catch(ActivityNotFoundException e){
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName())), 1212);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for 1212, including going back without rating, stores Rate -1 so the prompt
        // is not shown again, then finishes.
        if(requestCode==1212){
            GSHelper.showToast(this, "Thank you for your support!");
            GSHelper.saveSPData(this, "Rate", -1);
            finishThis();
        }
        else if(requestCode==1568){
            resumeGame();
        }
    }

    private void showPauseAlertBox()
    {
        // Pauses before showing the dialog; it cannot be dismissed, so play resumes only through
        // Resume.
        pauseGame();
        speakOut("Game Paused");
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon_pause2);
        builder.setTitle("Game Paused !");
        builder.setMessage("You can Resume or Quit the Clock.");
        builder.setPositiveButton("Resume", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                resumeGame();
            }
        });
        builder.setNegativeButton("Quit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkRateAndFinish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void showResetAlertBox()
    {
        // Reset launches a new GameActivity, which re-reads all settings and shows the opening
        // dialog, then closes this one through finishThis. That skips the rating prompt, and the
        // unsaved game goes to neither the list nor the database.
        speakOut("You want to reset the Clock?");
        pauseGame();
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon_pause2);
        builder.setTitle("Are you sure");
        builder.setMessage("You want to Reset the Clock ?");
        builder.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent=new Intent(GameActivity.this,GameActivity.class);
                startActivity(intent);
                finishThis();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                resumeGame();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Returns the stored "P1" name, or "Player 1" when it is empty or absent (the lookup defaults
     * to ""); getPlayer2Name does the same with "P2".
     */
    private String getPlayer1Name()
    {
        String n1="";
        String tmp1=GSHelper.getSPData(GameActivity.this, "P1", "");
        if(tmp1.length()==0)
            n1="Player 1";
        else
            n1=tmp1;
        return n1;
    }
    private String getPlayer2Name()
    {
        String n2="";
        String tmp1=GSHelper.getSPData(GameActivity.this, "P2", "");
        if(tmp1.length()==0)
            n2="Player 2";
        else
            n2=tmp1;
        return n2;
    }

    private void initialDialog()
    {
        // Picks the starting side in a dialog that cannot be cancelled, with rb1 preselected.
        // Starting player 1 means replaying player 2's tap and vice versa, with fromResume true,
        // so the first turn gets the full delay and no increment or move count.
        final Dialog dialog=new Dialog(GameActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.game_alertbox);

        final RadioButton rb1=dialog.findViewById(R.id.rb1);
        // The radio buttons show names shortened by MainActivity.shortenName; the clock labels
        // keep the full names.
        rb1.setText(MainActivity.shortenName(getPlayer1Name()));

        rb1.setChecked(true);
        final RadioButton rb2=dialog.findViewById(R.id.rb2);
        rb2.setText(MainActivity.shortenName(getPlayer2Name()));

        Button btn=dialog.findViewById(R.id.btn_dialog);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(rb1.isChecked())
                    clickedByPlayer2(true);
                else if(rb2.isChecked())
                    clickedByPlayer1(true);

                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
