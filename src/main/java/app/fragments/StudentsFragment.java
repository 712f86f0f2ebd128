/*
 * Shows the current user's students in a single-choice list, switching between a loading
 * indicator, the list with a field-trip button, or an empty message. onActivityCreated injects
 * dependencies, binds views and wires listeners, and onResume then reloads the students every time
 * the fragment resumes. A tap opens that student's route list. A long press starts a contextual
 * action mode whose delete item removes the selected student. Both the load and the delete
 * response replace the adapter's whole contents with the returned list, and the actionMode field
 * tracks the open mode so that any click closes it first.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.StudentsApi;
import com.zenlabex.bustracker.model.Student;
import com.zenlabex.bustracker.ui.AddStudentActivity;
import com.zenlabex.bustracker.ui.FieldTripsActivity;
import com.zenlabex.bustracker.ui.StudentRouteListActivity;
import ui.adapter.StudentAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class StudentsFragment extends BaseFragment {
    ListView listView;
    View loadingView;
    TextView emptyView;

    /**
     * Stays null until onActivityCreated runs, yet both network callbacks and both list listeners
     * use it.
     */
    StudentAdapter adapter = null;
    /**
     * Non-null only while the contextual bar is open; onDestroyActionMode clears it.
     */
    ActionMode actionMode;

    ImageButton addButton = null;


    TextView fieldTripButton;

    /**
     * Must be set, by StudentsApiBinder or by component injection, before onResume calls
     * loadStudents.
     */
    protected StudentsApi api;

    /**
     * The delete call answers with the remaining students, so success rebuilds the adapter from
     * that body instead of dropping one row locally. An error shows the empty message.
     */
    private void deleteStudent(String uuid) {

        showLoading();

        api.deleteStudent(uuid).enqueue(new AbstractCallback<List<Student>>(getActivity()) {
            @Override
            protected void handleError(Response<List<Student>> response) {
                updateVisibility(false);
            }

            @Override
            protected void handleSuccess(Response<List<Student>> response) {
                List<Student> students = response.body();
                adapter.setStudents(students);
                adapter.notifyDataSetChanged();
                // A null body counts as no students, the same as an empty list: the list and
                // field-trip button are hidden and emptyView is shown.
                updateVisibility((students != null && !students.isEmpty()));
            }
        });
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.students_cab, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so it is not
            // refreshed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    // The long-click listener sets this position. If it is null, no row was
                    // marked, and only the mode is closed.
                    Integer position = adapter.getSelectedPosition();
                    if (position != null) {
                        Student student = adapter.getItem(position);
                        if (student != null) {
                            String uuid = student.getUuid();
                            deleteStudent(uuid);
                        }
                    }
                    // The mode closes even when nothing was deleted, so tapping delete never
                    // leaves the bar open.
                    mode.finish();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
        }
    };

    private void loadStudents() {

        showLoading();

        // Students are fetched for the user uuid held by the application object.
        api.getStudents(getApp().getUserUuid()).enqueue(new AbstractCallback<List<Student>>(getActivity()) {
            @Override
            protected void handleError(Response<List<Student>> response) {
                updateVisibility(false);
            }

            @Override
            protected void handleSuccess(Response<List<Student>> response) {
                List<Student> students = response.body();
                adapter.setStudents(students);
                adapter.notifyDataSetChanged();
                updateVisibility(students != null && !students.isEmpty());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_students;
    }

    /**
     * Loading is hidden in every case. The list and field-trip button share one visibility, and
     * the empty message always takes the opposite one.
     */
    protected void updateVisibility(boolean hasStudents) {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(hasStudents ? View.VISIBLE : View.GONE);
        fieldTripButton.setVisibility(hasStudents ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(!hasStudents ? View.VISIBLE : View.GONE);
    }

    /**
     * Called before each request, so only the spinner shows until a callback runs
     * updateVisibility.
     */
    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        fieldTripButton.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Injection and event-bus registration run before the view check, so they happen even when
        // the method returns early.
        getApp().getComponent().inject(this);
        getApp().getEventBus().register(this);
        View view = getView();
        if (view == null) {
            return;
        }

        listView = (ListView) view.findViewById(R.id.student_list);
        loadingView = view.findViewById(R.id.student_loading);
        emptyView = view.findViewById(R.id.students_no_students);
        addButton = (ImageButton) view.findViewById(R.id.add_student_item);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addStudentActivity = new Intent(v.getContext(), AddStudentActivity.class);
                startActivity(addStudentActivity);
            }
        });


        adapter = new StudentAdapter(new ArrayList<>(), getActivity());
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap closes any open action mode first, so the bar does not stay over the
                // route-list screen.
                ActionMode am = actionMode;
                if (am != null) {
                    am.finish();
                }

                Student student = adapter.getItem(position);
                if (student == null) {
                    return;
                }

                StudentRouteListActivity.start(getActivity(), student.getUuid(), student.getName().getFullName());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Any previous mode is finished before a new one starts, keeping at most one open.
                // Returning true consumes the press so the click listener does not also fire.
                ActionMode am = actionMode;
                if (am != null) {
                    am.finish();
                }

                Student student = adapter.getItem(position);
                if (student == null) {
                    return true;
                }

                // The cast requires an AppCompatActivity host. The stored position is what the
                // delete item later reads.
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                actionMode.setTitle(student.getName().getFullName());
                adapter.setSelectedPosition(position);

                return true;
            }
        });



       // Looked up in the host activity's views rather than the fragment's layout, so the button
       // lives outside this fragment's view.
       fieldTripButton =  getActivity().findViewById(R.id.field_trip);
        fieldTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FieldTripsActivity.start(getActivity());
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes a student added in AddStudentActivity appear when the
        // user returns.
        loadStudents();
    }

}
