/*
 * Dagger factory for StudentsApi: get() and provideStudentsApi both ask AppServices for a new
 * Retrofit proxy on every call, rejecting a null result with a NullPointerException.
 */
package app.di;

import com.zenlabex.bustracker.api.StudentsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StudentsApiProvider implements Factory<StudentsApi> {
    private final AppServices component;

    public StudentsApiProvider(AppServices component) {
        this.component = component;
    }

    @Override
    public StudentsApi get() {
        return provideStudentsApi(component);
    }

    public static StudentsApiProvider create(AppServices component) {
        return new StudentsApiProvider(component);
    }

    public static StudentsApi provideStudentsApi(AppServices component) {
        return Preconditions.checkNotNull(component.getStudentsApi());
    }
}
