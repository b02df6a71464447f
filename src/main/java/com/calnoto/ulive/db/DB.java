/*
 * Keeps one process-wide SQLite database, opened through a nested SQLiteOpenHelper that builds
 * eleven tables on first creation and drops and rebuilds all of them on any upgrade, so an upgrade
 * discards stored data. Writes go through writableDb and reads through readableDb. The generic
 * insert, update, delete and query wrappers are the base that the account, user and upload helpers
 * build on. Account rows carry a default-login flag that the insert paths clear before setting, so
 * getCurrentAccount can read the row flagged 1. User rows and upload tasks are upserted by trying
 * update first and inserting only when no row matched, and close resets the singleton so the next
 * getInstance reopens the database.
 */
package com.calnoto.ulive.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.pojo.AccessToken;
import com.calnoto.ulive.pojo.User;
import com.calnoto.ulive.upload.UploadBean;
import com.calnoto.ulive.upload.UploadTask;

import java.util.ArrayList;
import java.util.List;

public class DB {

    /**
     * 单例对象
     */
    private static DB instance = null;
    /**
     * 用于写sqliteDatabase引用,并且是单例模式
     */
    private SQLiteDatabase writableDb;
    /**
     * 用于读sqliteDatabase引用,并且是单例模式
     */
    private SQLiteDatabase readableDb;

    /**
     * Each helper opens its own connection to the same file. The first call runs onCreate or
     * onUpgrade when the file's version differs from 170; by the second call the version already
     * matches, so nothing is rebuilt twice.
     */
    private DB(Context context) {
        writableDb = new SQLiteHelper(context)
                .getWritableDatabase();

        readableDb = new SQLiteHelper(context)
                .getReadableDatabase();

    }

    /**
     * Double-checked locking on DB.class, so at most one instance is built per open cycle. The
     * context is used only when the instance is created, on the first call or the first call after
     * close(); later calls ignore the argument.
     */
    public static final DB getInstance(Context context) {
        if (instance == null) {
            synchronized (DB.class) {
                if (instance == null) {
                    instance = new DB(context);
                }
            }
        }
        return instance;
    }

    /**
     * Closes both handles and clears the singleton, so the next getInstance builds a fresh DB. A
     * reference to this object held from earlier keeps null handles, so callers must call
     * getInstance again rather than reuse it.
     */
    public void close() {
        if (null != writableDb) {
            writableDb.close();
        }
        if (null != readableDb) {
            readableDb.close();
        }
        writableDb = null;
        readableDb = null;
        instance = null;
    }

    static final class SQLiteHelper extends SQLiteOpenHelper {

        private SQLiteHelper( Context context) {
            // The version number drives onUpgrade. Raising it rebuilds every table and wipes their
            // rows.
            super(context, "sample_wb.db", null, 170);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        /**
         * Shared by onCreate and onUpgrade. The statements use plain CREATE TABLE, so a table
         * added here must also be dropped in onUpgrade; otherwise the rebuild throws because the
         * table still exists.
         */
        private static void createTables(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE account(_id integer primary key autoincrement,accountuserid INTEGER,accountusername TEXT,accountpassword TEXT,accountdefaultlogin INTEGER,accountexpiresin TEXT,accountaccesstoken TEXT,accountrefreshtoken TEXT,accountfrom INTEGER);");// 建AccountTABLE语句
            db.execSQL("CREATE TABLE user(_id integer primary key autoincrement,userid INTEGER,username TEXT,useremail TEXT,userpicurl TEXT,usercert INTEGER,usercerttype TEXT,usermobile TEXT,usermobileIsvalidate INTEGER,userlastsysmessage TEXT,uservideocount INTEGER,userblogcount INTEGER,userfollowercount INTEGER,userfanscount INTEGER,userfavaritecount INTEGER,userlivecount INTEGER,usergender TEXT,uservalidateintroduction TEXT,userintroduction TEXT,userprovince TEXT,usercity TEXT,userschool TEXT,usersource TEXT,userscrawlcount INTEGER,userpiccount INTEGER,userrectype INTEGER,usertags TEXT,userwork TEXT,userbirthday TEXT,usereduspecial TEXT,userpaicount INTEGER,usertopiccount INTEGER,usercollegeyear INTEGER,userisfollow INTEGER);");// 建User的表语句
            db.execSQL("CREATE TABLE followergroup(_id integer primary key autoincrement,followergroupid INTEGER,followergroupname TEXT);");// 创建Group表
            // The second half of the column list repeats each blog column with a "re" infix. A
            // column added to one set usually needs its twin in the other so the two sets stay
            // aligned.
            db.execSQL("CREATE TABLE blog(_id integer primary key autoincrement,blogaccountid INTEGER,blogclassifiedid INTEGER,blogid INTEGER,blogcontent TEXT,bloguserid INTEGER,blogcreateddate TEXT,blogtype INTEGER,blogattachtype INTEGER,blogattachtitle TEXT,blogattachlink TEXT,blogattachvideo TEXT,blogattachbimg TEXT,blogattachsimg TEXT,blogfromid INTEGER,blogattachdefinedimg TEXT,blogsource TEXT,blogbroudcount INTEGER,blogfavcount INTEGER,blogcommentcount INTEGER,blogusername TEXT,bloguserpic INTEGER,blogusercert INTEGER,blogcurrentblogid INTEGER,bloglatitude TEXT,bloglongitude TEXT,bloggroupid INTEGER,blogvideoplayers TEXT,blogrtspLiveUrl TEXT,blogliveplayurl TEXT,blogvideoplayer TEXT,blogstatus INTEGER,blogfromstatus TEXT,blogplaycount INTEGER,blogtimelength TEXT,blogtouid INTEGER,blogposition TEXT,blogtags TEXT,blogistop INTEGER,bloglikecount INTEGER,blogcurrentlike INTEGER,blogiscollect INTEGER,blogimagelist TEXT,blogreid INTEGER,blogrecontent TEXT,blogreuserid INTEGER,blogrecreateddate TEXT,blogretype INTEGER,blogreattachtype INTEGER,blogreattachtitle TEXT,blogreattachlink TEXT,blogreattachvideo TEXT,blogreattachbimg TEXT,blogreattachsimg TEXT,blogrefromid INTEGER,blogreattachdefinedimg TEXT,blogresource TEXT,blogrebroudcount INTEGER,blogrefavcount INTEGER,blogrecommentcount INTEGER,blogreusername TEXT,blogreuserpic INTEGER,blogreusercert INTEGER,blogrecurrentblogid INTEGER,blogrelatitude TEXT,blogrelongitude TEXT,blogregroupid INTEGER,blogrevideoplayers TEXT,blogrertspLiveUrl TEXT,blogreliveplayurl TEXT,blogrevideoplayer TEXT,blogrestatus INTEGER,blogrefromstatus TEXT,blogreplaycount INTEGER,blogretimelength TEXT,blogretouid INTEGER,blogreposition TEXT,blogretags TEXT,blogreistop INTEGER,blogrelikecount INTEGER,blogrecurrentlike INTEGER,blogreiscollect INTEGER,blogreimagelist TEXT);");// 创建Blog表
            db.execSQL("CREATE TABLE allmsgtalk(_id integer primary key autoincrement,msgtalkid INTEGER,msgtalkuserid INTEGER,msgotheruserid INTEGER,msgtalksenderid INTEGER,msgtalkrecipientid INTEGER,msgtalkcontent TEXT,msgtalksendtime TEXT,msgtalksendeName TEXT,msgtalkrecipientname TEXT,msgtalkomsgid INTEGER,msgtalkisattach INTEGER,msgtalkreattachurl TEXT,msgtalkattachurl TEXT,msgtalkattachvideourl TEXT,msgtalkattachtype INTEGER,msgtalkattachid INTEGER,msgtalktimelength TEXT);");// 创建allmsgtallk表
            // Same column list as allmsgtalk, so a schema change to one normally applies to both.
            db.execSQL("CREATE TABLE singlemsgtalk(_id integer primary key autoincrement,msgtalkid INTEGER,msgtalkuserid INTEGER,msgotheruserid INTEGER,msgtalksenderid INTEGER,msgtalkrecipientid INTEGER,msgtalkcontent TEXT,msgtalksendtime TEXT,msgtalksendeName TEXT,msgtalkrecipientname TEXT,msgtalkomsgid INTEGER,msgtalkisattach INTEGER,msgtalkreattachurl TEXT,msgtalkattachurl TEXT,msgtalkattachvideourl TEXT,msgtalkattachtype INTEGER,msgtalkattachid INTEGER,msgtalktimelength TEXT);");//创建单人信息数据表
            db.execSQL("CREATE TABLE detailmsgtalk(_id integer primary key autoincrement,talkuserid INTEGER,talkotherid INTEGER,talktotalnumber INTEGER);");//创建详情信息数据表
            db.execSQL("CREATE TABLE uploadfile(_id integer primary key autoincrement,uploadfileid TEXT,uploadfilepath TEXT,uploadfiletype INTEGER,uploadfiletitle TEXT,uploadfiledescription TEXT,uploadfiletag TEXT,uploadfileposition INTEGER,uploadfileprogress TEXT,uploadfileuserid INTEGER,uploadfileblogcontent TEXT,uploadfileattachtype INTEGER,uploadfileattachtitle TEXT,uploadfileattachlink TEXT,uploadfileattachvideo TEXT,uploadfileattachbig TEXT,uploadfileattachsimg TEXT,uploadfilefromid INTEGER,uploadfileblogid INTEGER,uploadfileblogtype INTEGER,uploadfilestate INTEGER,uploadlatitude TEXT,uploadlongitude TEXT,uploadposstr TEXT,uploadtags TEXT,uploadissave INTEGER,uploadparam TEXT);");// 创建上传表
            db.execSQL("CREATE TABLE searchhistory(_id integer primary key autoincrement,searchhistoryuserid INTEGER,searchhistorycontent TEXT);");// 创建搜索历史.
            db.execSQL("CREATE TABLE blogdraft(_id integer primary key autoincrement,draftuserid INTEGER,drafttype INTEGER,drafttext TEXT,draftimg TEXT,draftcreatetime TEXT,draftattachtype INTEGER,draftlatitude TEXT,draftlongitude TEXT,draftaddressname TEXT,draftaddress TEXT,draftextraparam TEXT,drafturl TEXT,drafttranscodeurl TEXT,draftlength INTEGER,draftmusicvolumeprogress FLOAT,draftmusicid INTEGER,draftcameraid INTEGER,choicetopic TEXT,choice_friend TEXT,draftstatustype INTEGER,draftsourcestatusid INTEGER,draftvideocategoryid INTEGER,draftvideocategorytitle TEXT,draftvideodes TEXT,draftvideopath TEXT,draftvideotag TEXT,draftvideotitle TEXT,draftstatus INTEGER);");// 创建博客草稿箱
            db.execSQL("CREATE TABLE hotrecomment(_id integer primary key autoincrement,commend_content TEXT,commend_img TEXT,recommend_type INTEGER,recommend_id INTEGER);");//创建热门推荐表.
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            StringBuilder sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ").append(
                    "account");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ").append("user");

            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ").append("blog");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ").append("followergroup");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ").append("allmsgtalk");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ").append("singlemsgtalk");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ").append("detailmsgtalk");
            db.execSQL(sb.toString());


            sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ").append("uploadfile");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ").append("searchhistory");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ").append("blogdraft");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ").append("hotrecomment");
            db.execSQL(sb.toString());
            // Recreating after the drops leaves the database with the same schema that onCreate
            // builds.
            createTables(db);
        }
    }


    /**
     * 查询该用户Id是已存在
     *
     * @param userId
     * @return
     */
    public boolean isExist(int userId) {
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            // The int userId is appended directly into the where clause, so no selection arguments
            // are needed. For example, 42 gives "accountuserid=42".
            builder.append("accountuserid" + "=").append(userId);
            String whereClause = builder.toString();
            cursor = query("account", null, whereClause, null);
            // On a fresh cursor moveToNext moves to the first row, so true means at least one
            // account row has this user id.
            if (cursor.moveToNext()) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 新增登录用户信息，如果用户信息已经存在，则只更新用户。
     * 关于用户是否已经存在的判断依据是：当前userid是否已经存在。
     * 此代码负责将数据插入到account表中。
     *
     * @param at
     * @param defaultLogin
     */
    public long insert(AccessToken at, int defaultLogin) {
        // Stays 0 on the existing-user path, so the return is 0 for an update. For a new row it is
        // the row id, or -1 if the insert fails.
        long personId = 0;
        int userId = at.getUserId();
        // 关于用户是否已经存在的判断依据是：当前userId是否已经存在。
        if (isExist(userId)) {
            // An existing user always becomes the default login and gets the token's password,
            // whatever defaultLogin says. Every flag is cleared first so only this row ends up
            // flagged 1.
            updateLoginUserAll();
            updateLoginUser(String.valueOf(userId), at.getPassword(), 1);
            insertOrUpdateUser(at.getUser(), true);
        } else {
            // A new user clears the other flags only when it will be the default. With
            // defaultLogin 0, the current default account keeps its flag.
            if (defaultLogin == 1) {
                updateLoginUserAll();
            }
            ContentValues cv = new ContentValues();
            putUserContentValues(cv, at, defaultLogin);
            personId = insert("account", cv);
            // Both paths also upsert the embedded profile into the user table; a null user is
            // skipped there.
            insertOrUpdateUser(at.getUser(), true);
        }
        return personId;
    }

    /***
     * 删除account表里面的全部数据（参数未使用）
     */
    public void delete(String tableName) {
        delete("account", null, null);
    }


    /**
     * 更新当前登录用户态的用户信息及密码
     *
     * @param userid
     * @param pwd
     * @param defaultLogin
     */
    public void updateLoginUser(String userid, String pwd, int defaultLogin) {
        // Sets the flag and password only on matching rows and does not clear other rows. To keep
        // a single default, call updateLoginUserAll first, as insert does.
        StringBuilder builder = new StringBuilder();
        builder.append("accountuserid");
        builder.append("=?");
        String whereClause = builder.toString();
        String[] whereArgs = new String[]{userid};
        ContentValues values = new ContentValues();
        values.put("accountdefaultlogin", defaultLogin);
        values.put("accountpassword", pwd);
        update("account", values, whereClause,
                whereArgs);
    }

    /**
     * 更新当前登录用户态的用户信息
     *
     * @param userid
     * @param defaultLogin
     */
    public void updateLoginUser(String userid, int defaultLogin) {
        // Like the password overload but changes only the flag. Passing 1 without clearing the
        // other rows first can leave several accounts flagged as default.
        StringBuilder builder = new StringBuilder();
        builder.append("accountuserid");
        builder.append("=?");
        String whereClause = builder.toString();
        String[] whereArgs = new String[]{userid};
        ContentValues values = new ContentValues();
        values.put("accountdefaultlogin", defaultLogin);
        update("account", values, whereClause,
                whereArgs);
    }

    /**
     * 更新登录用户信息时，将原有状态全部设置为0，从而确保，同一时刻只有一个用户登录态为1。
     */
    public void updateLoginUserAll() {
        ContentValues values = new ContentValues();
        values.put("accountdefaultlogin", 0);
        // A null where clause updates every account row.
        update("account", values, null, null);
    }

    /**
     * 更新account表中关于id为userid的用户之登录信息。
     */
    public void updateByUserId(AccessToken at, int defaultLogin) {
        // The key comes from at.getUser().getId() rather than at.getUserId(), so the token must
        // carry a non-null user.
        StringBuilder builder = new StringBuilder();
        builder.append("accountuserid" + "=?");
        String whereClause = builder.toString();
        String[] whereArgs = new String[]{String.valueOf(at.getUser().getId())};

        ContentValues cv = new ContentValues();
        // Rewrites every account column, including the flag, but leaves other rows' flags
        // untouched.
        putUserContentValues(cv, at, defaultLogin);
        update("account", cv, whereClause, whereArgs);
        insertOrUpdateUser(at.getUser(), true);
    }

    /**
     * 本地修改密码
     *
     * @param userid
     * @param pwd
     */
    public void updatePwd(String userid, String pwd) {
        StringBuilder builder = new StringBuilder();
        // Matches on accountusername. putUserContentValues fills that column with the numeric user
        // id, so a user id string passed here finds rows written through it.
        builder.append("accountusername" + "=?");
        String whereClause = builder.toString();

        String[] whereArgs = new String[]{userid};

        ContentValues cv = new ContentValues();
        cv.put("accountpassword", pwd);

        update("account", cv, whereClause, whereArgs);
    }

    /**
     * 返回系统当前登录用户信息。
     *
     * @return
     */
    public AccessToken getCurrentAccount() {
        // The result is never null. With no flagged row, the caller gets an AccessToken whose
        // fields are left at their defaults and whose user is unset.
        AccessToken at = null;
        Cursor c = null;
        try {
            String selection = "accountdefaultlogin" + " =1";
            // Rows come newest _id first, and each row overwrites the same object, so with several
            // flagged rows the oldest wins. For example, flagged rows with _id 7 and 3 are read 7
            // then 3, so the result holds row 3.
            c = query("account", null, selection, null, null, null, " _id desc");
            at = new AccessToken();
            while (c != null && c.moveToNext()) {
                at.setUserId(c.getInt(c.getColumnIndex("accountuserid")));
                at.setUserName(c.getString(c
                        .getColumnIndex("accountusername")));
                at.setPassword(c.getString(c
                        .getColumnIndex("accountpassword")));
                at.setDefaultLogin(c.getInt(c
                        .getColumnIndex("accountdefaultlogin")));
                // The column is declared TEXT but read with getInt; SQLite converts numeric text,
                // so a stored "7200" is read back as 7200.
                at.setExpires_in(c.getInt(c
                        .getColumnIndex("accountexpiresin")));
                at.setAccess_token(c.getString(c
                        .getColumnIndex("accountaccesstoken")));
                at.setRefresh_token(c.getString(c
                        .getColumnIndex("accountrefreshtoken")));
                at.setFrom(c.getInt(c.getColumnIndex("accountfrom")));
                // The user is null when no matching row exists in the user table or the read
                // fails.
                User user = getUser(at.getUserId());
                at.setUser(user);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return at;
    }

    /**
     * Fills every account column except _id. It is shared by the insert path and updateByUserId,
     * so a new account column must be added here to be written by both.
     */
    public void putUserContentValues(ContentValues cv, AccessToken at, int defaultLogin) {
        cv.put("accountuserid", at.getUserId());
        // accountusername receives the numeric user id, not a name; updatePwd relies on this when
        // it matches that column.
        cv.put("accountusername", at.getUserId());
        cv.put("accountpassword", at.getPassword());
        cv.put("accountexpiresin", at.getExpires_in());
        cv.put("accountaccesstoken", at.getAccess_token());
        cv.put("accountrefreshtoken", at.getRefresh_token());
        cv.put("accountdefaultlogin", defaultLogin);
        cv.put("accountfrom", at.getFrom());
    }

    /**
     * 向用户表中插入或更新用户数据
     *
     * @param user
     * @param isReturnImg
     * @return 更新的行数，或新插入行的id，user为null时返回-1
     */
    public long insertOrUpdateUser(User user, boolean isReturnImg) {
        if (user == null) {
            return -1;
        }
        // DBConfig builds the column values, with isReturnImg passed straight through. The same
        // values are used for both the update and the insert attempt.
        ContentValues cv = DBConfig.contentValuesUser(user, isReturnImg);
        StringBuilder builder = new StringBuilder();
        builder.append("userid").append("=?");
        String whereClause = builder.toString();

        String[] whereArgs = new String[]{user.getId() + ""};
        // update returns the number of rows changed, so 0 means no row has this userid and an
        // insert follows. The return therefore mixes meanings: 1 for an existing user, the new row
        // id such as 5 for a new one, or -1 if the insert fails.
        long pid = update("user", cv, whereClause, whereArgs); // 如果已存在，则更新
        if (pid <= 0) {
            pid = insert("user", cv);
        }
        return pid;
    }

    /**
     * 删除account表中该用户的记录
     *
     * @param userid
     * @return
     */
    public boolean deleteAccount(int userid) {
        // True when at least one row was removed. Duplicate rows for one user are all deleted.
        long i = delete("account",
                "accountuserid" + "=?",
                new String[]{userid + ""});
        return i != 0;
    }

    public long deleteAccountDefault() {
        // Removes every account flagged as default and returns how many rows were deleted, usually
        // 0 or 1.
        long i = delete("account",
                "accountdefaultlogin" + "=?", new String[]{"1"});
        return i;
    }

    /**
     * 取出用户信息
     *
     * @param userId
     * @return
     */
    public User getUser(int userId) {
        Cursor cursor = null;
        User user = null;
        try {
            // Only the first matching row is read. Any exception is printed and swallowed, so null
            // means no row or a failed read.
            cursor = query("user", null, "userid=?",
                    new String[]{String.valueOf(userId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    user = DBConfig.getUser(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * 导入数据表的信息
     *
     * @param mContactsList
     */
    public void insertByTransaction(List<String> mContactsList) {
        // All statements run in one transaction. If any one throws, the exception is printed,
        // setTransactionSuccessful is skipped and endTransaction rolls back every statement, so
        // either all of them apply or none do.
        try {
            writableDb.beginTransaction();
            for (String sql : mContactsList) {
                writableDb.execSQL(sql);
            }
            writableDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDb.endTransaction();
        }
    }

    /**
     * 删除数据表
     *
     * @param tablename
     */
    public void dropTable(String tablename) {
        // The name is placed into the SQL as given, so it must be a valid table identifier. IF
        // EXISTS makes a missing table a no-op.
        String sql = "DROP TABLE IF EXISTS " + tablename;
        writableDb.execSQL(sql);
    }


    /**
     * 关闭数据库的操作
     */
    public void closeDatabase(String tableName) {
        // Closes both handles but keeps the fields and the singleton. getInstance then keeps
        // returning this object with closed connections, and isWriteOpened and isreadOpened report
        // false.
        writableDb.close();
        readableDb.close();
    }

    /**
     * 创建数据表
     *
     * @Title: createTable
     */
    public void createTable(String name) {
        // IF NOT EXISTS makes repeat calls with the same name harmless. The name is concatenated
        // into the SQL unquoted.
        String sql = "CREATE TABLE IF NOT EXISTS " + name + "(_id integer primary key autoincrement,followuserid INTEGER,letter CHAR(1),username TEXT,info TEXT,userimg TEXT);";
        writableDb.execSQL(sql);
    }


    /**
     * 提供数据库一次性新增，更新，删除
     *
     * @param sql
     */
    public void execSQL(String sql) {
        writableDb.execSQL(sql);
    }

    /**
     * 提供数据库一次性新增，更新，删除
     *
     * @param sql
     * @param st
     */
    public void execSQL(String sql, Object[] st) {
        // st supplies the values for the ? placeholders in sql, in order.
        writableDb.execSQL(sql, st);
    }

    /**
     * 提供数据库的更新操作
     *
     * @param table
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public long update(String table, ContentValues values,
                       String whereClause, String[] whereArgs) {
        // Returns the number of rows changed, widened to long. The upsert helpers treat 0 as "no
        // such row".
        return writableDb.update(table, values, whereClause, whereArgs);
    }

    /**
     * @param table
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public long delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows removed. A null whereClause deletes every row of the table.
        return writableDb.delete(table, whereClause, whereArgs);
    }

    /**
     * @param table
     * @param values
     * @return
     */
    public long insert(String table, ContentValues values) {
        // With no nullColumnHack an empty values set cannot be inserted. SQLiteDatabase.insert
        // returns -1 on failure instead of throwing, and the new row id otherwise.
        return writableDb.insert(table, null, values);
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        return readableDb.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
    }

    /**
     * RawQuery
     *
     * @param sql
     * @param values
     * @return Cursor
     */
    public Cursor rawQuery(String sql, String[] values) {
        // values binds to the ? placeholders in sql, in order.
        return readableDb.rawQuery(sql, values);
    }

    /**
     * queryAccount
     *
     * @param table         表名
     * @param columns       查询的字段名
     * @param selection     查询条件
     * @param selectionArgs 查询条件的参数
     * @return Cursor
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs) {
        return readableDb.query(table, columns, selection, selectionArgs, null,
                null, null);
    }


    /**
     * 判断数据写库是否打开
     */
    public boolean isWriteOpened() {
        // Also false after close(), which nulls the field, and after closeDatabase, which leaves
        // the handle closed.
        if (writableDb == null)
            return false;
        return writableDb.isOpen();
    }

    /**
     * 判断数据读库R是否打开
     */
    public boolean isreadOpened() {
        if (readableDb == null)
            return false;
        return readableDb.isOpen();
    }

    /**
     * @return boolean
     * @Title: clearDB
     * @Description: 清空数据库
     */
    public boolean clearDB() {
        // Does nothing and returns false once the write handle has been cleared by close().
        if (writableDb != null) {
            try {
                writableDb.beginTransaction();
                //动态删除数据库
                dropTable("FOLLOW" + MainConstants.getAccount().getUser().getId());
                for (String tablename : DBConfig.CLEAR_TABLES) {
                    // delete with a null where clause empties each listed table but keeps its
                    // schema.
                    writableDb.delete(tablename, null, null);
                }
                //清楚数据库赞信息
                writableDb.delete("praise"+MainConstants.getAccount().getUser().getId(), null, null);
                writableDb.setTransactionSuccessful();
                // The finally block runs after this return is chosen, so endTransaction commits
                // because the transaction was marked successful.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDb.endTransaction();
            }
        }
        return false;
    }

    /**
     * 判断表是否存在
     */
    public boolean tabbleIsExist(String tableName) {
        boolean result = false;
        // Null or empty names return false without querying. Other names are trimmed before
        // lookup, so " blog " is checked as "blog".
        if (tableName == null || "".equals(tableName)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Counts the sqlite_master rows that describe a table with that name; any count above
            // 0 means it exists.
            String sql = "select count(*) as c from Sqlite_master  where type=? and name=?";
            cursor = rawQuery(sql, new String[]{"table", tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public long delUploadBeanById(String id) {
        long count = 0;
        try {
            // Any exception is printed and swallowed, so 0 can mean either no matching row or a
            // failed delete.
            count = delete("uploadfile", "uploadfileid" + "=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 插入或更新数据表的数据.
     */
    public long insertOrUpdateUploadBean(UploadTask model) {
        long pId = -1;
        // A null task or one with no beans writes nothing and returns -1.
        if (model != null && !model.uploadBeanes.isEmpty()) {
            // 保存到上传的实体表中
            ContentValues cv = new ContentValues();
            // Every column except the path comes from the first bean only; the other beans
            // contribute just their file paths.
            UploadBean uploadBean = model.uploadBeanes.get(0);
            StringBuffer filePaths = new StringBuffer();
            // Paths are joined with a trailing comma. For example, beans "a.mp4" and "b.jpg" store
            // "a.mp4,b.jpg,", so readers must skip the empty last piece when splitting.
            for (UploadBean bean : model.uploadBeanes) {
                filePaths.append(bean.filePath).append(",");
            }
            cv.put("uploadfileid", uploadBean.Id);
            cv.put("uploadfiletype", uploadBean.uploadType);
            cv.put("uploadfilepath", filePaths.toString());
            cv.put("uploadfiletitle", uploadBean.title);
            cv.put("uploadfiledescription", uploadBean.des);
            cv.put("uploadfiletag", uploadBean.tag);
            cv.put("uploadfileposition", uploadBean.position);
            cv.put("uploadfileprogress", uploadBean.progress);
            cv.put("uploadfileuserid", uploadBean.userId);
            cv.put("uploadfilestate", model.state);
            cv.put("uploadfileblogcontent", uploadBean.blogContent);
            cv.put("uploadfileblogtype", uploadBean.blogType);
            cv.put("uploadfileattachtype", uploadBean.attachType);
            cv.put("uploadfileattachtitle", uploadBean.attachTitle);
            cv.put("uploadfileattachlink", uploadBean.attachLink);
            cv.put("uploadfileattachvideo", uploadBean.attachVideo);
            cv.put("uploadfileattachbig", uploadBean.attachBig);
            cv.put("uploadfileattachsimg", uploadBean.attachSimg);
            cv.put("uploadfilefromid", uploadBean.fromId);
            cv.put("uploadfileblogid", uploadBean.currentBlogId);
            cv.put("uploadlatitude", uploadBean.latitude);
            cv.put("uploadlongitude", uploadBean.longitude);
            cv.put("uploadposstr", uploadBean.posstr);
            cv.put("uploadtags", uploadBean.tags);
            cv.put("uploadissave", uploadBean.isSave);
            // toString is called on param, so the first bean's param must be non-null.
            cv.put("uploadparam", uploadBean.param.toString());

            StringBuilder builder = new StringBuilder();
            builder.append("uploadfileid" + "=?");
            String whereClause = builder.toString();

            String[] whereArgs = new String[]{"" + uploadBean.Id};
            // Upserts by the first bean's Id. The result is the number of rows updated, or on the
            // insert path the new row id or -1.
            pId = update("uploadfile", cv, whereClause,
                    whereArgs); // 如果已存在，则更新
            if (pId <= 0) {
                pId = writableDb.insert("uploadfile", null, cv);
            }
        }
        return pId;
    }

    /**
     * queryAll
     */
    public List<AccessToken> queryUsers() {
        // The list is null only if the cursor is null; an empty account table gives an empty list.
        List<AccessToken> list = null;
        Cursor c = null;
        AccessToken at = null;
        try {
            c = query("account", null, null, null);
            if (c != null) {
                list = new ArrayList<AccessToken>();
                while (c.moveToNext()) {
                    at = new AccessToken();
                    // Columns are read by position: index 0 is _id, and 1 to 8 follow the column
                    // order of CREATE TABLE account. Reordering those columns would shift every
                    // field read here.
                    at.setUserId(c.getInt(1));
                    at.setUserName(c.getString(2));
                    at.setPassword(c.getString(3));
                    at.setDefaultLogin(c.getInt(4));
                    at.setExpires_in(c.getInt(5));
                    at.setAccess_token(c.getString(6));
                    at.setRefresh_token(c.getString(7));
                    at.setFrom(c.getInt(8));
                    list.add(at);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }
}
