/*
 * Supplies the game records read through GSDBHelper to a ListView, one expense_item row per
 * record. The list is loaded in the constructor and replaced whole by refresh, which also tells
 * the ListView to redraw. getView fills a new or recycled row through a ViewHolder kept in the
 * view's tag. It decodes each record's DESCRIPTION with DescPojo to describe the timer setting.
 */
package mr.chessclock;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ListGamesAdapter extends BaseAdapter {


    /**
     * Snapshot of all records: getCount and getItem index into it, and only refresh replaces it.
     */
    private List<TransactionPojo> list;

    public ListGamesAdapter(Context context) {

        list = GSDBHelper.getAllTransactions(context);

    }

    public void refresh(Context context) {
        list = GSDBHelper.getAllTransactions(context);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TransactionPojo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder h;
        LayoutInflater inflater;
        // A row is inflated only when the ListView has none to recycle; its child views are looked
        // up once and kept in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(
                    R.layout.expense_item, null);

            h = new ViewHolder();
            h.tvDate = convertView.findViewById(R.id.tvDate);
            h.tvWinner = convertView.findViewById(R.id.tvWinner);
            h.tvLooser = convertView.findViewById(R.id.tvLooser);
            h.tvGameplay = convertView.findViewById(R.id.tvGameplay);
            h.tvMoves = convertView.findViewById(R.id.tvMoves);
            h.tvGameDesc = convertView.findViewById(R.id.tvGameDesc);

            convertView.setTag(h);
        } else {

            h = (ViewHolder) convertView.getTag();
        }

        TransactionPojo pojo = getItem(position);
        Log.e("pojo.GAME_TIME", pojo.GAME_TIME);
        h.tvDate.setText(pojo.START_DATETIME);
        h.tvWinner.setText(pojo.WINNER);
        h.tvLooser.setText(" won by " + pojo.RUNNER);
        // GAME_TIME is stored in seconds
        h.tvGameplay.setText("Game Play : " + GameActivity.getTimeFormat(Long.parseLong(pojo.GAME_TIME) * 1000));
        h.tvMoves.setText("(Moves : " + pojo.PLAYER1_POINTS + ")");

        // Hidden first because a recycled row may still show an earlier record's description; it
        // is made visible again only for a non-empty DESCRIPTION.
        h.tvGameDesc.setVisibility(View.GONE);

        if (pojo.DESCRIPTION.length() > 0) {
            h.tvGameDesc.setVisibility(View.VISIBLE);
            // For example, "DIFFERENT_60_120_White_Black" gives type DIFFERENT, times 60 and 120,
            // and names White and Black, which the DIFFERENT branch prints with each name.
            DescPojo descPojo = new DescPojo(pojo.DESCRIPTION.trim());

            // Matching ignores case. SAME and EACH show only gameTime1, while DIFFERENT shows both
            // times with the player names.
            if (descPojo.type.equalsIgnoreCase("SAME"))// same
                h.tvGameDesc.setText("Game Timer : Same for both players  (" + GameActivity.getTimeFormat(descPojo.gameTime1) + ")");
            else if (descPojo.type.equalsIgnoreCase("DIFFERENT"))// different
                h.tvGameDesc.setText("Game Timer : " + descPojo.player1 + " (" + GameActivity.getTimeFormat(descPojo.gameTime1) + ")  " + descPojo.player2 + " (" + GameActivity.getTimeFormat(descPojo.gameTime2) + ")");
            else if (descPojo.type.equalsIgnoreCase("EACH"))// each move
                h.tvGameDesc.setText("Game Timer : For each move  (" + GameActivity.getTimeFormat(descPojo.gameTime1) + ")");
        }

        return convertView;

    }

    public class DescPojo {

        /**
         * These defaults fill any part the description leaves out. If the description has no
         * underscore, all of them stay, so the row reads as the same timer for both players at
         * time 0.
         */
        public String type = "SAME";
        public String player1 = "Player 1";
        public String player2 = "Player 2";

        long gameTime1 = 0;
        long gameTime2 = 0;

        // Parses a description of the form type_time1_time2_player1_player2
        public DescPojo(String desc) {

            if (desc != null) {
                if (desc.contains("_")) {
                    String[] arrs =desc.split("\\_");
                    if (arrs != null) {
                        if (arrs.length > 0)
                            type = arrs[0].trim();
                        // A time part that isn't a whole number makes Long.parseLong throw
                        // NumberFormatException, and getView does not catch it.
                        if (arrs.length > 1)
                            gameTime1 = Long.parseLong(arrs[1].trim());
                        if (arrs.length > 2)
                            gameTime2 = Long.parseLong(arrs[2].trim());
                        if (arrs.length > 3)
                            player1 = arrs[3].trim();
                        if (arrs.length > 4)
                            player2 = arrs[4].trim();
                    }
                }
            }
        }

    }


    /**
     * Holds one row's child views; it is created once per inflated row and stored with setTag.
     */
    public class ViewHolder {
        public TextView tvDate;
        public TextView tvWinner;
        public TextView tvLooser;
        public TextView tvGameplay;
        public TextView tvMoves;
        public TextView tvGameDesc;
    }

}
