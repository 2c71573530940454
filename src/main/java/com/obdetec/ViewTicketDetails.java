/*
 * Shows one ticket from the launching intent's extras as labelled text lines. When both an
 * attachment name and a path are given, it adds a tappable attachment line that opens a viewer
 * chosen by file extension. The Up arrow and Back both return to a freshly started ViewTicket.
 */
package com.obdetec;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One ticket as ViewTicket hands it on; its attachment opens in FullImage (an image) or WebPdf
 * (a PDF).
 */
public class ViewTicketDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_details);
        getSupportActionBar().setTitle("Ticket Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The screen requires extras on its intent; any string that is missing shows only its
        // label.
        Bundle extras = getIntent().getExtras();
        show(R.id.det_ticket, "Ticket: ", extras.getString("ticket"));
        show(R.id.det_title, "Title: ", extras.getString("title"));
        show(R.id.det_status, "Status: ", extras.getString("status"));
        show(R.id.det_desc, "Description: ", extras.getString("desc"));
        show(R.id.det_solution, "Solution: ", extras.getString("solution"));
        show(R.id.det_comments, "Comments: ", extras.getString("comments"));
        show(R.id.det_final, "Final Description: ", extras.getString("final_description"));
        show(R.id.det_target, "Target Date: ", extras.getString("target_date"));

        final String name = extras.getString("image_name", "");
        final String path = extras.getString("image_path", "");
        TextView attachment = (TextView) findViewById(R.id.det_attachment);
        // If either part is missing, the line is hidden and setup ends here, so no click listener
        // is attached.
        if (name.equals("") || path.equals("")) {
            attachment.setVisibility(View.GONE);
            return;
        }
        attachment.setText("Attachment: " + name);
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extension check ignores case, so a name ending in .PDF also opens WebPdf;
                // every other name goes to FullImage, whatever its type.
                Class<?> viewer = name.toLowerCase().endsWith(".pdf") ? WebPdf.class : FullImage.class;
                startActivity(new Intent(ViewTicketDetails.this, viewer).putExtra("url", path));
            }
        });
    }

    /**
     * Writes the label followed by the value, turning a null value into an empty string so the
     * label still shows.
     */
    private void show(int viewId, String label, String value) {
        ((TextView) findViewById(viewId)).setText(label + (value == null ? "" : value));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow is routed through onBackPressed so it takes the same path back to
            // ViewTicket.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // ViewTicket finished itself when it opened this screen.
        startActivity(new Intent(getApplicationContext(), ViewTicket.class));
        // super.onBackPressed has already finished this screen, so the new ViewTicket opens in its
        // place with the custom transition.
        overridePendingTransition(R.anim.anim1, R.anim.anim2);
    }
}
