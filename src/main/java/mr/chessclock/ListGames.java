/*
 * Shows every stored game record in a list and lets the user delete one by tapping it. onCreate
 * builds the ListGamesAdapter, which reads all records through GSDBHelper, and sends row taps to a
 * confirmation dialog. That dialog deletes through GSDBHelper and then has the adapter reread the
 * records. An interstitial ad is requested in onCreate and shown on leaving, if it has loaded by
 * then.
 */
package mr.chessclock;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ListGames extends AppCompatActivity {

    /**
     * Holds the records shown in the list; the delete dialog uses it to look up the tapped record
     * and to reload after a delete.
     */
    private ListGamesAdapter adapter;
    private ImageView ivDelete;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_games);

        initiateAds();

        // The toolbar must become the action bar first, or getSupportActionBar on the next line
        // returns null; home-as-up makes the arrow send android.R.id.home.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = findViewById(R.id.grid_view);
        adapter = new ListGamesAdapter(ListGames.this);

        // The empty-list message is hidden here when there are records; a delete that removes the
        // last one shows it again.
        if(adapter.getCount() > 0)
            findViewById(R.id.tvNo).setVisibility(View.GONE);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> showDeleteAlertBox(position));

        ivDelete = findViewById(R.id.ivDelete);
        // The trash icon deletes nothing itself; it only explains that rows are deleted by tapping
        // them.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              GSHelper.showAlertBox(ListGames.this,"Delete Action","You can delete any record by tapping on it.");
            }
        });

    }

    private void showDeleteAlertBox(final int position) {

        // The record is fetched now and captured by the button handler, so the id deleted is the
        // one tapped even though refresh later replaces the adapter's list.
        final TransactionPojo pojo = adapter.getItem(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Record");
        builder.setMessage("You can delete this record. But this action can't be reverted.");

        builder.setPositiveButton("Delete", (dialog, which) -> {
            dialog.cancel();
            // After the delete by TRANSACTION_ID, refresh rereads every record and notifies the
            // list, so the row disappears before the empty check runs.
            GSDBHelper.deleteTransaction(ListGames.this,pojo.TRANSACTION_ID);
            adapter.refresh(ListGames.this);
            if(adapter.getCount() == 0)
                findViewById(R.id.tvNo).setVisibility(View.VISIBLE);
            GSHelper.showToast(ListGames.this,"Record deleted.");
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Back presses and outside taps don't close the dialog, so the user must pick Delete or
        // No.
        builder.setCancelable(false);

        builder.show();

    }

    private InterstitialAd mInterstitialAd;

    /**
     * Creates the interstitial, sets its unit id and requests a load, so isLoaded turns true once
     * an ad has arrived.
     */
    private void initiateAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow takes the same path as the back key, so it too may show the ad
                // before finishing.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // isLoaded stays false until the load started in requestNewInterstitial completes, so an
        // early exit skips the ad; finish runs either way instead of super.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        finish();
    }
}
