/*
 * Builds one Retrofit instance in the constructor, with a Gson date format, a request interceptor
 * and fixed timeouts, and creates the API service proxies from it on request. The provider
 * factories in this package call these package-private getters. Each getter builds a new object on
 * every call, the bus and message notifier included, so the Retrofit instance is the only thing
 * kept.
 */
package app.di;

import com.zenlabex.bustracker.api.AuthenticationApi;
import com.zenlabex.bustracker.api.DeviceApi;
import com.zenlabex.bustracker.api.IApiEndpoints;
import com.zenlabex.bustracker.api.MessageApi;
import com.zenlabex.bustracker.api.ProfileApi;
import com.zenlabex.bustracker.api.ReferenceApi;
import com.zenlabex.bustracker.api.RequestInterceptor;
import com.zenlabex.bustracker.api.RouteApi;
import com.zenlabex.bustracker.api.StudentsApi;
import com.zenlabex.bustracker.app.DurhamApplication;

import util.LogUtils;
import util.MessageNotifier;

import retrofit2.converter.gson.GsonConverterFactory;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public class AppServices {
    private static final String TAG = LogUtils.makeLogTag(AppServices.class.getSimpleName());
    private final Retrofit retrofit;
    private final DurhamApplication application;

    public AppServices(final DurhamApplication application) {
        this.application = application;
        // Dates are read and written at second precision with a numeric zone offset such as +0100,
        // and no fractional seconds.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Every request sent through this client passes through RequestInterceptor, which is given
        // the application.
        client.addInterceptor(new RequestInterceptor(application));

        // Connect attempts give up after 10 seconds and reads after 30.
        client.connectTimeout(10L, TimeUnit.SECONDS);
        client.readTimeout(30L, TimeUnit.SECONDS);

        // The base URL comes from the bustracker.api.url system property, else a built-in default;
        // a slash is appended because Retrofit requires the base URL to end in one.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("bustracker.api.url", "https://api2.schoolfleet.example") + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client.build()).build();
    }

    AuthenticationApi getAuthenticationApi() {
        return this.retrofit.create(AuthenticationApi.class);
    }

    DeviceApi getDeviceApi() {
        return this.retrofit.create(DeviceApi.class);
    }

    MessageApi getMessageApi() {
        return this.retrofit.create(MessageApi.class);
    }

    ProfileApi getProfileApi() {
        return this.retrofit.create(ProfileApi.class);
    }

    IApiEndpoints getApiEndpoints() {
        return this.retrofit.create(IApiEndpoints.class);
    }

    /**
     * A new bus on each call; subscribers registered on one instance never see events posted to
     * another.
     */
    Bus getBus() {
        return new MainThreadBus(ThreadEnforcer.MAIN);
    }

    MessageNotifier getMessageNotifier() {
        return new MessageNotifier(application);
    }

    ReferenceApi getReferenceApi() {
        return this.retrofit.create(ReferenceApi.class);
    }

    RouteApi getRouteApi() {
        return this.retrofit.create(RouteApi.class);
    }

    StudentsApi getStudentsApi() {
        return this.retrofit.create(StudentsApi.class);
    }
}
