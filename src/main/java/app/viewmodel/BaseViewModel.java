/*
 * Base ViewModel that holds a single loading flag as LiveData; setLoading uses setValue, so it
 * must be called on the main thread.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class BaseViewModel extends AndroidViewModel {

    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public BaseViewModel(Application application) {
        super(application);
    }

    public void setLoading(boolean isVisible) {
        loading.setValue(isVisible);
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

}
