/*
 * Shows the home screen, which opens either the map of reports or the screen for adding a report,
 * depending on the button tapped.
 */
package com.dalbenor.streeteye;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Each tap starts a new activity without finishing this one, so going back returns to this
        // screen.
        Button btnMap = (Button) findViewById(R.id.btnMap);
        btnMap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MapsActivity.class));
            }
        });

        Button btnAddReport = (Button) findViewById(R.id.btnAddReport);
        btnAddReport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, AddReviewActivity.class));
            }
        });
    }
}
