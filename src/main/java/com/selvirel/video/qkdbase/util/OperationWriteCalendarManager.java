/*
 * Checks both calendar permissions, asking for them and reporting a missing permission at once
 * when either is absent; otherwise writes the events into the first calendar the provider lists
 * and reports the outcome to the listener. The status code in the callback tells a missing
 * permission from a failed write.
 */
package com.selvirel.video.qkdbase.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Check-in reminder: writes one reminder event a day (20:00, for the given number of days) into
 * the phone's calendar, asking for the calendar permission first.
 */
public class OperationWriteCalendarManager {

    /** Status of a write: done, permission missing, no calendar to write to. */
    private static final int STATUS_OK = 0;
    private static final int STATUS_NO_PERMISSION = 1;
    private static final int STATUS_NO_CALENDAR = 2;

    /**
     * The permission answer arrives in the activity's onRequestPermissionsResult with this code;
     * writeCalendar must then be called again, as nothing here waits for it.
     */
    private static final int REQUEST_CALENDAR = 11010;
    private static final int REMIND_HOUR = 20;

    private static volatile OperationWriteCalendarManager instance;

    public interface WriteCalendarListener {
        void onWriteResult(boolean success, int status);
    }

    public static OperationWriteCalendarManager getInstance() {
        if (instance == null) {
            synchronized (OperationWriteCalendarManager.class) {
                if (instance == null) {
                    instance = new OperationWriteCalendarManager();
                }
            }
        }
        return instance;
    }

    public void writeCalendar(Activity activity, int days, WriteCalendarListener listener) {
        if (activity == null) {
            return;
        }
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // One missing permission is enough to request both together and return with
        // STATUS_NO_PERMISSION.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CALENDAR);
                if (listener != null) {
                    listener.onWriteResult(false, STATUS_NO_PERMISSION);
                }
                return;
            }
        }
        boolean written = writeEvents(activity, days);
        if (listener != null) {
            listener.onWriteResult(written, written ? STATUS_OK : STATUS_NO_CALENDAR);
        }
    }

    private static boolean writeEvents(Activity activity, int days) {
        ContentResolver resolver = activity.getContentResolver();
        long calendarId = -1;
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                // Only the first row is used, whichever calendar the provider returns first; an
                // empty or null result leaves -1 and the write fails.
                if (cursor.moveToFirst()) {
                    calendarId = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (calendarId < 0) {
            return false;
        }
        CharSequence title = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        Calendar start = Calendar.getInstance();
        // The first event starts today at 20:00:00.000 in the device's time zone; each loop moves
        // it one day later.
        start.set(Calendar.HOUR_OF_DAY, REMIND_HOUR);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // Days of zero or less writes nothing and still returns true.
        for (int i = 0; i < days; i++) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title.toString());
            event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            // Each event lasts 10 × 60 × 1000 = 600000 ms, ten minutes.
            event.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 10 * 60 * 1000L);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The calendar provider requires a time zone on timed events.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            // A failed insert stops the loop; events already written stay in the calendar.
            if (uri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the URI's last segment, e.g. ".../events/57" gives 57, which
            // links the reminder to it.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            // Zero minutes alerts at the event's start.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            // Calendar.add carries over the month end, so the 31st of a month is followed by the
            // 1st of the next.
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        return true;
    }
}
