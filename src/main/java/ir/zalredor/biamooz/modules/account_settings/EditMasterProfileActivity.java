/*
 * Runs a profile editing screen built around one server profile. On creation it fetches the
 * profile with a "get_master_profile_data" request and separately fetches splash data that
 * supplies the grade and field choices. LoadProfileTask copies the profile's lists into fields,
 * and bindProfile then pushes them into six RecyclerView adapters and the text views. The adapter
 * callbacks, the picker sheets and onActivityResult edit those same fields in place, where child
 * activities return added or edited entries by request code. A confirmed submit packs the fields
 * into a Master, sends it with a "change_master_data" request, and on success restarts the app at
 * SplashActivity with the task cleared.
 */
package ir.zalredor.biamooz.modules.account_settings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.CityAdapter;
import ir.zalredor.biamooz.adapter.DescriptionAdapter;
import ir.zalredor.biamooz.adapter.EducationAdapter;
import ir.zalredor.biamooz.adapter.ExperienceAdapter;
import ir.zalredor.biamooz.adapter.HonorAdapter;
import ir.zalredor.biamooz.adapter.LessonAdapter;
import ir.zalredor.biamooz.model.City;
import ir.zalredor.biamooz.model.Grade;
import ir.zalredor.biamooz.model.Lesson;
import ir.zalredor.biamooz.model.Master;
import ir.zalredor.biamooz.model.MasterProfile;
import ir.zalredor.biamooz.model.SplashData;
import ir.zalredor.biamooz.modules.account.GradePickerSheet;
import ir.zalredor.biamooz.modules.splash.SplashActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.GuideBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the listener for all six list adapters and for both picker sheets, so every add,
 * edit, delete and selection callback below arrives here on the main thread.
 */
public class EditMasterProfileActivity extends AppCompatActivity implements View.OnClickListener,
        HonorAdapter.HonorListener, EducationAdapter.EducationListener, ExperienceAdapter.ExperienceListener, DescriptionAdapter.DescriptionListener,
        LessonAdapter.OnLessonActionListener, CityAdapter.CityClickListener, GradePickerSheet.GradePickerListener,
FieldPickerSheet.LessonSelectListener{

    /**
     * Assigned only in LoadProfileTask.onPostExecute, so it is null until the first load finishes.
     */
    private MasterProfile profile;
    /**
     * Grade and field choices filled by SplashDataTask; both stay null until that request
     * succeeds, and onClick opens a picker only when its list is non-empty.
     */
    private List<Grade> grades;
    private List<Lesson> fieldOptions;
    /**
     * The first four lists are the working copies that adapters display and that submit sends;
     * cityIds and lessonIds are scratch lists rebuilt from cities and lessons on every submit.
     */
    private List<String> honors,educationItems,experienceItems,descriptionItems,cityIds,lessonIds;
    /**
     * Taken straight from the profile getters with no empty-list fallback, unlike the string
     * lists.
     */
    private List<Lesson> lessons;
    private List<City> cities;

    private CityAdapter cityAdapter;
    private LessonAdapter lessonAdapter;
    private DescriptionAdapter descriptionAdapter;
    private ExperienceAdapter experienceAdapter;
    private EducationAdapter educationAdapter;
    private HonorAdapter honorAdapter;

    /**
     * Seeded from the profile in bindProfile and replaced by the picker callbacks; submit sends
     * whatever values they hold at that moment.
     */
    private int gradeId,fieldId;
    private AppCompatTextView gradeText,fieldText;
    private AppCompatEditText shortDescInput,descInput;
    /**
     * Positions remembered when an entry is tapped for editing, so the matching result in
     * onActivityResult replaces that slot instead of appending; a tap on the third honor stores 2
     * here.
     */
    private int honorIndex,educationIndex,experienceIndex,descriptionIndex;
    /**
     * Each holds the tapped entry's text, then the returned text once an add or edit result
     * arrives.
     */
    private String editedHonor,editedEducation,editedExperience,editedDescription;
    /** The profile's load or save under way, and its progress dialog. */
    private AsyncTask<?,?,?> profileTask;
    /**
     * Replaced by each load or save task in onPreExecute, so it always refers to the dialog of the
     * latest of those tasks.
     */
    private CircularProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_master_profile);
        applyStatusBarColor();
        // Created here rather than at submit time because submit only clears and refills these two
        // lists.
        cityIds = new ArrayList<>();
        lessonIds = new ArrayList<>();
        initViews();
        // Both requests start together; the splash data only feeds the pickers, so binding the
        // profile does not wait for it.
        new LoadProfileTask().execute();
        new SplashDataTask().execute();
    }

    @Override
    protected void onDestroy() {
        // The profile's request still running is dropped with its progress dialog, so its result
        // never lands on this destroyed screen.
        profileTask.cancel(false);
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void applyStatusBarColor() {
        // Window.setStatusBarColor exists only from Lollipop, so older devices keep the theme's
        // default status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorAccent));
        }
    }

    /**
     * Each list gets its own adapter, with this activity as listener and a vertical
     * LinearLayoutManager; the adapters hold no profile data until bindProfile supplies it. The
     * five click targets found at the end all route to onClick.
     */
    private void initViews(){

        fieldText = findViewById(R.id.edit_master_profile_txt_field);
        gradeText = findViewById(R.id.edit_master_profile_txt_grade);
        shortDescInput = findViewById(R.id.edit_master_profile_edt_short_desc);
        descInput = findViewById(R.id.edit_master_profile_edt_desc);
        RecyclerView honorsRecycler = findViewById(R.id.edit_master_profile_rcv_honors);
        RecyclerView educationRecycler = findViewById(R.id.edit_master_profile_rcv_education);
        RecyclerView experienceRecycler = findViewById(R.id.edit_master_profile_rcv_experience);
        RecyclerView descriptionRecycler = findViewById(R.id.edit_master_profile_rcv_description);
        RecyclerView lessonsRecycler = findViewById(R.id.edit_master_profile_rcv_lessons);
        RecyclerView citiesRecycler = findViewById(R.id.edit_master_profile_rcv_cities);

        honorAdapter = new HonorAdapter();
        honorAdapter.setListener(this);
        honorsRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        honorsRecycler.setAdapter(honorAdapter);

        educationAdapter = new EducationAdapter();
        educationAdapter.setListener(this);
        educationRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        educationRecycler.setAdapter(educationAdapter);

        experienceAdapter = new ExperienceAdapter();
        experienceAdapter.setListener(this);
        experienceRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        experienceRecycler.setAdapter(experienceAdapter);

        descriptionAdapter = new DescriptionAdapter();
        descriptionAdapter.setListener(this);
        descriptionRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        descriptionRecycler.setAdapter(descriptionAdapter);

        lessonAdapter = new LessonAdapter();
        lessonAdapter.setListener(this);
        lessonsRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        lessonsRecycler.setAdapter(lessonAdapter);

        cityAdapter = new CityAdapter();
        cityAdapter.setListener(this);
        citiesRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        citiesRecycler.setAdapter(cityAdapter);

        findViewById(R.id.edit_account_img_back).setOnClickListener(this);
        findViewById(R.id.edit_master_profile_btn_submit).setOnClickListener(this);
        findViewById(R.id.edit_master_profile_ll_grade).setOnClickListener(this);
        findViewById(R.id.edit_master_profile_ll_field).setOnClickListener(this);
        findViewById(R.id.edit_master_profile_img_guide).setOnClickListener(this);

    }

    /**
     * Needs the list fields already assigned, since lessons and cities are read from the fields
     * while the other lists come from the profile getters. It shows the same guide as the guide
     * icon's click, anchored on that icon, every time a profile load finishes.
     */
    private void bindProfile(){
        GuideBuilder guideBuilder = GuideBuilder.create(this);
        guideBuilder.setPrimaryText("ویرایش پروفایل اساتید");
        guideBuilder.setSecondaryText( "مدرس گرامی ; " +
                " در این قسمت شما می توانید برخی از اطلاعات کلی مربوط به خود را وارد نمایید برای تکمیل اطلاعات کامل " +
                " تر از قبیل تصویر، شماره تماس ،آدرس وب سایت ، تلگرام ،ایمیل ، جزوه و ... اطلاعات مربوطه را در قالب رزومه برای بیاموز ارسال کنید.\n" +
                "نحوه تماس با بیاموز در منو برنامه و گزینه تماس با ما موجود می باشد.");
        guideBuilder.setAccentColor(Color.parseColor("#0fffffff"));
        guideBuilder.show(findViewById(R.id.edit_master_profile_img_guide));

        // A zero active flag brings up a notice that cannot be cancelled, so only its OK button
        // closes it.
        if (profile.getActive()==0) {
            CustomDialog dialog = CustomDialog.create(this);
            dialog.setCancelable(false);
            dialog.setTitle("تایید اطلاعات");
            dialog.setMessage("پروفایل شما در انتظار تایید از سوی مدیریت می باشد.");
            dialog.setPositiveButton(getString(R.string.ok), button -> dialog.dismiss());
            dialog.show();
        }

        // Each adapter is filled only when its list has entries; an empty or null list leaves the
        // adapter with the empty state it had from initViews.
        if (profile.getHonors() != null && profile.getHonors().size()>0){
            honorAdapter.setHonors(profile.getHonors());
            honorAdapter.notifyDataSetChanged();
        }
        if (profile.getEducation() != null && profile.getEducation().size()>0){
            educationAdapter.setEducations(profile.getEducation());
            educationAdapter.notifyDataSetChanged();
        }
        if (profile.getExperience() != null && profile.getExperience().size()>0){
            experienceAdapter.setExperiences(profile.getExperience());
            experienceAdapter.notifyDataSetChanged();
        }
        if (profile.getDesc_list() != null && profile.getDesc_list().size()>0){
            descriptionAdapter.setDescriptions(profile.getDesc_list());
            descriptionAdapter.notifyDataSetChanged();
        }

        // Unlike the four lists above there is no null check here, so a profile without lessons or
        // cities stops binding at this point.
        if (lessons.size()>0){
            lessonAdapter.setLessons(lessons);
            lessonAdapter.notifyDataSetChanged();
        }
        if (cities.size()>0){
            cityAdapter.setCities(cities);
            cityAdapter.notifyDataSetChanged();
        }

        // Seeding the ids from the profile means a submit without touching either picker resends
        // the stored grade and field.
        gradeId = profile.getGrade_id();
        fieldId = profile.getField_id();

        // Each text is set only when the profile has a value, so a null keeps the layout's
        // placeholder text.
        if (profile.getGrade_name() != null){
            gradeText.setText(profile.getGrade_name());
        }
        if (profile.getField_name() != null){
            fieldText.setText(profile.getField_name());
        }
        if (profile.getShort_desc() != null){
            shortDescInput.setText(profile.getShort_desc());
        }
        if (profile.getDesc() != null){
            descInput.setText(profile.getDesc());
        }

        // The root layout becomes visible only after everything above is bound, so the user never
        // sees half-filled fields.
        findViewById(R.id.edit_master_profile_ll_root).setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.edit_account_img_back:{
                onBackPressed();
                break;
            }
            // Nothing is read until the user confirms, so the Master is built from the state at
            // confirmation time, including any text typed while the dialog was open.
            case R.id.edit_master_profile_btn_submit:{
                CustomDialog dialog = CustomDialog.create(this);
                dialog.setTitle("تغییر اطلاعات پروفایل کاربری");
                dialog.setMessage("آیا از تغییر اطلاعات مطمئن هستید؟");
                dialog.setPositiveButton("بله", clickedDialog -> {
                    clickedDialog.dismiss();
                    Master master = new Master();
                    master.setField_id(fieldId);
                    master.setGrade_id(gradeId);
                    master.setDesc(descInput.getText().toString());
                    master.setShort_desc(shortDescInput.getText().toString());
                    // The four string lists are the same objects the adapters display, so deletes
                    // and edits made on screen are exactly what is sent.
                    master.setDesc_list(descriptionItems);
                    master.setHonors(honors);
                    master.setEducation(educationItems);
                    master.setExperience(experienceItems);

                    // Clearing first keeps repeated submits, for example after a retry, from
                    // piling up ids; two cities with ids 5 and 9 become the strings "5" and "9".
                    cityIds.clear();
                    lessonIds.clear();
                    for (int i=0;i<cities.size();i++){
                        cityIds.add(String.valueOf(cities.get(i).getId()));
                    }
                    for (int i=0;i<lessons.size();i++){
                        lessonIds.add(String.valueOf(lessons.get(i).getId()));
                    }

                    master.setCityIds(cityIds);
                    master.setLessonIds(lessonIds);

                    new SaveProfileTask(master).execute();
                });
                dialog.setNegativeButton("خیر", Dialog::dismiss);
                dialog.show();
                break;
            }
            // Without loaded grades the tap only re-requests the splash data, so the user has to
            // tap again once it arrives to see the picker.
            case R.id.edit_master_profile_ll_grade:{
                if (grades != null && grades.size()>0){
                    showGradePicker();
                }else {
                    new SplashDataTask().execute();
                }
                break;
            }
            case R.id.edit_master_profile_ll_field:{
                if (fieldOptions != null && fieldOptions.size()>0){
                    showFieldPicker();
                }else {
                    new SplashDataTask().execute();
                }
                break;
            }

            // Shows the same guide text and anchor as the one bindProfile shows after loading.
            case R.id.edit_master_profile_img_guide:{
                GuideBuilder guideBuilder = GuideBuilder.create(this);
                guideBuilder.setPrimaryText("ویرایش پروفایل اساتید");
                guideBuilder.setSecondaryText( "مدرس گرامی ; " +
                        " در این قسمت شما می توانید برخی از اطلاعات کلی مربوط به خود را وارد نمایید برای تکمیل اطلاعات کامل " +
                        " تر از قبیل تصویر، شماره تماس ،آدرس وب سایت ، تلگرام ،ایمیل ، جزوه و ... اطلاعات مربوطه را در قالب رزومه برای بیاموز ارسال کنید.\n" +
                        "نحوه تماس با بیاموز در منو برنامه و گزینه تماس با ما موجود می باشد.");
                guideBuilder.setAccentColor(Color.parseColor("#0fffffff"));
                guideBuilder.show(findViewById(R.id.edit_master_profile_img_guide));
                break;
            }

        }
    }

    /**
     * The sheet receives the current fieldId, presumably to mark it, and the options list; the
     * cast needs fieldOptions to be an ArrayList at runtime, and any other List type would throw
     * ClassCastException.
     */
    private void showFieldPicker(){
        FieldPickerSheet fieldPickerSheet = new FieldPickerSheet();
        Bundle bundle = new Bundle();
        bundle.putInt("FIELD_ID",fieldId);
        bundle.putSerializable("FIELDS",(ArrayList<Lesson>)fieldOptions);
        fieldPickerSheet.setArguments(bundle);
        fieldPickerSheet.setLessonSelectListener(this);
        fieldPickerSheet.show(getSupportFragmentManager(), fieldPickerSheet.getTag());
    }

    /**
     * Same pattern as the field picker, plus a title string for the sheet; grades must likewise be
     * an ArrayList for the cast to succeed.
     */
    private void showGradePicker(){
        GradePickerSheet gradePickerSheet = new GradePickerSheet();
        Bundle bundle = new Bundle();
        bundle.putString("GRADE_TITLE","انتخاب مقطع تدریسی");
        bundle.putInt("GRADE_ID",gradeId);
        bundle.putSerializable("GRADES",(ArrayList<Grade>)grades);
        gradePickerSheet.setArguments(bundle);
        gradePickerSheet.setGradeListener(this);
        gradePickerSheet.show(getSupportFragmentManager(), gradePickerSheet.getTag());
    }

    /**
     * Position and text are stored before launching so the result with code 16 can overwrite this
     * entry.
     */
    @Override
    public void onDescriptionClick(String description, int position) {
        editedDescription = description;
        descriptionIndex = position;
        Intent intent = new Intent(this,EditDescriptionListActivity.class)
                .putExtra("DESCRIPTION_TYPE","ویرایش")
                .putExtra("DESCRIPTION",description);
        startActivityForResult(intent,16);
    }

    /**
     * Removes by the adapter's position from the shared list and hands the list back to the
     * adapter; the position must still be in range of descriptionItems.
     */
    @Override
    public void onDescriptionDelete(String description, int position) {
        descriptionItems.remove(position);
        descriptionAdapter.setDescriptions(descriptionItems);
        descriptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddDescriptionClick() {
        // Add mode sends no existing text; the result with code 17 is appended to the end of the
        // list.
        Intent intent = new Intent(this,EditDescriptionListActivity.class)
                .putExtra("DESCRIPTION_TYPE","افزودن");
        startActivityForResult(intent,17);
    }

    @Override
    public void onAddExperienceClick() {
        // The result with code 15 is appended to experienceItems.
        Intent intent = new Intent(this,EditExperienceListActivity.class)
                .putExtra("EXPERIENCE_TYPE","افزودن");
        startActivityForResult(intent,15);
    }

    /**
     * Code 14 makes the result replace the entry at experienceIndex.
     */
    @Override
    public void onExperienceClick(String experience, int position) {
        editedExperience = experience;
        experienceIndex = position;
        Intent intent = new Intent(this,EditExperienceListActivity.class)
                .putExtra("EXPERIENCE_TYPE","ویرایش")
                .putExtra("EXPERIENCE",experience);
        startActivityForResult(intent,14);
    }

    /**
     * Removal shifts later entries down by one, so an edit launched before this delete would write
     * to a shifted index.
     */
    @Override
    public void onExperienceDelete(String experience, int position) {
        experienceItems.remove(position);
        experienceAdapter.setExperiences(experienceItems);
        experienceAdapter.notifyDataSetChanged();
    }

    /**
     * The result with code 13 is appended to educationItems.
     */
    @Override
    public void onAddEducationClick() {
        Intent intent = new Intent(this,EditEducationListActivity.class)
                .putExtra("EDUCATION_TYPE","افزودن");
        startActivityForResult(intent,13);
    }

    /**
     * Code 12 makes the result replace the entry at educationIndex.
     */
    @Override
    public void onEducationClick(String education, int position) {
        editedEducation = education;
        educationIndex = position;
        Intent intent = new Intent(this,EditEducationListActivity.class)
                .putExtra("EDUCATION_TYPE","ویرایش")
                .putExtra("EDUCATION",education);
        startActivityForResult(intent,12);
    }

    @Override
    public void onEducationDelete(String education, int position) {
        educationItems.remove(position);
        educationAdapter.setEducations(educationItems);
        educationAdapter.notifyDataSetChanged();
    }

    /**
     * The result with code 11 is appended to honors.
     */
    @Override
    public void onAddHonorClick() {
        Intent intent = new Intent(this,EditHonorListActivity.class)
                .putExtra("HONOR_TYPE","افزودن");
        startActivityForResult(intent,11);
    }

    /**
     * Code 10 makes the result replace the entry at honorIndex.
     */
    @Override
    public void onHonorClick(String honor, int position) {
        honorIndex = position;
        editedHonor = honor;
        Intent intent = new Intent(this,EditHonorListActivity.class)
                .putExtra("HONOR_TYPE","ویرایش")
                .putExtra("HONOR",honor);
        startActivityForResult(intent,10);
    }

    @Override
    public void onHonorDelete(String honor, int position) {
        honors.remove(position);
        honorAdapter.setHonors(honors);
        honorAdapter.notifyDataSetChanged();
    }

    /**
     * The picked lesson returns with code 18 as a Serializable extra.
     */
    @Override
    public void onAddLesson() {
        Intent intent = new Intent(this,LessonListActivity.class);
        startActivityForResult(intent,18);
    }

    /**
     * The removal takes the lesson out of the list that submit turns into lessonIds.
     */
    @Override
    public void onLessonDelete(Lesson lesson, int position) {
        lessons.remove(position);
        lessonAdapter.setLessons(lessons);
        lessonAdapter.notifyDataSetChanged();
    }

    /**
     * The picked city returns with code 19 as a Serializable extra.
     */
    @Override
    public void onAddCityClick() {
        Intent intent = new Intent(this,CityListActivity.class);
        startActivityForResult(intent,19);
    }

    /**
     * The removal takes the city out of the list that submit turns into cityIds.
     */
    @Override
    public void onCityDelete(City city, int position) {
        cities.remove(position);
        cityAdapter.setCities(cities);
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Changes only the local id and label; the server sees the new grade only after a confirmed
     * submit.
     */
    @Override
    public void onGradeSelected(Grade grade) {
        this.gradeId = grade.getId();
        gradeText.setText(grade.getName());
    }

    /**
     * Field options are Lesson objects, so the chosen Lesson's id becomes fieldId.
     */
    @Override
    public void onLessonSelected(Lesson lesson) {
        fieldId = lesson.getId();
        fieldText.setText(lesson.getName());
    }

    // Request codes: 10-17 edit/add honors, education, experience and descriptions; 18 lesson; 19 city
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch also requires RESULT_OK, so backing out of a child screen leaves the lists
        // unchanged. If the second honor was tapped, honorIndex is 1 and code 10 replaces
        // honors[1] with the returned text.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK){
            editedHonor = data.getStringExtra("HONOR");
            honors.set(honorIndex, editedHonor);
            honorAdapter.setHonors(honors);
            honorAdapter.notifyDataSetChanged();
        } else if (requestCode == 11 && resultCode == RESULT_OK){
            editedHonor = data.getStringExtra("HONOR");
            honors.add(editedHonor);
            honorAdapter.setHonors(honors);
            honorAdapter.notifyDataSetChanged();
        } else if (requestCode == 12 && resultCode == RESULT_OK){
            editedEducation = data.getStringExtra("EDUCATION");
            educationItems.set(educationIndex, editedEducation);
            educationAdapter.setEducations(educationItems);
            educationAdapter.notifyDataSetChanged();
        } else if (requestCode == 13 && resultCode == RESULT_OK){
            editedEducation = data.getStringExtra("EDUCATION");
            educationItems.add(editedEducation);
            educationAdapter.setEducations(educationItems);
            educationAdapter.notifyDataSetChanged();
        } else if (requestCode == 14 && resultCode == RESULT_OK){
            editedExperience = data.getStringExtra("EXPERIENCE");
            experienceItems.set(experienceIndex, editedExperience);
            experienceAdapter.setExperiences(experienceItems);
            experienceAdapter.notifyDataSetChanged();
        } else if (requestCode == 15 && resultCode == RESULT_OK){
            editedExperience = data.getStringExtra("EXPERIENCE");
            experienceItems.add(editedExperience);
            experienceAdapter.setExperiences(experienceItems);
            experienceAdapter.notifyDataSetChanged();
        } else if (requestCode == 16 && resultCode == RESULT_OK){
            editedDescription = data.getStringExtra("DESCRIPTION");
            descriptionItems.set(descriptionIndex, editedDescription);
            descriptionAdapter.setDescriptions(descriptionItems);
            descriptionAdapter.notifyDataSetChanged();
        } else if (requestCode == 17 && resultCode == RESULT_OK){
            editedDescription = data.getStringExtra("DESCRIPTION");
            descriptionItems.add(editedDescription);
            descriptionAdapter.setDescriptions(descriptionItems);
            descriptionAdapter.notifyDataSetChanged();
        } else if (requestCode == 18 && resultCode == RESULT_OK){
            // The returned lesson is appended without checking whether the list already holds it.
            Lesson lesson = (Lesson) data.getSerializableExtra("LESSON");
            lessons.add(lesson);
            lessonAdapter.setLessons(lessons);
            lessonAdapter.notifyDataSetChanged();
        } else if (requestCode == 19 && resultCode == RESULT_OK){
            // Likewise appended without a duplicate check; its id is read at submit time.
            City city = (City) data.getSerializableExtra("CITY");
            cities.add(city);
            cityAdapter.setCities(cities);
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers itself as profileTask and opens a fresh progress dialog before the request starts.
     * The ErrorDialogPresenter gets the request and this listener, and calls back through onRetry,
     * onExit and onFailure.
     */
    private class LoadProfileTask extends AsyncTask<Object,Void,MasterProfile> implements ErrorDialogPresenter.ErrorDialogListener{

        private BiamoozService request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the background work begins, so onDestroy can reach a
            // load that is still running.
            profileTask = this;
            progressDialog = new CircularProgressDialog(EditMasterProfileActivity.this,false);
            progressDialog.show();

            // Built in onPreExecute so the presenter and doInBackground share one request object.
            request = new BiamoozService("get_master_profile_data");
            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(EditMasterProfileActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected MasterProfile doInBackground(Object... objects) {
            // Runs off the main thread; the result reaches onPostExecute only if the task was not
            // cancelled.
            return request.getMasterProfile();
        }

        @Override
        protected void onPostExecute(MasterProfile masterProfile) {
            super.onPostExecute(masterProfile);
            // These fields hold what the profile getters return, and a new empty list where the
            // profile has none. The add, edit and delete handlers and the submitted Master all use
            // these same fields. bindProfile reads lessons and cities from them, so they must be
            // assigned before it runs.
            profile = masterProfile;
            honors = profile.getHonors() != null ? profile.getHonors() : new ArrayList<>();
            educationItems = profile.getEducation() != null ? profile.getEducation() : new ArrayList<>();
            experienceItems = profile.getExperience() != null ? profile.getExperience() : new ArrayList<>();
            descriptionItems = profile.getDesc_list() != null ? profile.getDesc_list() : new ArrayList<>();
            lessons = profile.getLessons();
            cities = profile.getCities();
            bindProfile();
            // Dismissed only after binding, so the dialog covers the screen until the data is
            // shown.
            progressDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog customDialog) {
            customDialog.dismiss();
            new LoadProfileTask().execute();
        }

        @Override
        public void onExit(CustomDialog customDialog) {
            customDialog.dismiss();
            finish();
        }

        @Override
        public void onFailure(Exception ex, int code, String message, String errorText, CustomDialog customDialog) {
            cancel(true);
            if (!isFinishing()) {
                progressDialog.dismiss();
                customDialog.show();
            }
        }
    }

    /**
     * Unlike the other two tasks it shows no progress dialog and is not stored in profileTask; its
     * only effect is to fill grades and fieldOptions.
     */
    private class SplashDataTask extends AsyncTask<Object,Void,SplashData> implements ErrorDialogPresenter.ErrorDialogListener{

        private BiamoozService request;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            request = new BiamoozService("splash");
            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(EditMasterProfileActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected SplashData doInBackground(Object... objects) {
            return request.getSplash();
        }

        @Override
        protected void onPostExecute(SplashData splashData) {
            super.onPostExecute(splashData);
            // The lists are taken only while the screen is still alive.
            if (!isFinishing()) {
                grades = splashData.getGrades();
                fieldOptions = splashData.getFields();
            }
        }

        @Override
        public void onRetry(CustomDialog customDialog) {
            customDialog.dismiss();
            // Starts a new task, since the failed one cannot run again.
            new SplashDataTask().execute();
        }

        @Override
        public void onExit(CustomDialog customDialog) {
            customDialog.dismiss();
            finish();
        }

        @Override
        public void onFailure(Exception ex, int code, String message, String errorText, CustomDialog customDialog) {
            cancel(true);
            if (!isFinishing()) {
                customDialog.show();
            }
        }
    }

    /**
     * Keeps the Master it was built with so a retry resends exactly the same data.
     */
    private class SaveProfileTask extends AsyncTask<Object,Void,Void> implements ErrorDialogPresenter.ErrorDialogListener{

        private Master master;
        private BiamoozService request;
        private SaveProfileTask(Master master){
            this.master = master;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Takes over profileTask and progressDialog from the load task, so onDestroy now
            // cancels this save.
            profileTask = this;
            progressDialog = new CircularProgressDialog(EditMasterProfileActivity.this,false);
            progressDialog.show();

            request = new BiamoozService("change_master_data");
            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(EditMasterProfileActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected Void doInBackground(Object... objects) {
            // The call's return value is ignored; success is reported only by reaching
            // onPostExecute.
            request.updateMasterAccount(master);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // The notice cannot be cancelled, so the user must press OK, which finishes this
            // screen and starts SplashActivity with NEW_TASK and CLEAR_TASK, dropping the whole
            // back stack.
            CustomDialog dialog = CustomDialog.create(EditMasterProfileActivity.this);
            dialog.setCancelable(false);
            dialog.setTitle("تغییر پروفایل کاربری");
            dialog.setMessage("اطلاعات پروفایل شما تغییر یافت. منتظر تایید از سوی مدیریت باشید.");
            dialog.setPositiveButton(getString(R.string.ok), button -> {
                finish();
                startActivity(new Intent(getApplicationContext(), SplashActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            });
            dialog.show();
        }

        @Override
        public void onRetry(CustomDialog customDialog) {
            customDialog.dismiss();
            new SaveProfileTask(master).execute();
        }

        @Override
        public void onExit(CustomDialog customDialog) {
            customDialog.dismiss();
        }

        @Override
        public void onFailure(Exception ex, int code, String message, String errorText, CustomDialog customDialog) {
            cancel(true);
            if (!isFinishing()) {
                progressDialog.dismiss();
                customDialog.show();
            }
        }
    }
}
