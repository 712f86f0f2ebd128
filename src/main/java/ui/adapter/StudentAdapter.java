/*
 * Lists students by full name in single-line rows. It reads its own students field for count,
 * item, id and row text instead of the ArrayAdapter storage, and setStudents swaps that field
 * without redrawing. It also holds a selected position for callers to set and read.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlabex.bustracker.model.Student;

import java.util.List;

public class StudentAdapter extends ArrayAdapter<Student> {

	private List<Student> students;
	private Context context;
	private Integer selectedPosition;

	/**
	 * Constructor
	 * 
	 * @param studentsList
	 *            A list of {@link Student} objects
	 * @param ctx
	 *            context of the activity.
	 */
	public StudentAdapter(List<Student> studentsList, Context ctx) {
		super(ctx, android.R.layout.simple_list_item_1, studentsList);
		this.students = studentsList;
		this.context = ctx;
	}

	public Student getItem(int position) {
		if (students != null) {
			return students.get(position);
		}
		
		return null;
	}


	public Integer getSelectedPosition() {
		return selectedPosition;
	}


	public void setStudents(List<Student> students) {
		this.students = students;
	}


	public void setSelectedPosition(Integer selectedPosition) {
		this.selectedPosition = selectedPosition;
	}


	/**
	 * A null list yields zero rows, so the list never asks getView for a row.
	 */
	public int getCount() {
		if (students != null) {
			return students.size();
		} else {
			return 0;
		}
	}

	
	/**
	 * The id is the student's hashCode, so students with equal hash codes share an id.
	 */
	public long getItemId(int position) {
		if (students != null) {
			return students.get(position).hashCode();
		}

		return 0;
	}
	
	static class StudentViewHolder{
		TextView label;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		StudentViewHolder holder;

		// Only a new row is inflated, here without a parent; recycled rows return their holder
		// from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					android.R.layout.simple_list_item_1, null);
			holder = new StudentViewHolder();
			holder.label = (TextView) convertView
					.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (StudentViewHolder) convertView.getTag();
		}
		Student student = students.get(position);
		holder.label.setText(student.getName().getFullName());
		return convertView;
	}
}
