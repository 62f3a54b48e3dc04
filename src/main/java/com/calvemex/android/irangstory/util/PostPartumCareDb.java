/*
 * Serves postpartum-care center listings from a SQLite file shipped in the app assets. Building
 * the nested helper copies the asset over the file in the databases directory whenever that file
 * is absent or the version stored in AppSettings is not 2, and then records 2. SQLiteOpenHelper
 * then opens that file; onCreate and onUpgrade are empty, so the schema and rows come entirely
 * from the asset. Queries filter on the sido and sigungu columns and map rows into
 * PostPartumCareItem objects or into distinct, sorted value lists.
 */
package com.calvemex.android.irangstory.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.calvemex.android.irangstory.model.PostPartumCareItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Read-only access to the "postpartum" table in a database file copied from the app assets. Call
 * open before any query; until then every query hits a null database, logs the error and returns
 * an empty list.
 */
public class PostPartumCareDb {

    /**
     * Null until open runs, so close must only be called after open.
     */
    private PostPartumDbHelper dbHelper;
    private SQLiteDatabase database;
    private final Context context;

    public PostPartumCareDb(Context context) {
        this.context = context;
    }

    public  void close() {
        dbHelper.close();
    }

    /**
     * Both filters empty returns every row; sido alone filters on sido; both filter on both. A
     * sigungu without a sido is ignored. Rows are ordered by no ascending.
     */
    public ArrayList<PostPartumCareItem> queryItems(String sido, String sigungu) {

        ArrayList<PostPartumCareItem> itemList = new ArrayList<>();
        try {
            String selection = null;
            String[] selectionArgs = null;
            if (!TextUtils.isEmpty(sido)) {
                selection = "sido = ?";
                selectionArgs = new String[] {sido};
                if (!TextUtils.isEmpty(sigungu)) {
                    selection += " and sigungu = ?";
                    selectionArgs = new String[] {sido, sigungu};
                }
            }
            // Values pass as bound arguments, not spliced into the SQL text.
            Cursor cursor = database.query("postpartum"
                    , new String[] {"no"
                            ,"sido"
                            ,"sigungu"
                            ,"name"
                            ,"addr"
                            ,"addrGeo"
                            ,"tel"
                            ,"homepage"
                            ,"price_nor"
                            ,"price_vip"
                            ,"capacity"
                            ,"remarks"}
                    , selection
                    , selectionArgs, null, null, "no ASC");
            // moveToFirst is false on an empty result, leaving the list empty.
            if (cursor.moveToFirst()) {
                do {
                    PostPartumCareItem item = new PostPartumCareItem();
                    // Columns are looked up by name, so the order of the projection does not
                    // matter.
                    item.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                    item.setSido(cursor.getString(cursor.getColumnIndex("sido")));
                    item.setSigungu(cursor.getString(cursor.getColumnIndex("sigungu")));
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
                    item.setAddrGeo(cursor.getString(cursor.getColumnIndex("addrGeo")));
                    item.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                    item.setHomepage(cursor.getString(cursor.getColumnIndex("homepage")));
                    item.setPriceNor(cursor.getString(cursor.getColumnIndex("price_nor")));
                    item.setPriceVip(cursor.getString(cursor.getColumnIndex("price_vip")));
                    item.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
                    item.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
                    itemList.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * Grouping by sido yields each distinct sido once, sorted ascending.
     */
    public ArrayList<String> getSidoList() {

        ArrayList<String> itemList = new ArrayList<>();
        try {
            Cursor cursor = database.query("postpartum"
                    , new String[] {"sido"}
                    ,null ,null,"sido",null, "sido ASC");
            if (cursor.moveToFirst()) {
                do {
                    String item = cursor.getString(cursor.getColumnIndex("sido"));
                    itemList.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * Returns each distinct sigungu once, sorted, within the given sido, or across all rows when
     * sido is empty.
     */
    public ArrayList<String> getSigunguList(String sido) {

        ArrayList<String> itemList = new ArrayList<>();
        try {
            String selection = null;
            String[] selectionArgs = null;
            if (!TextUtils.isEmpty(sido)) {
                selection = "sido = ?";
                selectionArgs = new String[] {sido};
            }

            Cursor cursor = database.query("postpartum"
                    , new String[] {"sigungu"}
                    ,selection ,selectionArgs,"sigungu",null, "sigungu ASC");
            if (cursor.moveToFirst()) {
                do {
                    String item = cursor.getString(cursor.getColumnIndex("sigungu"));
                    itemList.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;

    }

    /**
     * Returns this, so a caller can chain construction, open and a query.
     */
    public PostPartumCareDb open() {
        dbHelper = new PostPartumDbHelper(context, this);
        // The helper constructor has already prepared the file, so this opens the copied asset as
        // is.
        database = dbHelper.getWritableDatabase();
        return this;
    }

    private static class PostPartumDbHelper extends SQLiteOpenHelper {

        private String databasePath;

        public PostPartumDbHelper(Context context, PostPartumCareDb outerInstance) {

            // The name and version 2 here must match the 2 written in copyFromAssets and checked
            // in isDatabaseReady. Shipping a new asset means changing all three together.
            super(context, "PostPartum.sqlite", null, 2);

            // create the database path
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Points at the databases directory under the app's data directory, which is where
                // SQLiteOpenHelper keeps "PostPartum.sqlite".
                databasePath = context.getApplicationInfo().dataDir + File.separator+ "databases" + File.separator;
            }
            else {
                databasePath = "/data/data/" + context.getPackageName() + File.separator + "databases" + File.separator;
            }
            databasePath += "PostPartum.sqlite";

            // A failed preparation is only logged. Queries on a missing table then throw inside
            // their try blocks and return empty lists.
            try {
                prepareDatabase(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Streams the asset in 1 KB chunks. Version 2 is recorded only after a complete copy, so
         * after an IOException the next construction tries again.
         */
        public void copyFromAssets(Context context) {
            try {
                String assetPath = "sqlite"+ File.separator  ;
                assetPath += "PostPartum.sqlite";
                InputStream mInput = context.getAssets().open(assetPath);
                OutputStream mOutput = new FileOutputStream(databasePath);
                byte[] mBuffer = new byte[1024];

                int mLength;
                while ((mLength = mInput.read(mBuffer)) > 0) {
                    mOutput.write(mBuffer, 0, mLength);
                }
                mOutput.flush();
                mOutput.close();
                mInput.close();
                AppSettings settings = new AppSettings(context);
                settings.setPostpartumDbVersion(2);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Opening and closing once makes SQLiteOpenHelper create the databases directory that
         * FileOutputStream needs. The file created by that open is then deleted and replaced by
         * the asset copy.
         */
        public void prepareDatabase(Context context) {

            if (!isDatabaseReady(context)) {
                this.getReadableDatabase();
                this.close();

                this.deleteDatabaseFile();
                copyFromAssets(context);
            }
        }

        public void deleteDatabaseFile() {
            File file = new File(databasePath);
            if (file.exists())
                file.delete();
        }

        /**
         * Ready only when the file exists and the stored version equals 2.
         */
        public boolean isDatabaseReady(Context context) {

            boolean file = new File(databasePath).exists();
            AppSettings settings = new AppSettings(context);
            int dbversion = settings.getPostpartumDbVersion();
            return file && 2 == dbversion;
        }
    }
}
