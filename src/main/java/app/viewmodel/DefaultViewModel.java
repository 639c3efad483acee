/*
 * A view model that adds nothing to BaseViewModel beyond taking the application.
 */
package app.viewmodel;

import android.app.Application;

public class DefaultViewModel extends BaseViewModel {

    public DefaultViewModel(Application application) {
        super(application);
    }

}
