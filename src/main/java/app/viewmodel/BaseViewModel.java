package app.viewmodel;

import android.app.Application;

import b.l.o;

public class BaseViewModel extends b.l.a_2 {

    public o<Boolean> loading = new o<>();

    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * Stores the flag in loading, where observers read it through getLoading.
     */
    public void setLoading(boolean isVisible) {
        loading.b(isVisible);
    }

    public o<Boolean> getLoading() {
        return loading;
    }

}
