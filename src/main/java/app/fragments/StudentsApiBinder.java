/*
 * Hands a StudentsApi to a StudentsFragment by writing its protected field directly, with no
 * setter.
 */
package app.fragments;

import com.zenlabex.bustracker.api.StudentsApi;

public final class StudentsApiBinder {

  // Sets the fragment's API dependency.
  public static void injectApi(StudentsFragment studentsFragment, StudentsApi api)  {
    studentsFragment.api = api;
  }
}
