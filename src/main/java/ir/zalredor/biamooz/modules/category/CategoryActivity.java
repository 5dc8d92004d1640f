/*
 * Menu screen with four entries that each open a list screen for the city this activity was
 * started with. All clicks go to one handler. The switch only picks the target class, and the
 * single putExtra after it forwards CITY_ID. Any entry added to the switch therefore gets the city
 * without further code.
 */
package ir.zalredor.biamooz.modules.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.modules.academies_list.AcademiesListActivity;
import ir.zalredor.biamooz.modules.institutes_list.InstitutesListActivity;
import ir.zalredor.biamooz.modules.libraries_list.LibrariesListActivity;
import ir.zalredor.biamooz.modules.schools_list.SchoolsListActivity;

/**
 * Hub of the education directory for the city given as CITY_ID. Each entry opens its list screen
 * with the same CITY_ID; nothing is loaded here.
 */
public class CategoryActivity extends AppCompatActivity implements View.OnClickListener {

    private int cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // CITY_ID defaults to 0 when the Intent lacks it.
        cityId = getIntent().getIntExtra("CITY_ID", 0);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.category_img_back).setOnClickListener(this);
        findViewById(R.id.category_ll_schools).setOnClickListener(this);
        findViewById(R.id.category_ll_academies).setOnClickListener(this);
        findViewById(R.id.category_ll_libraries).setOnClickListener(this);
        findViewById(R.id.category_ll_institutes).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.category_img_back:
                onBackPressed();
                // Returns instead of breaking, because the shared code after the switch needs an
                // intent and back has none.
                return;

            case R.id.category_ll_schools:
                intent = new Intent(this, SchoolsListActivity.class);
                break;

            case R.id.category_ll_academies:
                intent = new Intent(this, AcademiesListActivity.class);
                break;

            case R.id.category_ll_libraries:
                intent = new Intent(this, LibrariesListActivity.class);
                break;

            case R.id.category_ll_institutes:
                intent = new Intent(this, InstitutesListActivity.class);
                break;

            default:
                // Any other id returns for the same reason, so no activity is started.
                return;
        }

        // For example, opened with CITY_ID 5, the schools entry starts SchoolsListActivity with
        // CITY_ID 5; opened without the extra, it forwards 0.
        intent.putExtra("CITY_ID", cityId);
        startActivity(intent);
    }
}
