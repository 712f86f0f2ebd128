/*
 * Drives each screen end to end under Robolectric against a StubServer that the app reaches over
 * real HTTP. The port is picked once for the class and reused, so every test gets a freshly seeded
 * server at the address handed to the app through a system property before any screen starts.
 * Replies arrive on network threads and are posted to the paused main looper, so tests poll with
 * await, which idles the looper until a condition on the screen holds; settle waits a fixed second
 * where no condition marks the end. Results are checked on screen and also by calling the stub
 * directly with http, using the token of the user that signIn stored.
 */
package com.zenlabex.bustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.otto.Subscribe;
import com.zenlabex.bustracker.app.DurhamApplication;
import com.zenlabex.bustracker.services.MessagingService;
import com.zenlabex.bustracker.services.RegistrationIntentService;
import com.zenlabex.bustracker.ui.AboutActivity;
import com.zenlabex.bustracker.ui.AddStudentActivity;
import com.zenlabex.bustracker.ui.DashboardActivity;
import com.zenlabex.bustracker.ui.FieldTripActivity;
import com.zenlabex.bustracker.ui.FieldTripsActivity;
import com.zenlabex.bustracker.ui.LoginActivity;
import com.zenlabex.bustracker.ui.MainActivity;
import com.zenlabex.bustracker.ui.MessageCenterActivity;
import com.zenlabex.bustracker.ui.ProfileActivity;
import com.zenlabex.bustracker.ui.RegisterActivity;
import com.zenlabex.bustracker.ui.RouteDetailActivity;
import com.zenlabex.bustracker.ui.SettingsActivity;
import com.zenlabex.bustracker.ui.UpdatePasswordActivity;
import com.zenlabex.bustracker.ui.UpdateProfileActivity;
import com.zenlabex.bustracker.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import app.fragments.RoutesFragment;

import event.NotificationEvent;

import stubs.MapsStandIn;
import stubs.StubServer;

/**
 * One short run of each screen's work against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Shared by all tests: the port is chosen once, and every per-test stub binds to it so the
     * address given to the app stays valid.
     */
    static int port;
    StubServer stub;

    @BeforeClass
    public static void pointAppAtStub() throws Exception {
        // Port 0 lets the system pick a free port; the server is only started to learn that
        // number.
        StubServer first = StubServer.start(0);
        // The greedy pattern removes everything up to the last colon, e.g. a URL ending ":5123"
        // leaves "5123".
        port = Integer.parseInt(first.url().replaceAll(".*:", ""));
        // Stopped at once so each test can bind the same port again.
        first.stop();
        // Set once, before any test runs, so every screen built later gets the stub's address.
        System.setProperty("bustracker.api.url", "http://127.0.0.1:" + port);
        // Retrofit hands its replies to the main thread on Dalvik only, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** A freshly seeded server for each test, at the address the app was given. */
    @Before
    public void startStub() throws Exception {
        // Reuses the class port, which the previous test freed in stopStub; a fresh start gives
        // the seeded data back, so no test sees another test's changes.
        stub = StubServer.start(port);
        // Snackbars queue behind the one shown last, whose timeout died with the last test's looper.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"),
                "snackbarManager", null);
    }

    @After
    public void stopStub() {
        // Frees the port; if it were skipped, the next test's start(port) could not bind.
        stub.stop();
    }

    /** Runs the main looper until the condition holds, while network replies come in. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each idling the main looper and then sleeping 10 ms, so a condition
        // gets about five seconds of waiting before the test fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Runs the replies that network threads have posted to the main looper since the last
            // round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle and check, so a condition that is still false after the cap fails with an
        // AssertionError.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Calls the stub directly, bypassing the app, and returns the status and body joined by a
     * space, e.g. "200 {...}"; a null json sends no body, as a GET needs.
     */
    String http(String method, String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(stub.url() + "/" + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.get("application/json"), json));
        if (token != null) {
            request.header("X-Api-Token", token);
        }
        // try-with-resources closes the response after its body has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }

    /** Stores the seeded parent as the signed-in user, as a login does. */
    void signIn() throws Exception {
        // substring(4) drops the three-digit status and its space, leaving the login reply's JSON,
        // which is stored under the same "user" key the app reads.
        String user = http("POST", "users/login", "{\"email\":\"parent@example.com\",\"password\":\"secret1\"}", null).substring(4);
        RuntimeEnvironment.getApplication().getSharedPreferences("BusTracker", Context.MODE_PRIVATE)
                .edit().putString("user", user).commit();
    }

    /** Lets requests still in flight land. */
    static void settle() throws InterruptedException {
        // A fixed one-second wait, then an idle, for requests whose landing changes nothing the
        // test can poll.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends android.app.Activity> T start(Class<T> type) {
        // setup() moves the activity through create, start and resume, so it is visible and its
        // first requests have been sent.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        return controller.get();
    }


    static DurhamApplication app() {
        return (DurhamApplication) RuntimeEnvironment.getApplication();
    }

    static String token() {
        return app().getToken();
    }

    /**
     * Returns null when nothing was started; getNextStartedActivity consumes the intent, so a
     * second call returns the one started after it.
     */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** True when a text view anywhere on the screen, a snackbar's included, shows the string. */
    static boolean shows(Activity activity, int stringId) {
        // Searches from the decor view, so text inside a snackbar attached to the window is found
        // too.
        return shows(activity.getWindow().getDecorView(), activity.getString(stringId));
    }

    static boolean shows(View view, String text) {
        // contentEquals compares characters, so styled text with the same characters also matches.
        return find(view, TextView.class, shown -> text.contentEquals(shown.getText())) != null;
    }

    /** The first view of the type in the tree that passes the test. */
    static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> test) {
        // Depth-first and pre-order: a parent is tested before its children, and the first match
        // ends the search.
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        // The instanceof check in the loop condition skips leaf views, which have no children to
        // search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads a private field declared on the owner's own class; getDeclaredField does not search
     * superclasses, and a missing field fails the test.
     */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** True once the screen's map is ready and shows a marker. */
    static boolean hasMarkers(Object owner) {
        // False until the screen's googleMap field is set and the map holds at least one marker.
        return map(owner) != null && !map(owner).markers.isEmpty();
    }

    /** The stand-in map behind a screen's googleMap field. */
    static MapsStandIn.ShadowGoogleMap map(Object owner) {
        Object googleMap = field(owner, "googleMap");
        // Shadow.extract returns the map's shadow, which records markers, listeners and camera
        // moves.
        return googleMap == null ? null : Shadow.extract(googleMap);
    }

    /** Long-presses a row and picks the contextual delete action, as the user does. */
    static void deleteRow(ListView list, Object owner) throws Exception {
        // A long press on the first row starts the contextual action mode, which the owner keeps
        // in its actionMode field; the delete item is then invoked on that menu.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((ActionMode) field(owner, "actionMode")).getMenu().performIdentifierAction(R.id.delete, 0);
    }

    @Test
    public void welcomeOpensLoginAndSkipsToDashboardWhenSignedIn() throws Exception {
        // login is called with a null view, as a click handler would be called without its view.
        MainActivity main = start(MainActivity.class);
        main.login(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After signIn a new welcome screen goes to the dashboard on its own, without any tap.
        signIn();
        main = start(MainActivity.class);
        assertEquals(DashboardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInStoresUserAndOpensDashboard() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText("parent@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        ((Button) login.findViewById(R.id.login_button)).performClick();
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored name comes from the stub's login reply, which shows that the user was saved.
        assertEquals("Pat Parent", ((com.zenlabex.bustracker.app.DurhamApplication) login.getApplication()).getName());
    }

    @Test
    public void forgotPasswordAnswersForKnownEmailOnly() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.email, "parent@example.com");
        // A known email must produce the confirmation text on screen.
        login.forgotPassword(null);
        await(() -> shows(login, R.string.login_forgot_password_conf));

        type(login, R.id.email, "nobody@example.com");
        login.forgotPassword(null);
        // An unknown email must produce the invalid-email text instead.
        await(() -> shows(login, R.string.login_forgot_password_invalid));
    }

    @Test
    public void registerCreatesAccountAndRefusesTakenEmail() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.name, "Robin Roe");
        type(register, R.id.email, "robin@example.com");
        type(register, R.id.password, "robin123");
        register.register(null);
        await(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), started(register));
        // A direct login to the stub proves that the account was really created on the server.
        assertTrue(http("POST", "users/login", "{\"email\":\"robin@example.com\",\"password\":\"robin123\"}", null).startsWith("200"));

        RegisterActivity again = start(RegisterActivity.class);
        type(again, R.id.name, "Robin Roe");
        type(again, R.id.email, "robin@example.com");
        type(again, R.id.password, "robin123");
        again.register(null);
        // Registering the same email a second time must show the user-exists message.
        await(() -> shows(again, R.string.register_user_exists));
    }

    @Test
    public void dashboardTabsSwapFragmentsAndMenuLogsOut() throws Exception {
        signIn();
        DashboardActivity dashboard = start(DashboardActivity.class);
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        // Tab 1 holds the routes; the idle runs the fragment transaction before the container is
        // checked.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RoutesFragment);
        assertEquals(dashboard.getString(R.string.routes_title), dashboard.getSupportActionBar().getTitle());

        // The notifications item opens the message center directly.
        shadowOf(dashboard).clickMenuItem(R.id.menu_notifications);
        assertEquals(MessageCenterActivity.class.getName(), started(dashboard));
        // Logout first asks for confirmation, and only the positive button signs out.
        shadowOf(dashboard).clickMenuItem(R.id.menu_logout);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), started(dashboard));
        // The stored user is cleared, so the user uuid reads back null.
        assertEquals(null, app().getUserUuid());
    }

    @Test
    public void busesMapShowsMovingBusMarkers() throws Exception {
        signIn();
        // Tab 2 holds the live bus map.
        DashboardActivity dashboard = start(DashboardActivity.class);
        ((TabLayout) dashboard.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment buses = dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Markers appear only after the map is ready and the bus locations have arrived.
        await(() -> hasMarkers(buses));
        com.google.android.gms.maps.model.Marker bus = map(buses).markers.get(0);
        assertTrue(bus.getTitle().startsWith("Bus 12"));
        // No text on screen may mention the missing map service, which shows that the map itself
        // was shown.
        assertEquals(null, find(dashboard.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().contains("Google Play services")));
        // The info window's title view must repeat the marker's title.
        View window = map(buses).infoWindowAdapter.getInfoContents(bus);
        assertEquals(bus.getTitle(), ((TextView) window.findViewById(R.id.window_title)).getText().toString());
        // A tap on the info window opens the route detail for the bus's route, named in the
        // ROUTE_ID extra.
        map(buses).infoWindowClickListener.onInfoWindowClick(bus);
        Intent toDetail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("route-7", toDetail.getStringExtra("ROUTE_ID"));
        // The refresh passes only if the new reply places the first marker somewhere other than
        // this position.
        com.google.android.gms.maps.model.LatLng before = bus.getPosition();
        buses.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_map_refresh));
        await(() -> !map(buses).markers.isEmpty() && !map(buses).markers.get(0).getPosition().equals(before));
    }

    @Test
    public void routesListAndRouteDetailShowTheStops() throws Exception {
        signIn();
        DashboardActivity dashboard = start(DashboardActivity.class);
        ((TabLayout) dashboard.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView routes = dashboard.findViewById(R.id.route_list);
        // The adapter is set only after the routes load, and the seeded data has a single route.
        await(() -> routes.getExpandableListAdapter() != null && routes.getExpandableListAdapter().getGroupCount() == 1);
        // A row reused for a stop without a scheduled time keeps no time of the served stop.
        View row = routes.getExpandableListAdapter().getChildView(0, 0, false, null, routes);
        TextView served = row.findViewById(R.id.act_est_stop_time);
        assertTrue(served.length() > 0);
        // Passing the row from child 0 as the convertView for child 2 makes the adapter reuse that
        // row.
        routes.getExpandableListAdapter().getChildView(0, 2, true, row, routes);
        assertEquals("", served.getText().toString());

        // A student's single route is handed on to its detail screen.
        com.zenlabex.bustracker.ui.StudentRouteListActivity.start(dashboard, "s-1", "Sam Rivera");
        // Built from the intent the dashboard queued, as the system would build it.
        Activity studentRoutes = Robolectric.buildActivity(com.zenlabex.bustracker.ui.StudentRouteListActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // The list screen finishes by itself once it has handed on the single route.
        await(studentRoutes::isFinishing);
        Intent toDetail = shadowOf(studentRoutes).getNextStartedActivity();
        assertEquals("route-7", toDetail.getStringExtra("ROUTE_ID"));
        // The controller is kept so the screen can be paused later in this test.
        ActivityController<RouteDetailActivity> detailing = Robolectric.buildActivity(RouteDetailActivity.class, toDetail).setup();
        RouteDetailActivity detail = detailing.get();
        // The stop list shows once the route detail has loaded.
        await(() -> shows(detail.getWindow().getDecorView(), "Main St & 1st Ave"));
        ViewGroup stops = detail.findViewById(R.id.fragment_student_stops_list);
        Fragment routeMap = detail.getSupportFragmentManager().findFragmentById(R.id.fragment_route_detail_map);
        await(() -> hasMarkers(routeMap));
        // The camera move count from before the tap, so the tap's effect can be measured.
        int moves = map(routeMap).cameraMoves;
        // Tapping a student's stop icon must move the camera at least once more.
        stops.findViewById(R.id.student_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map(routeMap).cameraMoves > moves);

        // A bus location that lands after the screen is left schedules no further refresh.
        await(() -> field(routeMap, "busMarker") != null);
        com.google.android.gms.maps.model.Marker bus = (com.google.android.gms.maps.model.Marker) field(routeMap, "busMarker");
        com.google.android.gms.maps.model.LatLng before = bus.getPosition();
        // A refresh is started and the screen paused while that request is still in flight.
        routeMap.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_map_refresh));
        detailing.pause();
        // The bus marker moves, which proves the late location reply has arrived.
        await(() -> !bus.getPosition().equals(before));
        // Jumping the clock 31 seconds runs any delayed task posted before then; the progress
        // indicator must stay hidden, so no refresh ran.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.map_refresh_progress).getVisibility());
    }

    @Test
    public void studentsListAddAndDelete() throws Exception {
        signIn();
        DashboardActivity dashboard = start(DashboardActivity.class);
        ListView list = dashboard.findViewById(R.id.student_list);
        // The seeded account has one student at the start.
        await(() -> list.getCount() == 1 && shows(dashboard.getWindow().getDecorView(), "Sam Rivera"));

        AddStudentActivity add = start(AddStudentActivity.class);
        Spinner states = add.findViewById(R.id.state_spinner);
        // The state spinner has four entries once the states have loaded.
        await(() -> states.getCount() == 4);
        type(add, R.id.student_id_text, "1003");
        type(add, R.id.last_name_text, "Lee");
        Spinner cscs = add.findViewById(R.id.csc_spinner);
        // A state without centers leaves no center of the earlier state picked: nothing is sent.
        states.setSelection(2);
        // Picking state 2 loads its two center entries.
        await(() -> cscs.getCount() == 2);
        settle();
        // A center of state 2 is picked before the switch to state 3, which has no centers.
        cscs.setSelection(1);
        states.setSelection(3);
        await(() -> shows(add, R.string.add_no_students_no_csc));
        add.add(null);
        // add_status staying GONE shows that add sent nothing.
        assertEquals(View.GONE, add.findViewById(R.id.add_status).getVisibility());

        states.setSelection(1);
        // State 1 has three center entries.
        await(() -> cscs.getCount() == 3);
        // The state spinner reports its pick twice, so the centers load twice; the second reload
        // resets the spinner and has to land before a center is picked.
        settle();
        cscs.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The first add makes the first-name field appear; a second add with a first name filled
        // in completes, and the screen finishes.
        add.add(null);
        await(() -> add.findViewById(R.id.first_name_text).getVisibility() == View.VISIBLE);
        type(add, R.id.first_name_text, "Jo");
        add.add(null);
        await(add::isFinishing);
        // The server's student list must now include the new student's id.
        assertTrue(http("GET", "users/" + app().getUserUuid() + "/students", null, token()).contains("s-3"));

        Fragment students = dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // onResume is called directly so the fragment reloads its list from the server.
        students.onResume();
        await(() -> list.getCount() == 2);
        deleteRow(list, students);
        await(() -> list.getCount() == 1);
        // Splitting on the "uuid" key gives one piece more than there are students, e.g. two
        // pieces for one student, so exactly one student remains on the server.
        assertEquals(1, http("GET", "users/" + app().getUserUuid() + "/students", null, token()).split("\"uuid\"").length - 1);
    }

    @Test
    public void fieldTripsListAndCodeOpensTrip() throws Exception {
        signIn();
        FieldTripsActivity trips = start(FieldTripsActivity.class);
        ListView list = trips.findViewById(R.id.field_trip_list);
        // One field trip is seeded.
        await(() -> list.getCount() == 1);
        trips.findViewById(R.id.field_trip_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's only text field is the code entry, so the first EditText found is taken.
        EditText code = find(dialog.getWindow().getDecorView(), EditText.class, any -> true);
        code.setText("nope");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An unknown code leaves an error on the field, and nothing is started.
        assertEquals(trips.getString(R.string.field_trips_code_invalid), code.getError().toString());
        code.setText("zoo");
        // A code the stub knows opens that trip's screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(trips).getNextStartedActivity();
        assertEquals(FieldTripActivity.class.getName(), next.getComponent().getClassName());
        FieldTripActivity trip = Robolectric.buildActivity(FieldTripActivity.class, next).setup().get();
        // The trip screen's map must show markers once its data has loaded.
        await(() -> hasMarkers(trip));
    }

    @Test
    public void messageCenterListsAndDeletes() throws Exception {
        signIn();
        MessageCenterActivity center = start(MessageCenterActivity.class);
        ListView list = center.findViewById(R.id.message_list);
        // Two messages are seeded.
        await(() -> list.getCount() == 2);
        // A row reused for an undated message shows no date.
        View row = list.getAdapter().getView(0, null, list);
        // The first message has a date, so its date view is filled.
        assertTrue(((TextView) row.findViewById(android.R.id.text2)).length() > 0);
        // Reusing the first message's row for the second, undated one must clear the date.
        assertEquals("", ((TextView) list.getAdapter().getView(1, row, list).findViewById(android.R.id.text2)).getText().toString());
        // Deleting the first row must remove it on the server as well.
        deleteRow(list, center);
        await(() -> list.getCount() == 1);
        String messages = http("GET", "users/" + app().getUserUuid() + "/messages", null, token());
        assertTrue(messages.contains("m-2"));
        assertTrue(!messages.contains("m-1"));
    }

    @Test
    public void profileUpdatesNameAndPassword() throws Exception {
        signIn();
        // The profile screen shows the stored name.
        assertTrue(shows(start(ProfileActivity.class).getWindow().getDecorView(), "Pat Parent"));
        UpdateProfileActivity profile = start(UpdateProfileActivity.class);
        type(profile, R.id.name, "Pat Guardian");
        // Saving finishes the screen and updates the locally stored name.
        profile.update(null);
        await(profile::isFinishing);
        assertEquals("Pat Guardian", app().getName());

        UpdatePasswordActivity password = start(UpdatePasswordActivity.class);
        type(password, R.id.password, "newpass1");
        // A confirmation that does not match stops the update with a message on screen.
        type(password, R.id.password_confirm, "other11");
        password.updatePassword(null);
        await(() -> shows(password, R.string.validation_password_match));
        type(password, R.id.password_confirm, "newpass1");
        password.updatePassword(null);
        await(password::isFinishing);
        // Logging in directly with the new password proves that the server changed it.
        assertTrue(http("POST", "users/login", "{\"email\":\"parent@example.com\",\"password\":\"newpass1\"}", null).startsWith("200"));
    }

    @Test
    public void notificationSettingsLoadAndSave() throws Exception {
        signIn();
        // The setting is seeded on the server, so the switch can only show it after loading.
        http("POST", "users/" + app().getUserUuid() + "/settings", "{\"emailNotificationsEnabled\":true}", token());
        SettingsActivity settings = start(SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        SwitchPreference email = (SwitchPreference) fragment.findPreference("emailNotifications");
        await(email::isChecked);
        // The change listener is called directly, as a toggle to off would call it.
        email.getOnPreferenceChangeListener().onPreferenceChange(email, false);
        // Each poll round queries the server; the checked exception is wrapped because
        // BooleanSupplier cannot throw it.
        await(() -> {
            try {
                return http("GET", "users/" + app().getUserUuid() + "/settings", null, token()).contains("false");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void pushTokenIsRegisteredAndMessageIsShownCountedAndPosted() throws Exception {
        signIn();
        // The dashboard asks for registration; the service fetches the token and then sends it.
        start(DashboardActivity.class);
        // Up to two rounds: the first service run can queue another service start, and a round
        // ends when a start is queued or a device has been registered.
        for (int i = 0; i < 2; i++) {
            Intent registration = shadowOf(app()).getNextStartedService();
            Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
            await(() -> shadowOf(app()).peekNextStartedService() != null || !stub.devices.isEmpty());
        }
        // Exactly one device must be registered, with a token under the stub's naming and the
        // signed-in user's uuid.
        assertEquals(1, stub.devices.size());
        assertTrue(((String) stub.devices.get(0).get("token")).startsWith("token-"));
        assertEquals(app().getUserUuid(), stub.devices.get(0).get("userUuid"));

        // The application is marked as not running before the message arrives.
        DurhamApplication.setApplicationRunning(false);
        List<NotificationEvent> events = new ArrayList<>();
        // An anonymous bus subscriber that collects each NotificationEvent posted.
        Object listener = new Object() {
            @Subscribe
            public void on(NotificationEvent event) {
                events.add(event);
            }
        };
        app().getEventBus().register(listener);
        Bundle data = new Bundle();
        data.putString("title", "Route 7");
        data.putString("message", "Bus is running late");
        // A data-only message, delivered straight to the service.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // Runs anything the service posted to the main thread before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // The first notification the notification manager recorded must carry the message's text.
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Bus is running late", shadowOf(shown).getContentText().toString());
        // Exactly one message was counted and one event was posted on the bus.
        assertEquals(1, app().getNotificationCount());
        assertEquals(1, events.size());
    }

    @Test
    public void aboutOpensWebPages() throws Exception {
        signIn();
        AboutActivity about = start(AboutActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) about.getFragmentManager().findFragmentById(R.id.content_frame);
        android.preference.Preference faq = fragment.findPreference("faq");
        // Clicking the FAQ entry starts the web view screen with the page address in its URL
        // extra.
        faq.getOnPreferenceClickListener().onPreferenceClick(faq);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals("https://m.transit.example/content/android/faq", next.getStringExtra("URL"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // The web view must load exactly the address passed in the extra.
        assertEquals("https://m.transit.example/content/android/faq", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
