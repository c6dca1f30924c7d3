/*
 * A 24-hour TimePickerDialog themed with R.style.CalenderTheme that, besides the usual set
 * listener, forwards every time change to a second listener.
 */
package mobi.gardalia.pamphlet.Utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import mobi.gardalia.pamphlet.R;

public class MyTimePickerDialog extends TimePickerDialog {
    TimePicker.OnTimeChangedListener timeChangeListener;
    Context context;

    public MyTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener, TimePicker.OnTimeChangedListener timeChangeListener, int hourOfDay, int minute) {
        super(context, R.style.CalenderTheme, listener, hourOfDay, minute, true);
        this.timeChangeListener = timeChangeListener;
        this.context = context;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        // Called after the superclass update on every change, so timeChangeListener must be
        // non-null or each change throws.
        timeChangeListener.onTimeChanged(view, hourOfDay, minute);
    }
}
