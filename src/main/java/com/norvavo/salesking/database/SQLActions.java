/*
 * Collects static query, update and delete helpers over LitePal's DataSupport. Two styles are
 * used. Most methods build a fluent select/where/find chain and return a List of table objects.
 * The counting and shelf queries, and the open time record query, instead build raw SQL and return
 * a Cursor from findBySQL, which the caller must read and close. Where a parameter is String...
 * conditions, LitePal treats the first element as the WHERE text with ? placeholders and the rest
 * as the bound values. Most fixed filters skip rows whose *_is_del flag is set. The instance
 * methods resetData and clearTable only build and return statement text.
 */
package com.norvavo.salesking.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvavo.salesking.database.table.avm;
import com.norvavo.salesking.database.table.avm_time_manager;
import com.norvavo.salesking.database.table.avm_value_subject;
import com.norvavo.salesking.database.table.channel_store;
import com.norvavo.salesking.database.table.delivery_route;
import com.norvavo.salesking.database.table.epaper;
import com.norvavo.salesking.database.table.product;
import com.norvavo.salesking.database.table.product_expiration;
import com.norvavo.salesking.database.table.product_info_collect_img;
import com.norvavo.salesking.database.table.product_order_img;
import com.norvavo.salesking.database.table.product_order_signature_image;
import com.norvavo.salesking.database.table.product_shelves;
import com.norvavo.salesking.database.table.push_file;
import com.norvavo.salesking.database.table.survey_answer;
import com.norvavo.salesking.database.table.survey_answer_file;
import com.norvavo.salesking.database.table.survey_answer_image_CP;
import com.norvavo.salesking.database.table.survey_secret_record_file;
import com.norvavo.salesking.database.table.task;
import com.norvavo.salesking.database.table.task_ba_checkin;
import com.norvavo.salesking.database.table.task_ba_item;
import com.norvavo.salesking.database.table.task_checkin;
import com.norvavo.salesking.database.table.task_file;
import com.norvavo.salesking.database.table.task_img;
import com.norvavo.salesking.database.table.task_message;
import com.norvavo.salesking.database.table.task_process_detail;
import com.norvavo.salesking.database.table.task_tag;
import com.norvavo.salesking.database.table.work_type;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 資料庫SQL語法
 * */

public class SQLActions {
	/**
	 * Holds the simple class name, "SQLActions".
	 */
	private static final String TAG = SQLActions.class.getSimpleName();

	/**
	 * 以下語法目地是要刪除符合條件的資料
	 * 格式為　delete from table where [select where]
	 * */

	//【1】基本刪除使用
	public static void deleteAll(Class<?> clazz, String... conditions){
		// Passes the varargs straight through, so the first element is the WHERE text and the rest
		// fill its ? placeholders. LitePal returns the number of rows removed, but this wrapper
		// drops that count. With no conditions, every row of the table is deleted.
		DataSupport.deleteAll(clazz,conditions);
	}

	/**
	 * 以下語法目地是要更新符合條件的資料
	 * 格式為　update table set column = ? where [select where]
	 * */

	//【1】基本更新使用
	public static void updateAll(Class<?> clazz, ContentValues contentValues, String... conditions){
		// Only the columns put into contentValues are changed. The conditions follow the same
		// clause-then-arguments rule as deleteAll, and the affected-row count that LitePal returns
		// is dropped here.
		DataSupport.updateAll(clazz, contentValues, conditions);
	}

	/**
	 * 查詢符合條件的問卷壓縮圖片路徑
	 * format select(field).where(condition).find(table);
	 * */
	public static List<survey_answer_image_CP> selectSurveyAnswerImageCP(String condition){
		// Only the image uri column is fetched, so the other fields of each returned object keep
		// their default values. The condition is a single string with no bound arguments, so it
		// must contain its literal values itself.
		return DataSupport.select("survey_answer_image_uri").where(condition).find(survey_answer_image_CP.class);
	}
	//查詢所有問卷壓縮圖片路徑
	public static List<survey_answer_image_CP> selectSurveyAnswerImageCPUri(){
		// There is no filter, so this returns the uri and note of every row, deleted or not.
		return DataSupport.select("survey_answer_image_uri", "survey_answer_image_explan")
				.find(survey_answer_image_CP.class);
	}
    //查詢未刪除的ePaper，依epaper_id排序
	public static List<epaper> selectEpaper(String condition){
		// condition is pasted right after the deleted-flag filter and before ORDER BY. It must
		// therefore be empty or begin with AND or OR, and must not carry its own ordering. An
		// empty string gives "epaper_is_del = 0  ORDER BY epaper_id ASC".
		return DataSupport
				.where("epaper_is_del = 0 " + condition +" ORDER BY epaper_id ASC")
				.find(epaper.class);
	}

    /**
     依上傳狀態統計各商品的效期筆數
     */
    //1. 任務單號，2.製程明細id，3.上傳狀態
    public static Cursor selectExpiration(int taskId, int taskProcDetId,int isSuccess){
        // Column 0 is the count,
        // then product_id and product_expiration_id, with one row per product_id. COUNT skips rows
        // whose expiration date is NULL. SQLite takes product_expiration_id from some row of each
        // group, not from a fixed one.
        String sql = "SELECT Count(product_expiration_expiration_date)," +
                "product_id,product_expiration_id  FROM product_expiration " +
                " WHERE task_id" + "= '" + taskId + "'" +
                " AND task_proc_det_id = '" + taskProcDetId + "'" +
                " AND product_expiration_is_del = 0 " +
                "  AND product_expiration_is_success = '"+isSuccess + " ' " +
                " GROUP BY product_id";
        // For taskId 12 and taskProcDetId 3, the filter reads task_id= '12' AND task_proc_det_id =
        // '3'. The ints are written into the text as quoted literals.
        return DataSupport.findBySQL(sql);
    }
        // 統計已上線的各商品效期筆數
   public static Cursor selectExpiration(int taskId, int taskProcDetId){
        // Same counting and grouping as the overload above, but it keeps rows whose online flag is
        // 1 and ignores the upload-success flag.
        String sql = "SELECT Count(product_expiration_expiration_date)," +
                "product_id,product_expiration_id  FROM product_expiration " +
                " WHERE task_id" + "= '" + taskId + "'" +
                " AND task_proc_det_id = '" + taskProcDetId + "'" +
                " AND product_expiration_is_del = 0 " +
                " AND product_expiration_is_online = 1" +
                " GROUP BY product_id";
        // The caller must close the returned Cursor. It holds one row per product_id that has any
        // matching record.
        return DataSupport.findBySQL(sql);
    }

    /**
     依上傳狀態查詢商品上架資料
     */
    //1. 任務單號，2.製程明細id，3.上傳狀態
    public static Cursor selectShelves(int taskId, int taskProcDetId,int isSuccess){
        // There is no GROUP BY, so each matching shelves record is its own row. The columns come
        // back in a fixed order: product_id at index 0, product_shelves_id at 1, count at 2 and
        // remark at 3.
        String sql = "SELECT product_id,product_shelves_id,product_shelves_count  ,product_shelves_remark  FROM product_shelves "+
                " WHERE task_id" + "= '" + taskId + "'" +
                " AND task_proc_det_id = '" + taskProcDetId + "'" +
                " AND product_shelves_is_del = 0 " +
                " AND product_shelves_is_success = '" + isSuccess + "' ";
        // The returned Cursor must be closed by the caller.
        return DataSupport.findBySQL(sql);
    }
        // 查詢已上線的商品上架資料
    public static Cursor selectShelves(int taskId, int taskProcDetId){
        // Same columns and layout as the success-flag overload, but filtered on the online flag
        // being 1 instead.
        String sql = "SELECT product_id,product_shelves_id,product_shelves_count  ,product_shelves_remark  FROM product_shelves "+
                " WHERE task_id" + "= '" + taskId + "'" +
                " AND task_proc_det_id = '" + taskProcDetId + "'" +
                " AND product_shelves_is_del = 0 " +
                " AND product_shelves_is_online = 1";
        // The returned Cursor must be closed by the caller.
        return DataSupport.findBySQL(sql);
    }



    /**
     以下語法目的在取得指定任務
     */
    public static List<task> selectTask(String condition){
        // The whole condition is one string with no placeholder arguments, so its values must
        // already be written into it.
        return DataSupport.where(condition).find(task.class);
    }
    /**
     * Returns a List even though it filters on a single id. A missing or deleted task gives an
     * empty list.
     */
    public static List<task> selectTask(int id){
        // For id 5, this produces "task_id= '5'  AND task_is_del = 0 ".
        String sql =  "task_id= '" + id + "'" + " " +
                " AND task_is_del = 0 " ;
        // The text holds no ? placeholders, so no arguments follow it.
        return DataSupport.where(sql).find(task.class);
    }


    /**
      以下語法刪除未上線且未上傳成功的商品效期資料
     */
    public static void deleteExpiration(int task_id ,int task_proc_det_id){
        // A row is removed only when it is both not online and not successfully uploaded, so a row
        // with either flag set to 1 survives. This filter does not look at
        // product_expiration_is_del, so deleted-flagged rows that meet both conditions are also
        // removed.
        String sql = "task_id" + "= '" + task_id + "'" +
                " AND task_proc_det_id = '" + task_proc_det_id + "'" +
                " AND product_expiration_is_online = 0 " +
                " AND product_expiration_is_success = 0";
        // The delete count that LitePal returns is not passed back to the caller.
        DataSupport.deleteAll(product_expiration.class,sql);
    }
    // 刪除未上線且未上傳成功的商品上架資料
    public static void deleteShelves(int task_id ,int task_proc_det_id){
        // Same two-flag rule as deleteExpiration, applied to product_shelves. The deleted flag is
        // not part of the filter here either.
        String sql = "task_id" + "= '" + task_id + "'" +
                " AND task_proc_det_id = '" + task_proc_det_id + "'" +
                " AND product_shelves_is_online = 0 " +
                " AND product_shelves_is_success = 0";
        // The delete count that LitePal returns is not passed back to the caller.
        DataSupport.deleteAll(product_shelves.class,sql);
    }

	/**
	 以下語法取得最近編輯且尚未結束的一筆時間紀錄
	 */
	public static Cursor selectAvmTimeManager(){
		// An open record is one whose end time equals the empty string. In SQL a NULL end time
		// does not compare equal to '', so such rows are not picked. DESC with LIMIT 1 returns at
		// most the single record with the greatest edited date.
		String sql  = "SELECT task_id,avm_time_manager_id,avm_str_time,avm_time_edited_date FROM avm_time_manager WHERE avm_time_is_del = 0 " +
				"AND avm_end_time = '' ORDER BY avm_time_edited_date DESC LIMIT 1 ";
		// The Cursor has either zero rows or one row, with task_id at index 0, and the caller must
		// close it.
		return DataSupport.findBySQL(sql);
	}

    /**
     以下語法查詢報單圖片路徑
     */
    public static List<product_order_img> selectProductOrderImg(){
        // The != filter leaves out rows whose returnfrom is NULL, because a comparison with NULL
        // is never true in SQL. Only the uri column is filled in the returned objects.
        return DataSupport
                .select("product_order_img_uri")
                .where("returnfrom != '1' ")
                .find(product_order_img.class);
    }

    /**
     以下語法查詢指定任務的圖片
     */
    public static List<task_img> selectTaskImg(String  taskId, String taskProcDetId){
        // Both ids are bound to the ? placeholders instead of being pasted in. Only the tag id,
        // note and uri fields are filled.
        return DataSupport
                .select("task_tag_id","task_img_explan","task_img_uri")
                .where("task_id = ? AND task_proc_det_id = ?",taskId,taskProcDetId)
                .find(task_img.class);
    }

    /**
     以下語法查詢指定日的配送路線
     */
    public static List<delivery_route> selectDelivery(int delivToday){
        // The day is written as an unquoted number, and the empty-string pieces add nothing. For
        // day 3 the text is "delivery_route_day = 3 AND delivery_route_is_del = 0 ORDER BY
        // delivery_route_seq ASC".
        String sql = "delivery_route_day" +" = "+ "" + delivToday + "" +
                " AND delivery_route_is_del" +" = "+ "" + 0 + ""+
                " ORDER BY delivery_route_seq ASC";
        // The ordering inside the where text returns routes in ascending sequence order.
        return DataSupport.where(sql).find(delivery_route.class);
    }

    /**
     以下語法查詢資訊收集圖片路徑
     */
    public static List<product_info_collect_img> selectProductInfoCollectImg(){
        // Rows whose upload value is '0' or NULL are both left out, since a comparison with NULL
        // never holds. Only the uri field is filled.
        return DataSupport
                .select(" product_info_collect_img_uri ")
                .where(" upload != '0' ")
                .find(product_info_collect_img.class);
    }
        // 查詢指定資訊收集的圖片
        public static Cursor selectProductInfoCollectImg(String collectId){
            // collectId is bound to the single ?. All columns are returned, and
            // the caller closes the Cursor.
            String sql = "SELECT * FROM product_info_collect_img " +
                    "WHERE product_info_collect_id = ? ";
            return DataSupport.findBySQL(sql, collectId);
        }
    /**
     以下語法查詢推播檔案
     */
    public static List<push_file>selectPushFile(String... condition){
        // The varargs go straight to where: the first element is the clause and the rest are its
        // bound values. The same holds for the other String... condition selectors below.
        return DataSupport
                .where(condition)
                .find(push_file.class);
    }

    /**
     以下語法查詢暗訪錄音檔案
     */
    public static List<survey_secret_record_file>selectSurveySecretRecordFile(String... condition){
        // Returns every column of the matching secret-record file rows.
        return DataSupport
                .where(condition)
                .find(survey_secret_record_file.class);
    }

    /**
     以下語法查詢工作類別
     */
    public static List<work_type>selectWorkType(String... condition){
        // Returns every column of the matching work type rows.
        return DataSupport
                .where(condition)
                .find(work_type.class);
    }

    /**
     以下語法查詢打卡資料
     */
    public static List<task_checkin>selectCheckin(String... condition){
        // Returns every column of the matching check-in rows.
        return DataSupport
                .where(condition)
                .find(task_checkin.class);
    }

    /**
     以下語法查詢通路店家
     */
    public static List<channel_store>selectChannelStore(String condition){
        // This one takes a single string, unlike the varargs selectors, so its values must be
        // written into the text.
        return DataSupport
                .where(condition)
                .find(channel_store.class);
    }
    /**
     以下語法查詢任務標籤
     */
    public static List<task_tag> selectTaskTag(String... condition){
        // Returns every column of the matching tag rows.
        return DataSupport
                .where(condition)
                .find(task_tag.class);
    }
    /**
     以下語法查詢報單簽名圖片
     */
    public static List<product_order_signature_image> selectOrderSignature(String... condition){
        // Returns every column of the matching signature image rows.
        return DataSupport
                .where(condition)
                .find(product_order_signature_image.class);
    }

    /**
     以下語法查詢問卷答案的指定欄位
     */
    public static List<survey_answer> selectSurveyAnswer(String col01,String... condition){
        // select narrows the query to the columns named in col01, which may be one name or a
        // comma-separated list. Fields not selected stay at their default values in the returned
        // objects. The same applies to every col01 selector below.
        return DataSupport
                .select(col01)
                .where(condition)
                .find(survey_answer.class);
    }

    /**
     以下語法查詢問卷答案檔案的指定欄位
     */
    public static List<survey_answer_file> selectSurveyAnswerFile(String col01, String... condition){
        // Only the col01 columns of survey_answer_file are filled.
        return DataSupport
                .select(col01)
                .where(condition)
                .find(survey_answer_file.class);
    }

    /**
     以下語法查詢任務訊息的指定欄位
     */
    public static List<task_message> selectTaskMessage(String col01, String... condition){
        // Only the col01 columns of task_message are filled.
        return DataSupport
                .select(col01)
                .where(condition)
                .find(task_message.class);
    }

    /**
     以下語法查詢時間紀錄的指定欄位
     */
    public static List<avm_time_manager> selectAvmTimeManager(String col01, String... condition){
        // This differs from the no-argument selectAvmTimeManager: it returns a List filtered by
        // the caller's conditions instead of a Cursor for the single open record.
        return DataSupport
                .select(col01)
                .where(condition)
                .find(avm_time_manager.class);
    }

    /**
     以下語法查詢任務檔案的指定欄位
     */
    public static List<task_file> selectTaskFile(String col01, String... condition){
        // Only the col01 columns of task_file are filled.
        return DataSupport
                .select(col01)
                .where(condition)
                .find(task_file.class);
    }

    /**
     以下語法查詢BA項目的指定欄位
     */
    public static List<task_ba_item> selectTaskBAItem(String col01, String... condition){
        // Only the col01 columns of task_ba_item are filled.
        return DataSupport
                .select(col01)
                .where(condition)
                .find(task_ba_item.class);
    }

    /**
     以下語法查詢BA打卡的指定欄位
     */
    public static List<task_ba_checkin> selectTaskBACheckin(String col01, String... condition){
        // Only the col01 columns of task_ba_checkin are filled.
        return DataSupport
                .select(col01)
                .where(condition)
                .find(task_ba_checkin.class);
    }

    /**
     以下語法查詢製程明細的指定欄位
     */
    public static List<task_process_detail> selectTaskProcessDetail(String col01, String... condition){
        // Only the col01 columns of task_process_detail are filled.
        return DataSupport
                .select(col01)
                .where(condition)
                .find(task_process_detail.class);
    }

    /**
     以下語法查詢avm的指定欄位
     */
    public static List<avm> selectAvm(String col01, String... condition){
        // Only the col01 columns of avm are filled.
        return DataSupport
                .select(col01)
                .where(condition)
                .find(avm.class);
    }

    /**
     以下語法查詢商品的指定欄位
     */
    public static List<product> selectProduct(String col01, String... condition){
        // Only the col01 columns of product are filled.
        return DataSupport
                .select(col01)
                .where(condition)
                .find(product.class);
    }

    /**
     以下語法查詢avm選項的指定欄位
     */
    public static List<avm_value_subject> selectAvmValueSubject(String col01, String... condition){
        // Only the col01 columns of avm_value_subject are filled.
        return DataSupport
                .select(col01)
                .where(condition)
                .find(avm_value_subject.class);
    }

	/**
	 以下語法產生清空資料表的語句並記錄
	 格式為　Delete from table
	 */
	public String resetData(String table){
		// For table "task" this gives "DELETE FROM task". It has no WHERE, so once run it empties
		// the table but keeps its structure. The method itself runs nothing, and it is an instance
		// method, so it needs a SQLActions object.
		String sql  =  "DELETE FROM " + table;
		// Passes the current date-time text and the statement to LogUtils.DBLog before the text is
		// handed back.
		LogUtils.DBLog(DateUtils.getDateTime(), sql);
		// The caller must run the returned text itself for anything to change.
		return sql;
	}
	//以下語法產生刪除資料表的語句 格式為　Drop table
	public String clearTable(String table){
		// For table "task" this gives "DROP TABLE task", which removes the table itself, not just
		// its rows. Unlike resetData, nothing is logged, and nothing is run here.
		return  "DROP TABLE "+ table;
	}






}
