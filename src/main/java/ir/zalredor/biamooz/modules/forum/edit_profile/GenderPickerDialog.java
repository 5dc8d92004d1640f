/*
 * Bottom sheet with male and female rows that marks the current gender and reports the tapped one
 * to the subclass, then closes. Gender is coded 1 for the male row and 2 for the female row; any
 * other starting value leaves both rows unchecked.
 */
package ir.zalredor.biamooz.modules.forum.edit_profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.zalredor.biamooz.R;

public abstract class GenderPickerDialog
        extends BottomSheetDialog
        implements View.OnClickListener {

    /**
     * Read only when the views are bound in onCreate; a tap does not update it because the dialog
     * closes right away.
     */
    private int selectedGender;

    GenderPickerDialog(Activity activity, int selectedGender) {
        super(activity, R.style.DarkBottomSheetTheme);
        setContentView(R.layout.dialog_gender);
        this.selectedGender = selectedGender;
    }

    private void init() {

    }

    private void bindViews() {
        AppCompatImageView male = findViewById(R.id.gender_img_male_check);
        AppCompatImageView female = findViewById(R.id.gender_img_female_check);
        // The selected row gets the checked icon tinted pink, and the other row gets an outlined
        // oval tinted grey.
        male.setImageResource(
                selectedGender == 1 ? R.drawable.ic_checked_circle : R.drawable.ic_outline_oval);
        male.setColorFilter(ContextCompat.getColor(getContext(),
                selectedGender == 1 ? R.color.colorPink : R.color.grey400));
        female.setImageResource(
                selectedGender == 2 ? R.drawable.ic_checked_circle : R.drawable.ic_outline_oval);
        female.setColorFilter(ContextCompat.getColor(getContext(),
                selectedGender == 2 ? R.color.colorPink : R.color.grey400));
        findViewById(R.id.gender_ll_male).setOnClickListener(this);
        findViewById(R.id.gender_ll_female).setOnClickListener(this);
    }

    /**
     * Called with 1 or 2 just before the dialog dismisses itself.
     */
    abstract void onGenderSelected(int gender);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gender_ll_female:
                onGenderSelected(2);
                dismiss();
                break;
            case R.id.gender_ll_male:
                onGenderSelected(1);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        init();
    }
}
