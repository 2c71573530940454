package com.obdetec;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of the notification hub: type, date and description from Notification's parallel lists.
 * Unread rows (Status other than "1") are bold on a tinted background.
 */
public class NotificationAdapter extends ArrayAdapter<String> {

    public NotificationAdapter(Activity context, ArrayList<String> type) {
        super(context, R.layout.notification_row, R.id.note_type, type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        TextView date = (TextView) row.findViewById(R.id.note_date);
        TextView desc = (TextView) row.findViewById(R.id.note_desc);
        date.setText(Notification.date.get(position));
        desc.setText(Notification.description.get(position));
        boolean read = "1".equals(Notification.Status.get(position));
        ((TextView) row.findViewById(R.id.note_type)).setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);
        row.setBackgroundColor(read ? 0xFFFFFFFF : 0xFFE3F2FD);
        return row;
    }
}
