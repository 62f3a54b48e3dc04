/*
 * Wraps the app's SQLite database with typed reads and writes for three tables: labor records
 * grouped by gid, memos keyed by a ptype and pid pair, and weights keyed by week. open must run
 * before any other method, because it creates the helper and the writable handle that every query
 * uses; close releases them through the helper. Read methods turn cursor rows into model objects,
 * and the list readers print and swallow any exception, returning whatever rows were read before
 * it.
 */
package com.calvemex.android.irangstory.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvemex.android.irangstory.model.ContentItem;
import com.calvemex.android.irangstory.model.LaborInfo;
import com.calvemex.android.irangstory.model.LaborStat;
import com.calvemex.android.irangstory.model.WeightItem;

import java.util.ArrayList;

public class StoryDatabase {
    private final Context context;
    /**
     * Both stay null until open runs.
     */
    private DatabaseOpenHelper helper;
    private SQLiteDatabase database;

    public StoryDatabase(Context context) {
        this.context = context;
    }

	public long insertLabor(LaborInfo labor) {
        ContentValues cv = new ContentValues();
        cv.put("gid", labor.getGroupId());
        cv.put("type", labor.getType());
        cv.put("time", labor.getTime());
        cv.put("duration", labor.getDuration());

        // insert returns -1 on failure, which is turned into an exception here.
        final long id = database.insert("TB_LABOR_RECODE", null, cv);
		if (id < 0) {
			throw new IllegalStateException("Unable to insert into database");
		}
		return id;
	}
    
    /**
     * Unlike insertLabor and insertWeight, this returns -1 on failure instead of throwing. Both
     * date columns get the current time in the pattern from the string resource, read by two
     * separate calls.
     */
    public long insertMemo(String memo, String ptype, int pid) {
        ContentValues cv = new ContentValues();
        cv.put("ptype", ptype);
        cv.put("pid", pid);
        cv.put("contents", memo);
        cv.put("created_date", DateUtils.formatNow(context));
        cv.put("modified_date", DateUtils.formatNow(context));
        return database.insert("TB_MEMO", null, cv);
    }

	public long insertWeight(int week, String weight) {
        ContentValues cv = new ContentValues();
        cv.put("week", week);
        cv.put("weight", weight);

        final long id = database.insert("TB_WEIGHT", null, cv);
        if (id < 0) {
            throw new IllegalStateException("Unable to insert into database");
        }
        return id;
	}

    public void close() {
        helper.close();
    }

	public void clearLabor() {
    	database.delete("TB_LABOR_RECODE", null, null);
    }
	
	public boolean deleteLaborByGroup(String gid){
    	// True when at least one record of the group was removed.
    	return database.delete("TB_LABOR_RECODE", "gid = ?", new String[]{String.valueOf(gid)}) > 0;
	}
	
    public void clearMemo() {
    	database.delete("TB_MEMO", null, null);
    }
	
    /**
     * The id is written into the where clause as a number instead of being bound as an argument.
     */
    public void deleteMemo(long rid) {
        String where = "rid" + "=" + rid;
        database.delete("TB_MEMO", where, null);
    }

    /**
     * True when the memo table has any row with a positive rid; autoincrement ids start at 1, so
     * any stored memo counts.
     */
    public boolean hasMemo(){
    	Cursor cursor = database.query(
    			"TB_MEMO", new String[]{"rid"}, "rid > 0 ",
                null /* selectionArgs */, null, null, null);
    	
    	boolean flag = cursor.moveToFirst();
    	cursor.close();
    	return flag;
    }        
        
    /**
     * GROUP BY gid yields one LaborStat per distinct group, carrying only its gid.
     */
    public ArrayList<LaborStat> getLaborGroups() {
    	ArrayList<LaborStat> results = new ArrayList<LaborStat>();
    	
        try {
            Cursor cursor = database.query("TB_LABOR_RECODE", 
            		new String[]{"gid"}, 
            		null, null, 
            		"gid",
            		null, "rid DESC");

            if (cursor.moveToFirst()) {
            	do {
            		LaborStat item = new LaborStat();
            		item.setGroupId(cursor.getString(cursor.getColumnIndex("gid")));
            		results.add(item);					
				} while (cursor.moveToNext());
            }
            cursor.close();			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return results;
	}
    
    /**
     * Rows come back in ascending rid, which is insertion order, so each rest entry follows the
     * labor entry before it, as computeLaborSummary expects. The list is empty when the group has
     * no rows or the query fails.
     */
    public ArrayList<LaborInfo> getLaborInfos(String gid) {
    	ArrayList<LaborInfo> results = new ArrayList<LaborInfo>();
    	
        try {
        	String selection = "gid" + " = ?";   
        	
            Cursor cursor = database.query("TB_LABOR_RECODE", 
            		new String[]{"rid", "gid", "type", "time", "duration"}, 
            		selection,
            		new String[]{String.valueOf(gid)}, null, 
            		null,
            		"rid ASC");

            if (cursor.moveToFirst()) {
            	do {
            		LaborInfo item = new LaborInfo();
            		item.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
            		item.setGroupId(cursor.getString(cursor.getColumnIndex("gid")));
            		item.setType(cursor.getString(cursor.getColumnIndex("type")));
            		item.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            		item.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
            		results.add(item);					
				} while (cursor.moveToNext());
            }
            cursor.close();			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return results;
	}    
    
    /**
     * Sorted by descending pid and includes the memo text; getMemoIndexes reads the same rows in
     * ascending pid order without the text.
     */
    public ArrayList<ContentItem> getMemosByType(String type) {
    	ArrayList<ContentItem> results = new ArrayList<ContentItem>();
    	
        try {
        	String selection = "ptype" + " = ?";   
        	
            Cursor cursor = database.query("TB_MEMO", 
            		new String[]{"rid", "ptype", "pid", "contents"}, 
            		selection,
            		new String[]{String.valueOf(type)}, null, 
            		null,
            		"pid DESC");

            if (cursor.moveToFirst()) {
            	do {
            		ContentItem item = new ContentItem();
            		item.setType(cursor.getString(cursor.getColumnIndex("ptype")));
            		item.setNumber(cursor.getInt(cursor.getColumnIndex("pid")));
            		item.setContent(cursor.getString(cursor.getColumnIndex("contents")));
            		results.add(item);					
				} while (cursor.moveToNext());
            }
            cursor.close();			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return results;
	}    

    /**
     * Null when no memo has that rid.
     */
    public String getMemoContents(long rid) {
        String where = "rid" + "=" + rid;

        String contents = null;
        Cursor cursor = database.query("TB_MEMO", new String[] {
                "contents"
        }, where, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contents = cursor.getString(cursor.getColumnIndex("contents"));
            }
            cursor.close();
        }
        return contents;
    }
    
    public ArrayList<ContentItem> getMemoIndexes(String type) {
    	ArrayList<ContentItem> results = new ArrayList<ContentItem>();
    	
        try {
        	String selection = "ptype" + " = ?";   
        	
            Cursor cursor = database.query("TB_MEMO", 
            		new String[]{"rid", "ptype", "pid"}, 
            		selection,
            		new String[]{String.valueOf(type)}, null, 
            		null,
            		"pid ASC");

            if (cursor.moveToFirst()) {
            	do {
            		ContentItem item = new ContentItem();
            		item.setType(cursor.getString(cursor.getColumnIndex("ptype")));
            		item.setNumber(cursor.getInt(cursor.getColumnIndex("pid")));
            		results.add(item);					
				} while (cursor.moveToNext());
            }
            cursor.close();			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return results;
	}

	/**
	 * The type is bound as an argument while pid is concatenated into the clause; -1 means no memo
	 * matches the pair, and if several match, the first row returned wins.
	 */
	public long findMemoRid(String type, int pid) {
        long id = -1;

        Cursor cursor = database.query("TB_MEMO", new String[] {
                "rid"
        }, "ptype = ? and pid=" + pid, new String[]{String.valueOf(type)}, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getLong(cursor.getColumnIndex("rid"));
        }
        cursor.close();
        return id;
    }

	/**
	 * Null when no weight has been stored for the week.
	 */
	public String getWeight(int week) {
		String where = "week" + "=" + week;

		String weight = null;
		Cursor cursor = database.query("TB_WEIGHT", new String[] {
				"weight"
		}, where, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				weight = cursor.getString(cursor.getColumnIndex("weight"));
			}
			cursor.close();
		}
		return weight;
	}

	public ArrayList<WeightItem> getWeights() {
		ArrayList<WeightItem> results = new ArrayList<WeightItem>();

		try {
			Cursor cursor = database.query("TB_WEIGHT",
					new String[]{"week", "weight"},
					null, null, null, null, "week ASC");

			if (cursor.moveToFirst()) {
				do {
					WeightItem item = new WeightItem();
					item.setWeek(cursor.getInt(cursor.getColumnIndex("week")));
					item.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
					results.add(item);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Each call makes a new helper; getWritableDatabase creates the file or upgrades its schema
	 * the first time it is opened.
	 */
	public StoryDatabase open() {
        helper = new DatabaseOpenHelper(context, this);
        database = helper.getWritableDatabase();
		return this;
    }
    
    public boolean updateMemo(String contents, long rid) {
        ContentValues cv = new ContentValues();        
        cv.put("contents", contents);
        cv.put("modified_date", DateUtils.formatNow(context));

        // False when no memo has that rid; created_date is left unchanged.
        return database.update("TB_MEMO", cv, "rid" + "=" + rid, null) > 0;
    }

	/**
	 * Updates every row for that week and returns false when there is none, in which case nothing
	 * is written.
	 */
	public boolean updateWeight(int week, String weight) {
		ContentValues cv = new ContentValues();
		cv.put("week", week);
		cv.put("weight", weight);

		return database.update("TB_WEIGHT", cv, "week" + "=" + week, null) > 0;
	}

    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        public DatabaseOpenHelper(Context context, StoryDatabase storyDatabase) {
            // Raising this version number is what makes onUpgrade run on existing installs.
            super(context, "IrangStory.db", null, 3);
        }

        @Override
		public void onCreate(SQLiteDatabase db) {
            // create database tables
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_MEMO (rid INTEGER PRIMARY KEY AUTOINCREMENT, pid INTEGER NOT NULL DEFAULT 0,"
                    + "ptype TEXT, contents TEXT, created_date DATE, modified_date DATE);");

            // SQLite gives the LONG type name numeric affinity, so whole-number values are still
            // stored as integers.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_LABOR_RECODE (rid INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT NOT NULL,"
            		+ "time LONG DEFAULT 0,duration LONG DEFAULT 0,type TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS TB_WEIGHT (rid INTEGER PRIMARY KEY AUTOINCREMENT, week INTEGER NOT NULL DEFAULT 0,"
                    + "weight TEXT NOT NULL);");
        }

        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Each case ends in break instead of falling through, so each case must itself create
			// every table added after its version: version 1 lacked both the labor and weight
			// tables, version 2 only the weight table. A new schema version needs a new case and
			// matching additions to the earlier ones.
			switch (oldVersion) {
				case 1:
					db.execSQL("CREATE TABLE IF NOT EXISTS TB_LABOR_RECODE (rid INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT NOT NULL,"
								+ "time LONG DEFAULT 0,duration LONG DEFAULT 0,type TEXT);");
					db.execSQL("CREATE TABLE IF NOT EXISTS TB_WEIGHT (rid INTEGER PRIMARY KEY AUTOINCREMENT, week INTEGER NOT NULL DEFAULT 0,"
								+ "weight TEXT NOT NULL);");
					break;
				case 2:
					db.execSQL("CREATE TABLE IF NOT EXISTS TB_WEIGHT (rid INTEGER PRIMARY KEY AUTOINCREMENT, week INTEGER NOT NULL DEFAULT 0,"
							+ "weight TEXT NOT NULL);");
					break;
				default:
					break;
			}
        }
    }
}
