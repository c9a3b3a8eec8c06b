/*
 * Opens the app's local SQLite database, keeps its schema at version 6, and stores and reads
 * third-party login entries. SQLiteOpenHelper calls onCreate on a fresh install, which builds all
 * eleven tables in their current form. When the stored version is lower it calls onUpgrade
 * instead, which adds the tables and columns introduced after that version. insertLogin and
 * queryName each open the database through the shared database field, which on first open triggers
 * onCreate or onUpgrade, and they close it before returning.
 */
package com.fenlanix.hahaertong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseInitialization extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "hahaertong";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored number on existing
     * installs, so each new table needs both a line in onCreate and a matching step in onUpgrade.
     */
    private static final int DATABASE_VERSION = 6;
    /**
     * Each method reassigns this to the database it opens and closes it there, so no connection
     * stays open between calls.
     */
    private SQLiteDatabase database;

    public DatabaseInitialization(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate only runs when no database exists yet, so a change here reaches new installs
        // only.
        db.execSQL("create table remote_message (message_id int(10) primary key,content  varchar(200),type varchar(20) not null,item_id varchar(20) not null);");// 消息表
        db.execSQL("create table cache_file (file_key varchar(60) primary key  , expire int(13) not null,type varchar(20) not null);");// 文件或图片缓存表
        db.execSQL("create table cache_data (data_key varchar(60) primary key  , expire int(13) not null,data text);");// 数据缓存表
        db.execSQL("create table listen_data (course_id varchar(10) primary key, course_name varchar(60), default_image text ,data text,add_time int(13));");// 听的列表　
        db.execSQL("create table listen_item_data (item_id varchar(10) primary key,course_id int(10),item_name varchar(60),file_path text,add_time int(13));");// web中专题详情
        db.execSQL("create table setting (name varchar(60) not null primary key  , value varchar(100) not null,shadow$_monitor_ int);");// 系统设置表
        db.execSQL("create table history_keywords (name varchar(60) not null primary key  ,type varchar(20) not null , add_time int(13));");// nativee中热门搜索表
        // Already includes bgsounds and activity_id, the same columns the upgrade step for
        // versions below 4 adds with ALTER TABLE.
        db.execSQL("create table record(add_time int(13) primary key,item_id varchar(10),course_id varchar(10) , item_name varchar(60),file_path text,duration int(10),status int(1) default 0,is_upload int(1),record_id varchar(10),bgsounds varchar(50),activity_id varchar(10));");// 跟读表
        db.execSQL("create table history_listen(course_id int(10) primary key,default_image text,course_name varchar(60),add_time int(13) ,item_id varchar(10), item_name varchar(60));");// 听过记录
        // id is declared int(13) rather than INTEGER, so it is not an alias of rowid; insertLogin
        // never sets it, and queryName orders by rowid instead.
        db.execSQL("create table three_login (id int(13) primary key,login_name varchar(20),login_url varchar(200),type varchar(10))");//第三方登录表
        db.execSQL("create table history_all_keywords (add_time varchar(60) not null primary key  ,type varchar(20) not null , name int(13));");// nativee中热门搜索表
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The branches are separate ifs, not else-if, so an upgrade from version 2 to 6 runs all
        // three in order. There is no step for 5, so installs at 4 or 5 only get
        // history_all_keywords and three_login.
        if (oldVersion < 3) {
            db.execSQL("create table cache_data (data_key varchar(60) primary key  , expire int(13) not null,data text);");// 数据缓存表
            db.execSQL("create table listen_data (course_id varchar(10) primary key, course_name varchar(60), default_image text ,data text,add_time int(13));");// 听的列表
            db.execSQL("create table listen_item_data (item_id varchar(10) primary key,course_id int(10),item_name varchar(60),file_path text,add_time int(13));");// web中专题详情
        }
        if (oldVersion < 4) {
            // if not exists leaves an existing record table as it is, and the two ALTER statements
            // below then add the newer columns to it.
            db.execSQL("create table if not exists record(add_time int(13) primary key,item_id varchar(10),course_id varchar(10) , item_name varchar(60),file_path text,duration int(10),status int(1) default 0,is_upload int(1),record_id varchar(10));");// 跟读表
            db.execSQL("create table if not exists history_listen(course_id int(10) primary key,default_image text,course_name varchar(60),add_time int(13) ,item_id varchar(10), item_name varchar(60));");// 听过记录
            db.execSQL("ALTER TABLE record add  bgsounds varchar(50)");
            db.execSQL("ALTER TABLE record add  activity_id varchar(10);");
        }
        if (oldVersion < 6){
            db.execSQL("create table if not exists three_login (id int(13) primary key,login_name varchar(20),login_url varchar(200),type varchar(10))");//第三方登录表
            db.execSQL("create table history_all_keywords (add_time varchar(60) not null primary key  ,type varchar(20) not null , name int(13));");// nativee中热门搜索表
        }
    }

    /**
     * 第三方登录
     *
     * @param login_name 登录名
     * @param login_url  登录地址
     * @param type       登录方式
     * @return boolean
     */
    public boolean insertLogin(String login_name, String login_url, String type) {
        database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("login_name", login_name);
        cv.put("login_url", login_url);
        cv.put("type", type);
        // insert returns the new rowid, or -1 on failure, so any positive rowid counts as success.
        boolean status = database.insert("three_login", null, cv) > 0;
        // Closed right away; the next call opens it again through getWritableDatabase or
        // getReadableDatabase.
        database.close();
        return status;
    }

    /**
     * 按登录方式查询，QQ返回登录名，其他返回登录地址
     *
     * @param type 登录方式
     * @return arraylist
     */
    public ArrayList<String> queryName(String type) {
        String shuju;
        database = getReadableDatabase();
        // Rows come back newest row first. Only "QQ" yields login_name and every other type yields
        // login_url. type must not be null, since it is bound as an argument and compared with
        // equals.
        Cursor cursor = database.query("three_login", null, "type=?", new String[]{type}, null, null, "rowid DESC");
        ArrayList<String> arraylist = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Example: if the only QQ rows were inserted with names "a" then "b", the result
                // is ["b", "a"]; any other type, such as "WX", returns login_url values instead.
                if (type.equals("QQ")) {
                    shuju = cursor.getString(cursor.getColumnIndex("login_name"));
                } else {
                    shuju = cursor.getString(cursor.getColumnIndex("login_url"));
                }
                arraylist.add(shuju);
            }

        }
        // The cursor and then the database are closed here; the returned list holds only copied
        // strings, so it stays usable afterwards.
        cursor.close();
        database.close();
        return arraylist;
    }
}
