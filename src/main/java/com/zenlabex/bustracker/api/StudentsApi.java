/*
 * Retrofit declarations for students: list a user's students by user id, add one with a posted
 * request, and delete one by student id alone.
 */
package com.zenlabex.bustracker.api;

import com.zenlabex.bustracker.api.requests.AddStudentRequest;
import com.zenlabex.bustracker.model.Student;

import java.util.List;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.POST;

public interface StudentsApi {
    @GET("users/{userId}/students")
    Call<List<Student>> getStudents(@Path("userId") String userId);

    @POST("students/add")
    Call<Student> addStudent(@Body AddStudentRequest request);

    /**
     * The delete response is decoded as a student list.
     */
    @DELETE("students/{studentId}")
    Call<List<Student>> deleteStudent(@Path("studentId") String studentId);
}
