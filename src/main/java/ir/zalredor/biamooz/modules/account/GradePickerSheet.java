/*
 * Shows a draggable bottom sheet with a caller-given title and a flat list of grades. The caller
 * supplies GRADE_TITLE, GRADE_ID and GRADES as arguments and the listener through
 * setGradeListener, then shows the fragment. setupDialog inflates the layout, attaches
 * sheetCallback to the sheet's behavior, reads the arguments, fills the title and builds the
 * adapter. The adapter reports a tapped grade to onGradeSelected, which passes it on and
 * dismisses, so one tap ends the sheet, with no drill-down level.
 */
package ir.zalredor.biamooz.modules.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.GradePickerAdapter;
import ir.zalredor.biamooz.model.Grade;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet titled GRADE_TITLE that lists the GRADES grades. Choosing one notifies the
 * listener, if one is set, and closes the sheet.
 */
public class GradePickerSheet extends BottomSheetDialogFragment
    implements GradePickerAdapter.GradePickerListener {

    /**
     **********************************************************************************************
     * VARIABLES
     **********************************************************************************************
     */

    private GradePickerListener listener;

    /**
     * Shown as the header text; a missing GRADE_TITLE yields null, which the text view shows as
     * empty.
     */
    private String title;
    /**
     * Id of the grade already chosen, handed to GradePickerAdapter; 0 when none.
     */
    private int gradeId;
    private List<Grade> grades;

    private RecyclerView gradeList;
    private GradePickerAdapter gradeAdapter;

    /**
     * Attached to the sheet's behavior in setupDialog; nothing reacts to slide offsets.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dragging the sheet fully down removes the fragment too, not just the visible sheet.
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
                dismiss();
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     **********************************************************************************************
     * METHODS
     **********************************************************************************************
     */

    private void setupRecycler(View view) {
        gradeList = view.findViewById(R.id.grade_picker_rcv);
        gradeList.setHasFixedSize(true);
        gradeList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));

        // gradeId and grades must already hold the argument values, so setupRecycler runs at the
        // end of setupDialog.
        gradeAdapter = new GradePickerAdapter(gradeId);
        gradeAdapter.setListener(this);
        gradeAdapter.setGrades(grades);
        gradeList.setAdapter(gradeAdapter);
    }

    /**
     **********************************************************************************************
     * CALLBACKS
     **********************************************************************************************
     */

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflated with no parent, because setContentView below places it into the dialog's sheet
        // container.
        View contentView = View.inflate(getContext(), R.layout.fragment_grade_picker, null);
        dialog.setContentView(contentView);

        // The parent exists only after setContentView, and its params are CoordinatorLayout ones
        // because the sheet container sits in a CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                ((View) contentView.getParent()).getLayoutParams();

        CoordinatorLayout.Behavior bottomSheetBehavior = params.getBehavior();
        // Only a BottomSheetBehavior receives the callback; otherwise hiding the sheet leaves the
        // fragment in place.
        if (bottomSheetBehavior != null && bottomSheetBehavior instanceof BottomSheetBehavior)
            ((BottomSheetBehavior) bottomSheetBehavior).setBottomSheetCallback(sheetCallback);

        // Arguments are required. GRADES must hold a serialized ArrayList of Grade. GRADE_ID
        // defaults to 0 when absent.
        Bundle arguments = getArguments();
        title = arguments.getString("GRADE_TITLE");
        gradeId = arguments.getInt("GRADE_ID", 0);
        grades = (ArrayList<Grade>) arguments.getSerializable("GRADES");

        AppCompatTextView titleText = contentView.findViewById(R.id.grade_picker_txt_title);
        titleText.setText(title);

        setupRecycler(contentView);
    }

    @Override
    public void onGradeSelected(Grade grade) {
        // With no listener the choice is dropped, yet the sheet still closes.
        if (listener != null)
            listener.onGradeSelected(grade);

        dismiss();
    }

    /**
     **********************************************************************************************
     * SETTER METHODS
     **********************************************************************************************
     */

    public void setGradeListener(GradePickerListener listener) {
        // Must be set before the user taps a row, as the listener is not restored from the
        // arguments.
        this.listener = listener;
    }

    /**
     **********************************************************************************************
     * INTERFACES
     **********************************************************************************************
     */

    public interface GradePickerListener {
        void onGradeSelected(Grade grade);
    }
}
