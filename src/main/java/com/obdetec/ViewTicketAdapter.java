/*
 * Adapts a list of Ticket objects for a ListView, inflating view_ticket_row and filling in each
 * ticket's number, title and status. The list is kept by reference rather than copied, so changes
 * the owner makes to it show up once the owner calls notifyDataSetChanged.
 */
package com.obdetec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of View Tickets: the ticket's number, title and status.
 */
public class ViewTicketAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<Ticket> tickets;

    public ViewTicketAdapter(Context context, ArrayList<Ticket> tickets) {
        this.inflater = LayoutInflater.from(context);
        this.tickets = tickets;
    }

    public Ticket getTicket(int position) {
        return tickets.get(position);
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return getTicket(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with a ticket when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its three texts are overwritten, so all three must be
        // set on every call to avoid showing an earlier ticket's values.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.view_ticket_row, parent, false);
        Ticket ticket = getTicket(position);
        ((TextView) row.findViewById(R.id.ticket_no)).setText(ticket.ticket_no);
        ((TextView) row.findViewById(R.id.ticket_title)).setText(ticket.title);
        ((TextView) row.findViewById(R.id.ticket_status)).setText(ticket.status);
        return row;
    }
}
