/*
 * Stores a per-user list of function modules in the local model table and reads it back.
 * insetModel adds a module only when its userid and code pair is not already present, and it never
 * updates an existing row. Changing a stored module's name or number therefore needs
 * deleteModelByUserid first and then fresh inserts. selectModelByUserid rebuilds FunctionModel
 * objects from the no, name and code columns.
 */
package com.selberix.bajx.dbmanager;

import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.database.utils.DataBaseHelper;
import com.selberix.bajx.entity.FunctionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 功能模块持久层
 */
public class ModelPersistence {


    /**
     * 删除模块
     *
     * @param context
     * @param userid
     */
    public static void deleteModelByUserid(Context context, String userid) {
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        dataBase.executeSQL(DELETE_ALL_MODEL, new String[]{userid});
    }

    /**
     * 插入模块
     *
     * @param context
     * @param userid
     * @param model
     */
    public static void insetModel(Context context, String userid, FunctionModel model) {
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        // Within one user's set, code rather than name decides identity, so a second module with
        // the same code but a different name is skipped.
        Cursor cursor = dataBase.rawQueryquery(SELECT_ONLY_BY_ID, new String[]{userid, model.getCode()});
        if (cursor.getCount() == 0) {
            // The integer number is bound as a string through + "", since every argument here is a
            // String; the order matches INSERT_MODEL: userid, name, code, no.
            dataBase.insert(INSERT_MODEL, new String[]{userid, model.getName(), model.getCode(), model.getNo() + ""});
        }
        cursor.close();
    }


    /**
     * 根据userid 查找功能模块
     *
     * @param context
     * @param userid
     * @return
     */
    public static List<FunctionModel> selectModelByUserid(Context context, String userid) {
        List<FunctionModel> models = new ArrayList<>();
        DataBaseHelper dataBase = DataBaseHelper.getInstance(context);
        Cursor cursor = dataBase.rawQueryquery(SELELCT_ALL_BY_USERID, new String[]{userid});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // no is read back as an int even though it was bound as a string on insert.
                int no = cursor.getInt(cursor.getColumnIndex("no"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                FunctionModel model = new FunctionModel(no, name, code);
                models.add(model);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return models;
    }


    private final static String INSERT_MODEL = "insert into model (userid,name,code,no) values (?,?,?,?) ;";

    private final static String SELECT_ONLY_BY_ID = "select * from model where  userid=? and code=?";

    private final static String DELETE_ALL_MODEL = "delete from model where userid=?";

    /**
     * There is no order by clause, so callers get rows in whatever order the query yields.
     */
    private final static String SELELCT_ALL_BY_USERID = "select * from model where userid=?";
}
