/*
 * Stores and reads two kinds of rows: Bluetooth devices in blueServiceList and company accounts in
 * companySetting. Every method works on one SQLiteDatabase taken from the shared DatabaseHelper.
 * Each method first reopens that database if the field is null. The save methods insert or update:
 * they first look the row up by key. The lookup returns a model with unset fields when nothing
 * matches, and an empty key field in that model means insert. Reads copy columns into the models
 * by column name, so the column names here must match the schema in DatabaseHelper.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brasaren.newfiveseven.integration.model.BondDeviceModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;

import java.util.ArrayList;

import app.media.AppLogger;

/**
 * 管理蓝牙表、公司账户表的增、查、改、删
 */
public class AccountDao
{
    /**
     * Opened in the constructor and reused by every call. Each method reopens it if the field is
     * null.
     */
    private SQLiteDatabase database;

    private DatabaseHelper dbHelper;

    public AccountDao(Context context)
    {
        dbHelper = DatabaseHelper.getInstance(context);
        database = dbHelper.getReadableDatabase();
    }

    /**
     * Never returns null. When no row has this address, the result is a fresh model whose address
     * stays unset, and saveDevice relies on that.
     */
    private BondDeviceModel findDeviceByAddress(String address)
    {
        if (database == null)
        {
            database = dbHelper.getReadableDatabase();
        }

        BondDeviceModel deviceModel = new BondDeviceModel();

        String sql = "select * from blueServiceList where deviceAddress=?";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(address)});

        // Every matching row is written into the same model, so if an address appears twice, the
        // last row read wins.
        while (cursor.moveToNext())
        {
            deviceModel.setAddress(cursor.getString(cursor.getColumnIndex("deviceAddress")));
            deviceModel.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
            deviceModel.setSelect(cursor.getInt(cursor.getColumnIndex("deviceState")));
        }


        cursor.close();

        return deviceModel;
    }

    public void deleteCompanyById(int id)
    {
        if (database == null)
        {
            database = dbHelper.getReadableDatabase();
        }

        // Removes every row with this companyId, because companyId is not a unique column in the
        // schema.
        String sql = "delete from companySetting where companyId='" + id + "'";

        database.execSQL(sql);
    }

    public void deleteDeviceByAddress(String address)
    {
        if (database == null)
        {
            database = dbHelper.getReadableDatabase();
        }

        String sql = "delete from blueServiceList where deviceAddress=?";

        // Passing the address as a bound argument keeps quotes or other SQL characters in it from
        // changing the statement.
        database.execSQL(sql, new Object[]{String.valueOf(address)});
    }

    public ArrayList<BondDeviceModel> listDevices()
    {
        if (database == null)
        {
            database = dbHelper.getReadableDatabase();
        }

        // Returns every stored device in cursor order. With no rows, the result is an empty list,
        // not null.
        String sql = "select * from blueServiceList";

        AppLogger.log(sql);

        Cursor cursor = database.rawQuery(sql, null);

        ArrayList<BondDeviceModel> list = new ArrayList<>();

        while (cursor.moveToNext())
        {
            BondDeviceModel deviceModel = new BondDeviceModel();

            deviceModel.setAddress(cursor.getString(cursor.getColumnIndex("deviceAddress")));
            deviceModel.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
            deviceModel.setSelect(cursor.getInt(cursor.getColumnIndex("deviceState")));

            list.add(deviceModel);
        }

        cursor.close();

        return list;
    }

    public void saveDevice(BondDeviceModel deviceModel)
    {
        if (database == null)
        {
            database = dbHelper.getReadableDatabase();
        }

        // Decides between update and insert. For example, if address X is already stored, the
        // lookup fills its address and the row is updated; if X is new, the address stays empty
        // and a new row is inserted.
        BondDeviceModel temp = findDeviceByAddress(deviceModel.getAddress());

        if (!TextUtils.isEmpty(temp.getAddress()))
        {
            // The address is both set and used as the key, so it never changes on update; only the
            // name and state are rewritten.
            String sql = "update blueServiceList set deviceAddress=?, deviceName=?, deviceState=? where deviceAddress=?";

            Object[] objects = new Object[]{deviceModel.getAddress(), deviceModel.getDeviceName(),
                    deviceModel.isSelect(), deviceModel.getAddress()};

            database.execSQL(sql, objects);
        }
        else
        {
            String sql = "insert into blueServiceList (deviceAddress, deviceName, deviceState) values (?,?,?)";

            Object[] objects = new Object[]{deviceModel.getAddress(), deviceModel.getDeviceName(),
                    deviceModel.isSelect()};

            database.execSQL(sql, objects);
        }
    }

    public void saveCompany(NetAccountModel accountModel)
    {
        if (database == null)
        {
            database = dbHelper.getReadableDatabase();
        }

        // Looks up by companyId. A found row shows up as a non-empty account field in the returned
        // model.
        NetAccountModel temp = findCompanyById(accountModel.getCompanyId());

        String sql;
        Object[] objects;

        // A null or empty account in the looked-up model counts as no stored row, so the new row
        // is inserted with all ten columns.
        if (!TextUtils.isEmpty(temp.getAccout()))
        {
            // For an integration company, only the stored password is replaced. The name, address,
            // account and type columns keep their stored values.
            if (accountModel.isIntgrationCompany())
            {
                sql = "update companySetting set  companyPwd=? where companyId=?";
                objects = new Object[]{accountModel.getPwd(),
                        accountModel.getCompanyId()};
            }
            else
            {
                sql = "update companySetting set  companyName=?, companyNetAddress=?, companyAccout=?, companyPwd=?, lotteryName=?, lotteryType=?, companyType=?, enable=?, lotterySubType=? where companyId=?";

                // The enable flag is written as 1 or 0 because the column is INTEGER.
                // findCompanyById turns any non-zero value back into true.
                objects = new Object[]{accountModel.getCompanyName(),
                        accountModel.getCompanyAdress(), accountModel.getAccout(), accountModel.getPwd(),
                        accountModel.getLotteryName(),
                        accountModel.getLotteryType(), accountModel.getCompanyType(),
                        accountModel.isEnable() ? 1 : 0, accountModel.getLotterySubType(), accountModel.getCompanyId()};
            }
        }
        else
        {
            sql = "insert into companySetting (companyId, companyName, companyNetAddress, companyAccout, companyPwd, lotteryName, lotteryType, companyType, enable, lotterySubType) values (?,?,?,?,?,?,?,?,?,?)";
            objects = new Object[]{accountModel.getCompanyId(),
                    accountModel.getCompanyName(),
                    accountModel.getCompanyAdress(), accountModel.getAccout(), accountModel.getPwd(),
                    accountModel.getLotteryName(),
                    accountModel.getLotteryType(), accountModel.getCompanyType(),
                    accountModel.isEnable() ? 1 : 0, accountModel.getLotterySubType()};
        }

        database.execSQL(sql, objects);
    }

    /**
     * Never returns null. If no row matches, the fields stay at the model's defaults, which
     * saveCompany reads as not found.
     */
    public NetAccountModel findCompanyById(int id)
    {
        if (database == null)
        {
            database = dbHelper.getReadableDatabase();
        }

        String sql = "select * from companySetting where companyId=" + id;

        Cursor cursor = database.rawQuery(sql, null);

        NetAccountModel model = new NetAccountModel();

        // If several rows share this companyId, the fields come from the last row the cursor
        // reads.
        while (cursor.moveToNext())
        {
            model.setCompanyId(cursor.getInt(cursor.getColumnIndex("companyId")));
            model.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
            model.setCompanyAdress(cursor.getString(cursor.getColumnIndex("companyNetAddress")));
            model.setAccout(cursor.getString(cursor.getColumnIndex("companyAccout")));
            model.setPwd(cursor.getString(cursor.getColumnIndex("companyPwd")));
            model.setLotteryName(cursor.getString(cursor.getColumnIndex("lotteryName")));
            model.setLotteryType(cursor.getInt(cursor.getColumnIndex("lotteryType")));
            model.setLotterySubType(cursor.getInt(cursor.getColumnIndex("lotterySubType")));
            model.setCompanyType(cursor.getInt(cursor.getColumnIndex("companyType")));
            model.setEnable(cursor.getInt(cursor.getColumnIndex("enable")) != 0);
        }

        cursor.close();

        return model;
    }
}
