/*
 * A DatePickerDialog opened with R.style.CalenderTheme that otherwise behaves as the platform
 * dialog, since its onDateChanged override only calls the superclass and the listener and date
 * pass straight through.
 */
package mobi.gardalia.pamphlet.Utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import mobi.gardalia.pamphlet.R;

public class MyDatePickerDialog extends DatePickerDialog {

    Context context;

    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, R.style.CalenderTheme, listener, year, month, dayOfMonth);
        this.context = context;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
    }
}
