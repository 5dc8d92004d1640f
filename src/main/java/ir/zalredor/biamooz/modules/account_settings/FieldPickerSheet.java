/*
 * Bottom sheet that lists lessons passed in through fragment arguments and reports the one the
 * user taps. setupDialog inflates the layout, attaches a callback that dismisses the fragment once
 * the sheet reaches the hidden state, reads "FIELD_ID" and "FIELDS" from the arguments, and then
 * builds the list. FieldPickerAdapter calls back onLessonSelected, which forwards the lesson to
 * the listener registered through setLessonSelectListener, if there is one, and closes the sheet.
 * Arguments must be set before the dialog is shown, because they are read during setupDialog.
 */
package ir.zalredor.biamooz.modules.account_settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.FieldPickerAdapter;
import ir.zalredor.biamooz.model.Lesson;

import java.util.ArrayList;
import java.util.List;

public class FieldPickerSheet extends BottomSheetDialogFragment
    implements FieldPickerAdapter.FieldPickerListener {

    /**
     **********************************************************************************************
     * VARIABLES
     **********************************************************************************************
     */

    private LessonSelectListener listener;

    /**
     * Read from "FIELD_ID", with 0 when the key is absent, and passed unchanged to the adapter
     * constructor.
     */
    private int fieldId;
    /**
     * Taken from the "FIELDS" argument and given to the adapter as the rows to show.
     */
    private List<Lesson> fields;

    private RecyclerView fieldList;
    private FieldPickerAdapter fieldAdapter;

    /**
     * Dismissing on STATE_HIDDEN means that dragging the sheet fully down also ends the dialog
     * fragment.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
                dismiss();
        }

        // Slide progress is not used. The override exists only because the callback type declares
        // it abstract.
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
        fieldList = view.findViewById(R.id.field_rcv);
        // Tells RecyclerView that its own size does not depend on the adapter contents, so item
        // changes do not force it to remeasure itself.
        fieldList.setHasFixedSize(true);
        fieldList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));

        // The adapter gets the id, this sheet as listener and the lessons before it is attached to
        // the list.
        fieldAdapter = new FieldPickerAdapter(fieldId);
        fieldAdapter.setListener(this);
        fieldAdapter.setLessons(fields);
        fieldList.setAdapter(fieldAdapter);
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

        // Inflated with no parent and then made the dialog content. The dialog wraps it in a
        // container whose layout params are read next.
        View contentView = View.inflate(getContext(), R.layout.fragment_field, null);
        dialog.setContentView(contentView);

        // The content's parent is the sheet container inside a CoordinatorLayout, so its layout
        // params hold the sheet behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                ((View) contentView.getParent()).getLayoutParams();

        CoordinatorLayout.Behavior bottomSheetBehavior = params.getBehavior();
        // The instanceof test already excludes null. Only a BottomSheetBehavior receives the hide
        // callback.
        if (bottomSheetBehavior != null && bottomSheetBehavior instanceof BottomSheetBehavior)
            ((BottomSheetBehavior) bottomSheetBehavior).setBottomSheetCallback(sheetCallback);

        Bundle arguments = getArguments();
        fieldId = arguments.getInt("FIELD_ID", 0);
        // The cast requires the "FIELDS" argument to be stored as a serializable ArrayList of
        // Lesson.
        fields = (ArrayList<Lesson>) arguments.getSerializable("FIELDS");

        setupRecycler(contentView);
    }

    @Override
    public void onLessonSelected(Lesson data) {
        // Forwarding is optional, but the sheet is dismissed on every selection.
        if (listener != null)
            listener.onLessonSelected(data);

        dismiss();
    }

    /**
     **********************************************************************************************
     * SETTER METHODS
     **********************************************************************************************
     */

    public void setLessonSelectListener(LessonSelectListener listener) {
        this.listener = listener;
    }

    /**
     **********************************************************************************************
     * INTERFACES
     **********************************************************************************************
     */

    public interface LessonSelectListener {
        /**
         * Called with the lesson the user tapped, just before the sheet dismisses.
         */
        void onLessonSelected(Lesson data);
    }
}
