/*
 * Declares the injection entry points: one inject overload per activity, fragment or service that
 * receives dependencies, plus getEventBus for reaching the Otto Bus directly. Only the
 * implementation behind this interface decides how each object's members are filled.
 */
package app.di;

import com.zenlabex.bustracker.services.RegistrationIntentService;
import com.zenlabex.bustracker.ui.AddStudentActivity;
import com.zenlabex.bustracker.ui.BaseActivity;
import com.zenlabex.bustracker.ui.FieldTripActivity;
import com.zenlabex.bustracker.ui.FieldTripsActivity;
import com.zenlabex.bustracker.ui.LoginActivity;
import com.zenlabex.bustracker.ui.MessageCenterActivity;
import com.zenlabex.bustracker.ui.RegisterActivity;
import com.zenlabex.bustracker.ui.RouteDetailActivity;
import com.zenlabex.bustracker.ui.StudentRouteListActivity;
import com.zenlabex.bustracker.ui.UpdatePasswordActivity;
import com.zenlabex.bustracker.ui.UpdateProfileActivity;
import com.zenlabex.bustracker.ui.fragments.RouteMapFragment;
import com.zenlabex.bustracker.ui.fragments.StudentStopsFragment;
import app.fragments.BusesFragment;
import app.fragments.NotificationSettingsFragment;
import app.fragments.RoutesFragment;
import app.fragments.StudentsFragment;
import com.squareup.otto.Bus;

public interface AppComponent {

    /**
     * Java chooses the overload by the argument's compile-time type, so an activity held in a
     * BaseActivity variable gets this overload even when a more specific one exists below.
     */
    void inject(BaseActivity activity);

    void inject(RouteDetailActivity activity);

    void inject(LoginActivity activity);

    void inject(UpdateProfileActivity activity);

    void inject(MessageCenterActivity activity);

    void inject(RouteMapFragment fragment);

    void inject(FieldTripActivity activity);

    void inject(FieldTripsActivity activity);

    void inject(StudentStopsFragment fragment);

    void inject(NotificationSettingsFragment fragment);

    void inject(RoutesFragment fragment);

    void inject(BusesFragment fragment);

    void inject(RegisterActivity registerActivity);

    void inject(StudentRouteListActivity studentRouteListActivity);

    void inject(AddStudentActivity addStudentActivity);

    void inject(StudentsFragment fragment);

    void inject(UpdatePasswordActivity updatePasswordActivity);

    void inject(RegistrationIntentService service);

    /**
     * Gives direct access to the Bus for code that has no injection target of its own.
     */
    Bus getEventBus();
}
