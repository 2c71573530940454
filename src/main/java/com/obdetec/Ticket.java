/*
 * Holds one ticket as plain public string fields, all set positionally by the constructor;
 * ViewTicketAdapter reads its number, title and status.
 */
package com.obdetec;

/**
 * One trouble ticket, with the fields of the server's ticket_detail.
 */
public class Ticket {

    public String ticketid, ticket_no, product_id, priority, severity, status;
    public String category, title, solution, update_log, crmid, description;
    public String attachment_name, attachment_path, attachment_subject, comments, final_description, target_date;

    /**
     * All eighteen arguments are strings in the same order as the fields, so swapping two of them
     * still compiles but stores values under the wrong names; callers must follow this order
     * exactly.
     */
    public Ticket(String ticketid, String ticket_no, String product_id, String priority,
                  String severity, String status, String category, String title, String solution,
                  String update_log, String crmid, String description, String attachment_name,
                  String attachment_path, String attachment_subject, String comments,
                  String final_description, String target_date) {
        this.ticketid = ticketid;
        this.ticket_no = ticket_no;
        this.product_id = product_id;
        this.priority = priority;
        this.severity = severity;
        this.status = status;
        this.category = category;
        this.title = title;
        this.solution = solution;
        this.update_log = update_log;
        this.crmid = crmid;
        this.description = description;
        this.attachment_name = attachment_name;
        this.attachment_path = attachment_path;
        this.attachment_subject = attachment_subject;
        this.comments = comments;
        this.final_description = final_description;
        this.target_date = target_date;
    }
}
