package com.norvavo.salesking.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import com.norvavo.salesking.dialog.DialogCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期選擇對話框. The picked date goes into the EditText as yyyy-MM-dd, then the optional callback
 * runs. The dialog opens on the date already in the EditText, if it holds one.
 */
public class DialogUtil {

    /** 今天以後 (new task) */
    public static void showDateDialog(Context context, EditText target, DialogCallBack callBack) {
        show(context, target, callBack, 0, false);
    }

    /** 明天以後 (new task after the end of the working day) */
    public static void showTomorrowDateDialog(Context context, EditText target, DialogCallBack callBack) {
        show(context, target, callBack, 1, false);
    }

    /** 今天以前 (supplement a past visit) */
    public static void showBeforeDateDialog(Context context, EditText target, DialogCallBack callBack) {
        show(context, target, callBack, 0, true);
    }

    private static void show(Context context, final EditText target, final DialogCallBack callBack,
                             int dayOffset, boolean before) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.DATE, dayOffset);
        Calendar shown = Calendar.getInstance();
        shown.setTime(limit.getTime());
        try {
            shown.setTime(format.parse(target.getText().toString()));
        } catch (ParseException e) {
            // the text is no date: open on the limit
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                target.setText(format.format(picked.getTime()));
                if (callBack != null) {
                    callBack.getId();
                }
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        if (before) {
            dialog.getDatePicker().setMaxDate(limit.getTimeInMillis());
        } else {
            limit.set(Calendar.HOUR_OF_DAY, 0);
            limit.set(Calendar.MINUTE, 0);
            limit.set(Calendar.SECOND, 0);
            limit.set(Calendar.MILLISECOND, 0);
            dialog.getDatePicker().setMinDate(limit.getTimeInMillis());
        }
        dialog.show();
    }
}
