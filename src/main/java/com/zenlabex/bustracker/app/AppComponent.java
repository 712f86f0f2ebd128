/*
 * Builds the app's dependency graph from one AppServices instance and hands its objects to
 * activities, fragments and one background service. The Builder must receive AppServices through
 * module() before build(); build() then creates AppComponentImpl, whose constructor runs
 * initialize() so every Provider field is set before any inject call can happen. Each public
 * inject(X) override delegates to a private injectX helper, which pulls values from the providers
 * and passes them to static setter methods on an injector class for X. Because every provider is
 * wrapped in DoubleCheck, all targets share one instance of each API, the Bus and the notifier per
 * component.
 */
package com.zenlabex.bustracker.app;

import com.zenlabex.bustracker.api.AuthenticationApi;
import com.zenlabex.bustracker.api.DeviceApi;
import com.zenlabex.bustracker.api.IApiEndpoints;
import com.zenlabex.bustracker.api.MessageApi;
import com.zenlabex.bustracker.api.ProfileApi;
import com.zenlabex.bustracker.api.ReferenceApi;
import com.zenlabex.bustracker.api.RouteApi;
import com.zenlabex.bustracker.api.StudentsApi;
import com.zenlabex.bustracker.services.DeviceApiInjector;
import com.zenlabex.bustracker.services.RegistrationIntentService;
import com.zenlabex.bustracker.ui.AddStudentActivity;
import com.zenlabex.bustracker.ui.AddStudentActivityInjector;
import com.zenlabex.bustracker.ui.BaseActivity;
import com.zenlabex.bustracker.ui.FieldTripActivity;
import com.zenlabex.bustracker.ui.FieldTripActivityInjector;
import com.zenlabex.bustracker.ui.FieldTripsActivity;
import com.zenlabex.bustracker.ui.FieldTripsActivityInjector;
import com.zenlabex.bustracker.ui.LoginActivity;
import com.zenlabex.bustracker.ui.LoginActivityInjector;
import com.zenlabex.bustracker.ui.MessageCenterActivity;
import com.zenlabex.bustracker.ui.MessageCenterActivityInjector;
import com.zenlabex.bustracker.ui.RegisterActivity;
import com.zenlabex.bustracker.ui.RegisterActivityInjector;
import com.zenlabex.bustracker.ui.RouteDetailActivity;
import com.zenlabex.bustracker.ui.RouteDetailActivityInjector;
import com.zenlabex.bustracker.ui.StudentRouteListActivity;
import com.zenlabex.bustracker.ui.StudentRouteListActivityInjector;
import com.zenlabex.bustracker.ui.UpdatePasswordActivity;
import com.zenlabex.bustracker.ui.UpdatePasswordActivityInjector;
import com.zenlabex.bustracker.ui.UpdateProfileActivity;
import com.zenlabex.bustracker.ui.UpdateProfileActivityInjector;
import com.zenlabex.bustracker.ui.fragments.RouteMapFragment;
import com.zenlabex.bustracker.ui.fragments.RouteMapFragmentInjector;
import com.zenlabex.bustracker.ui.fragments.StudentStopsFragment;
import com.zenlabex.bustracker.ui.fragments.StudentStopsFragmentInjector;

import app.di.ApiEndpointsProvider;
import app.di.AppServices;
import app.di.AuthenticationApiProvider;
import app.di.BusProvider;
import app.di.DeviceApiProvider;
import app.di.MessageApiProvider;
import app.di.ProfileApiProvider;
import app.di.ReferenceApiProvider;
import app.di.RouteApiProvider;
import app.di.MessageNotifierProvider;
import app.di.StudentsApiProvider;
import com.squareup.otto.Bus;
import app.fragments.BusesFragment;
import app.fragments.BusesFragmentInjector;
import app.fragments.NotificationSettingsFragment;
import app.fragments.NotificationSettingsFragmentInjector;
import app.fragments.RoutesFragment;
import app.fragments.RoutesFragmentInjector;
import app.fragments.StudentsApiBinder;
import app.fragments.StudentsFragment;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import util.MessageNotifier;
import javax.inject.Provider;

/**
 * Only holds builder() and the two nested classes; nothing here instantiates it, and build()
 * returns the app.di.AppComponent interface rather than this class.
 */
public final class AppComponent {
    /**
     * Each call returns a new Builder, so separate builder chains produce separate components with
     * separate memoized dependencies.
     */
    public static AppComponent.Builder builder() {
        return new AppComponent.Builder();
    }

    /**
     * Implements the app.di.AppComponent interface, whose simple name matches the outer class;
     * callers only ever see the interface type.
     */
    private static final class AppComponentImpl implements app.di.AppComponent {
        /**
         * Every Provider field is assigned once in initialize(), which the constructor runs, so
         * none is null by the time an inject method reads it.
         */
        private Provider<Bus> busProvider;

        private Provider<IApiEndpoints> apiEndpoints;

        private Provider<MessageNotifier> messageNotifierProvider;

        private Provider<RouteApi> routeApi;

        private Provider<StudentsApi> studentsApi;

        private Provider<AuthenticationApi> authenticationApi;

        private Provider<DeviceApi> deviceApi;

        private Provider<ReferenceApi> referenceApi;

        private Provider<MessageApi> messageApi;

        private Provider<ProfileApi> profileApi;

        /**
         * appServicesParam has already passed the null checks in Builder.module and Builder.build.
         */
        private AppComponentImpl(AppServices appServicesParam) {
            initialize(appServicesParam);
        }

        /**
         * Each get() returns the instance created on the first call to that provider, so every
         * screen sees the same authentication API object.
         */
        private LoginActivity injectLoginActivity(LoginActivity instance) {
            LoginActivityInjector.injectAuthenticationApi(instance, authenticationApi.get());
            // The "snackbar helper" slot on screens is filled with the MessageNotifier.
            LoginActivityInjector.injectSnackbarHelper(instance, messageNotifierProvider.get());
            return instance;
        }

        private UpdateProfileActivity injectUpdateProfileActivity(UpdateProfileActivity instance) {
            UpdateProfileActivityInjector.injectProfileApi(instance, profileApi.get());
            UpdateProfileActivityInjector.injectSnackbarHelper(instance, messageNotifierProvider.get());
            return instance;
        }

        private UpdatePasswordActivity injectUpdatePasswordActivity(UpdatePasswordActivity instance) {
            UpdatePasswordActivityInjector.injectProfileApi(instance, profileApi.get());
            UpdatePasswordActivityInjector.injectSnackbarHelper(instance, messageNotifierProvider.get());
            return instance;
        }

        /**
         * Route screens receive the shared Bus, so events posted through one holder reach
         * subscribers registered through any other holder of this component.
         */
        private RouteDetailActivity injectRouteDetailActivity(RouteDetailActivity instance) {
            RouteDetailActivityInjector.injectRouteApi(instance, routeApi.get());
            RouteDetailActivityInjector.injectEventBus(instance, busProvider.get());
            return instance;
        }

        private StudentRouteListActivity injectStudentRouteListActivity(StudentRouteListActivity instance) {
            StudentRouteListActivityInjector.injectRouteApi(instance, routeApi.get());
            StudentRouteListActivityInjector.injectEventBus(instance, busProvider.get());
            return instance;
        }

        /**
         * Receives the raw IApiEndpoints rather than a feature-specific API, together with the Bus
         * and the notifier.
         */
        private RouteMapFragment injectRouteMapFragment(RouteMapFragment instance) {
            RouteMapFragmentInjector.injectEventBus(instance, busProvider.get());
            RouteMapFragmentInjector.injectApi(instance, apiEndpoints.get());
            RouteMapFragmentInjector.injectMessageNotifier(instance, messageNotifierProvider.get());
            return instance;
        }

        /**
         * Notification settings and buses fragments take the endpoints API, with the notifier
         * injected under the name messenger.
         */
        private NotificationSettingsFragment injectNotificationSettingsFragment(NotificationSettingsFragment instance) {
            NotificationSettingsFragmentInjector.injectApi(instance, apiEndpoints.get());
            NotificationSettingsFragmentInjector.injectMessenger(instance, messageNotifierProvider.get());
            return instance;
        }

        /**
         * Only the Bus is injected; this fragment receives no API from this component.
         */
        private StudentStopsFragment injectStudentStopsFragment(StudentStopsFragment instance) {
            StudentStopsFragmentInjector.injectEventBus(instance, busProvider.get());
            return instance;
        }

        private FieldTripActivity injectFieldTripActivity(FieldTripActivity instance) {
            FieldTripActivityInjector.injectApi(instance, apiEndpoints.get());
            FieldTripActivityInjector.injectSnackbarHelper(instance, messageNotifierProvider.get());
            return instance;
        }

        /**
         * Filled through StudentsApiBinder rather than an injector class named after the fragment;
         * it receives only the shared StudentsApi.
         */
        private StudentsFragment injectStudentsFragment(StudentsFragment instance) {
            StudentsApiBinder.injectApi(instance, studentsApi.get());
            return instance;
        }

        /**
         * Needs both the students and reference APIs plus the notifier, all from memoized
         * providers.
         */
        private AddStudentActivity injectAddStudentActivity(AddStudentActivity instance) {
            AddStudentActivityInjector.injectStudentsApi(instance, studentsApi.get());
            AddStudentActivityInjector.injectReferenceApi(instance, referenceApi.get());
            AddStudentActivityInjector.injectSnackbarHelper(instance, messageNotifierProvider.get());
            return instance;
        }

        private RegisterActivity injectRegisterActivity(RegisterActivity instance) {
            RegisterActivityInjector.injectAuthenticationApi(instance, authenticationApi.get());
            RegisterActivityInjector.injectSnackbarHelper(instance, messageNotifierProvider.get());
            return instance;
        }

        /**
         * Pairs the message API with the shared Bus.
         */
        private MessageCenterActivity injectMessageCenterActivity(MessageCenterActivity instance) {
            MessageCenterActivityInjector.injectMessageApi(instance, messageApi.get());
            MessageCenterActivityInjector.injectEventBus(instance, busProvider.get());
            return instance;
        }

        private RoutesFragment injectRoutesFragment(RoutesFragment instance) {
            RoutesFragmentInjector.injectRouteApi(instance, routeApi.get());
            return instance;
        }

        private BusesFragment injectBusesFragment(BusesFragment instance) {
            BusesFragmentInjector.injectApi(instance, apiEndpoints.get());
            BusesFragmentInjector.injectMessenger(instance, messageNotifierProvider.get());
            return instance;
        }

        /**
         * The registration service is the only target given DeviceApi, so that provider stays
         * unused until this service is injected.
         */
        private RegistrationIntentService injectRegistrationIntentService(RegistrationIntentService instance) {
            DeviceApiInjector.injectDeviceApi(instance, deviceApi.get());
            return instance;
        }

        /**
         * Gets only the endpoints API, with no notifier, unlike FieldTripActivity.
         */
        private FieldTripsActivity injectFieldTripsActivity(FieldTripsActivity instance) {
            FieldTripsActivityInjector.injectApi(instance, apiEndpoints.get());
            return instance;
        }

        /**
         * DoubleCheck memoizes the first get() result with thread-safe double-checked locking, so
         * nothing is created here, only on first use; without the wrapping each get() would go
         * back to the AppServices factory instead of reusing one shared Bus or API.
         */
        private void initialize(final AppServices appServicesParam) {
            this.deviceApi = DoubleCheck.provider(DeviceApiProvider.create(appServicesParam));
            this.busProvider = DoubleCheck.provider(BusProvider.create(appServicesParam));
            this.apiEndpoints = DoubleCheck.provider(ApiEndpointsProvider.create(appServicesParam));
            this.messageNotifierProvider = DoubleCheck.provider(MessageNotifierProvider.create(appServicesParam));
            this.routeApi = DoubleCheck.provider(RouteApiProvider.create(appServicesParam));
            this.studentsApi = DoubleCheck.provider(StudentsApiProvider.create(appServicesParam));
            this.authenticationApi = DoubleCheck.provider(AuthenticationApiProvider.create(appServicesParam));
            this.referenceApi = DoubleCheck.provider(ReferenceApiProvider.create(appServicesParam));
            this.messageApi = DoubleCheck.provider(MessageApiProvider.create(appServicesParam));
            this.profileApi = DoubleCheck.provider(ProfileApiProvider.create(appServicesParam));
        }

        /**
         * The inject overloads are chosen by the argument's static type at the call site, e.g. a
         * LoginActivity held in a BaseActivity variable selects inject(BaseActivity), not the
         * login overload.
         */
        @Override
        public void inject(MessageCenterActivity activity) {
            injectMessageCenterActivity(activity);
        }

        @Override
        public void inject(FieldTripActivity activity) {
            injectFieldTripActivity(activity);
        }

        @Override
        public void inject(RoutesFragment fragment) {
            injectRoutesFragment(fragment);
        }

        @Override
        public void inject(StudentRouteListActivity activity) {
            injectStudentRouteListActivity(activity);
        }

        @Override
        public void inject(StudentsFragment fragment) {
            injectStudentsFragment(fragment);
        }

        @Override
        public void inject(BaseActivity activity) {
        }

        @Override
        public void inject(BusesFragment fragment) {
            injectBusesFragment(fragment);
        }

        @Override
        public void inject(LoginActivity activity) {
            injectLoginActivity(activity);
        }

        @Override
        public void inject(FieldTripsActivity activity) {
            injectFieldTripsActivity(activity);
        }

        @Override
        public void inject(StudentStopsFragment fragment) {
            injectStudentStopsFragment(fragment);
        }

        @Override
        public void inject(RegisterActivity activity) {
            injectRegisterActivity(activity);
        }

        @Override
        public void inject(UpdatePasswordActivity activity) {
            injectUpdatePasswordActivity(activity);
        }

        @Override
        public void inject(RegistrationIntentService service) {
            injectRegistrationIntentService(service);
        }

        @Override
        public void inject(RouteDetailActivity activity) {
            injectRouteDetailActivity(activity);
        }

        @Override
        public void inject(NotificationSettingsFragment fragment) {
            injectNotificationSettingsFragment(fragment);
        }

        @Override
        public void inject(AddStudentActivity activity) {
            injectAddStudentActivity(activity);
        }

        /**
         * Returns the same Bus instance that injected screens receive, so code outside the
         * injected classes can register on it or post to it.
         */
        @Override
        public Bus getEventBus() {
            return busProvider.get();
        }

        @Override
        public void inject(RouteMapFragment fragment) {
            injectRouteMapFragment(fragment);
        }

        @Override
        public void inject(UpdateProfileActivity activity) {
            injectUpdateProfileActivity(activity);
        }
    }

    /**
     * Collects the single required AppServices; the private constructor means instances come only
     * from AppComponent.builder().
     */
    public static final class Builder {
        private AppServices appServices;

        private Builder() {
        }

        /**
         * Null is rejected at once with NullPointerException; calling module twice keeps the last
         * value.
         */
        public AppComponent.Builder module(AppServices appServicesParam) {
            appServices = Preconditions.checkNotNull(appServicesParam);
            return this;
        }

        /**
         * Throws IllegalStateException if module() was never called; each build() call creates a
         * fresh component with its own set of memoized providers, even from the same Builder.
         */
        public app.di.AppComponent build() {
            Preconditions.checkBuilderRequirement(appServices, AppServices.class);
            return new AppComponent.AppComponentImpl(appServices);
        }
    }
}
