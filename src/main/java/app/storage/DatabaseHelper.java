/*
 * Creates and upgrades the sevenstar.db SQLite database, which holds the company account table and
 * the Bluetooth device table. A single helper, built on first use by getInstance, is shared so
 * every data access object opens the same database. SQLiteOpenHelper calls onCreate for a new file
 * and onUpgrade when the stored version is below DATABASE_VERSION.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private static String DATABASE_NAME = "sevenstar.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, so any new
     * column needs a matching step there.
     */
    private static int DATABASE_VERSION = 6;

    private static DatabaseHelper instance;

    // 公司账户表
    private final String companyTable = "companySetting";

    // 蓝牙设备表
    private final String deviceTable = "blueServiceList";

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the first call builds the helper, so the context from that call is the one kept.
     * Contexts passed in later calls are ignored.
     */
    public static DatabaseHelper getInstance(Context context){
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // 公司账户
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(companyTable);
        // The type columns default to -1 and enable defaults to 0, so a row inserted without these
        // values reads back as type -1 and disabled.
        builder.append(" (id integer primary key autoincrement, companyId INTEGER, companyName varchar(100), companyNetAddress varchar(100), companyAccout varchar(100), companyPwd varchar(100), lotteryName varchar(100), lotteryType INTEGER DEFAULT -1, companyType INTEGER DEFAULT -1, enable INTEGER DEFAULT 0, lotterySubType INTEGER DEFAULT -1);");
        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(deviceTable);
        builder.append(" (id integer primary key autoincrement, deviceAddress varchar(100), deviceName varchar(100), deviceState INTEGER);");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases do not fall through. Each case adds every column missing since that version,
        // then all of them reach the common step below. For example, version 3 gets companyType
        // and enable, then lotterySubType. Any other old version returns without changes.
        switch (oldVersion) {
            case 2:
                db.execSQL("ALTER TABLE [" + companyTable + "] add [lotteryType] INTEGER DEFAULT -1");
                db.execSQL("ALTER TABLE [" + companyTable + "] add [companyType] INTEGER DEFAULT -1");
                db.execSQL("ALTER TABLE [" + companyTable + "] add [enable] INTEGER DEFAULT 0");
                break;
            case 3:
                db.execSQL("ALTER TABLE [" + companyTable + "] add [companyType] INTEGER DEFAULT -1");
                db.execSQL("ALTER TABLE [" + companyTable + "] add [enable] INTEGER DEFAULT 0");
                break;
            case 4:
                db.execSQL("ALTER TABLE [" + companyTable + "] add [enable] INTEGER DEFAULT 0");
                break;
            case 5:
                break;
            default:
                return;
        }

        // Runs for old versions 2 to 5, since lotterySubType was missing from all of them.
        db.execSQL("ALTER TABLE [" + companyTable + "] add [lotterySubType] INTEGER DEFAULT -1");
    }
}
