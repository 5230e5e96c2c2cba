/*
 * Stores transaction records in a single SQLite table and offers static helpers to count, insert,
 * delete and read them. Each helper builds its own GSDBHelper on DB_NAME, opens the database, runs
 * one statement and closes the database before returning, so no connection is held between calls.
 * The table is created only when the helper is opened on DB_NAME; a helper on any other name opens
 * a database with no tables. TransactionPojo carries rows both ways: its fields feed the insert,
 * and its Cursor constructor reads rows back.
 */
package mr.chessclock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GSDBHelper extends SQLiteOpenHelper
{
	public static final String TAG = "GSDBHelper";

	/**
	 * Passed to SQLiteOpenHelper; raising it makes the next open run onUpgrade, which drops every
	 * stored row.
	 */
	public static int DB_VERSION = 2;
	public static final String DB_NAME = "GS_AC";
	public static final String TRANSACTION_TABLE = "TRANSACTION_TABLE";

	public static final String TRANSACTION_ID = "TRANSACTION_ID";
	public static final String RUNNER = "RUNNER";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String START_DATETIME = "START_DATETIME";
	public static final String GAME_TIME = "GAME_TIME";
	public static final String WINNER = "WINNER";
	public static final String PLAYER1_CHECKS = "PLAYER1_CHECKS";
	public static final String PLAYER2_CHECKS = "PLAYER2_CHECKS";
	public static final String PLAYER1_POINTS = "PLAYER1_POINTS";

	private Context context;
	
	private static final String[] Tran_columns = {
		TRANSACTION_ID, RUNNER, DESCRIPTION, START_DATETIME,
		GAME_TIME, WINNER, 
		PLAYER1_CHECKS, PLAYER2_CHECKS, PLAYER1_POINTS
	};
	
	/**
	 * TRANSACTION_ID autoincrements, so inserts leave it out; every other column is text with an
	 * empty-string default, so a column left out of an insert reads back as ''.
	 */
	private static final String Transaction_Table_Create =
		"create table IF NOT EXISTS " + TRANSACTION_TABLE
		+ " ("
		+ TRANSACTION_ID     + " integer primary key autoincrement, " //1
		+ GAME_TIME          + " VARCHAR(50) DEFAULT '', " //2
		+ START_DATETIME     + " VARCHAR(50) DEFAULT '', " //3
		+ PLAYER1_POINTS     + " VARCHAR(5) DEFAULT '', " //4
		+ DESCRIPTION        + " TEXT DEFAULT '', " //5
		+ WINNER             + " VARCHAR(5) DEFAULT '', " //6
		+ RUNNER             + " VARCHAR(45) DEFAULT '', "//7
		+ PLAYER1_CHECKS     + " VARCHAR(5) DEFAULT '', " //8
		+ PLAYER2_CHECKS     + " VARCHAR(5) DEFAULT ''"  //9
		+ ");";	
	

	
	/**
	 * Decides in onCreate whether the table is built; it is true only for DB_NAME.
	 */
	private boolean isOrgDB = false;
	
	/**
	 * Unlike the two-argument constructor, this one leaves context unset.
	 */
	public GSDBHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
		isOrgDB = true;
		
		System.out.println(DB_NAME+" DB just now invoked.");
	}
	
	public GSDBHelper(Context context, String dbName)
	{
		super(context, dbName, null, DB_VERSION);
		this.context = context;
		
		if (DB_NAME.equals(dbName)) {
			isOrgDB = true;
		}
		System.out.println(dbName + " DB just now invoked.");
	}
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// A database opened under another name is created with no tables.
		if (isOrgDB) {
			System.out.println("Original DB created now");
			createTables(db);
		} else {
			System.out.println("Other DB created now");
		}
	}

	/***************************************************************/
	/**		 2. Creating All Tables at the very beginning		   */
	/***************************************************************/
	public void createTables(SQLiteDatabase db)
	{
		try
		{
			// Failures are logged and swallowed, so callers cannot tell from here whether the
			// table exists.
			db.execSQL(Transaction_Table_Create);
			Log.d(TAG, "Tables created!");
		} catch ( Exception e )
		{
			Log.d(TAG, "Error in createTables() : " + e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// Drops the table, then rebuilds it through onCreate; on a helper not opened on DB_NAME
		// the table is dropped and not rebuilt.
		db.execSQL("DROP TABLE IF EXISTS " + TRANSACTION_TABLE);
		onCreate(db);
	}
	
	/***************************************************************/
	/**		         3. Checking Count of Table		   		   */
	/***************************************************************/
	public static int getCount(Context context, String table)
	{
		// table is joined straight into the SQL, so it must be a table name, not user input.
		GSDBHelper gsDBHelper = new GSDBHelper(context, DB_NAME);
		SQLiteDatabase db = gsDBHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM "+table, null);
		cursor.moveToFirst();
        // COUNT(*) always yields one row, so moveToFirst succeeds even on an empty table and the
        // count is 0.
        int count= Integer.parseInt(cursor.getString(0));
	    cursor.close();
	    db.close();
	    return count;
	}

	/***************************************************************/
	/**		         4. Inserting Transaction				   	   */
	/***************************************************************/
	public static boolean insertTransaction(Context context, TransactionPojo pojo_OBJ)
	{
		if (pojo_OBJ == null) {
			return false;
		}
		GSDBHelper gsDBHelper = new GSDBHelper(context, DB_NAME);
		SQLiteDatabase db = gsDBHelper.getReadableDatabase();
		try {
			ContentValues values = new ContentValues();
			
			// TRANSACTION_ID is not put, so SQLite assigns the next id.
			values.put(RUNNER, pojo_OBJ.RUNNER);
			values.put(START_DATETIME, pojo_OBJ.START_DATETIME);
			values.put(GAME_TIME, pojo_OBJ.GAME_TIME);
			values.put(PLAYER1_CHECKS, pojo_OBJ.PLAYER1_CHECKS);
			values.put(PLAYER2_CHECKS, pojo_OBJ.PLAYER2_CHECKS);
			values.put(DESCRIPTION, pojo_OBJ.DESCRIPTION);
			values.put(WINNER, pojo_OBJ.WINNER);
			values.put(PLAYER1_POINTS, pojo_OBJ.PLAYER1_POINTS);	
					
			db.insert(TRANSACTION_TABLE, null, values);
			db.close();
			return true;
		} catch (Exception e) {  
			e.printStackTrace();
		}
		db.close();
		return false;
	}

	/***************************************************************/
	/**		         5. DELETE TRANSACTION 			   	    		*/
	/***************************************************************/
	public static boolean deleteTransaction(Context context, String transactionId)
	{
		if (transactionId == null) {
			return false;
		}
		GSDBHelper gsDBHelper = new GSDBHelper(context, DB_NAME);
		SQLiteDatabase db = gsDBHelper.getReadableDatabase();
		try {
			// The id is bound as an argument rather than joined into the SQL; true means no
			// exception was thrown, including when no row had that id.
			db.delete(TRANSACTION_TABLE, 
					  GSDBHelper.TRANSACTION_ID + "=?", new String[]{transactionId});
			db.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return false;
	}

	/***************************************************************/
	/**	     6. GET Transaction POJO			   	    		   */
	/***************************************************************/
	public static TransactionPojo getTransactionPojo(Context context,
			String transactionId) {
		GSDBHelper gsDBHelper = new GSDBHelper(context, DB_NAME);
		SQLiteDatabase db = gsDBHelper.getReadableDatabase();

		String query = "SELECT * FROM "+TRANSACTION_TABLE+" where "+TRANSACTION_ID+"=?;";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(transactionId)});

		TransactionPojo pojo_OBJ = null;

		// The id is the primary key, so at most one row matches; null is returned when none does.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				pojo_OBJ = new TransactionPojo(cursor);
			}
		}
		cursor.close();
		db.close();
		gsDBHelper.close();
		return pojo_OBJ;
	}

	/***************************************************************/
	/**	     7. GET Transaction POJOS ArrayList			   	   */
	/***************************************************************/
	public static List<TransactionPojo> getAllTransactions(Context context)
	{
		GSDBHelper gsDBHelper = new GSDBHelper(context, DB_NAME);
		SQLiteDatabase db = gsDBHelper.getReadableDatabase();
        
		// START_DATETIME is a text column, so the newest-first order comes from string comparison
		// of the stored values.
		String query = "SELECT * FROM "+TRANSACTION_TABLE+" order by " + START_DATETIME +" desc;";
		Cursor cursor = db.rawQuery(query, null);
		
		List<TransactionPojo> list = new ArrayList<TransactionPojo>();
		TransactionPojo pojo_OBJ = null;
		
		// An empty table yields an empty list, never null.
		if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
            	pojo_OBJ = new TransactionPojo(cursor);
                list.add(pojo_OBJ);
            }
        }
		cursor.close();
		db.close();
		gsDBHelper.close();
        return list;
	}

}
