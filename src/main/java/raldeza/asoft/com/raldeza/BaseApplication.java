package raldeza.asoft.com.raldeza;

import android.app.Application;

/**
 * The application class (the manifest's android:name). The payment screens read appEnvironment
 * before they open a checkout.
 */
public class BaseApplication extends Application {

    private final String appEnvironment = "production";

    public String getAppEnvironment() {
        return appEnvironment;
    }
}
