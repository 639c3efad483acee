/*
 * Connects an RxJava request to a BaseViewModel's loading flag and a toast. Subscribing turns
 * loading on, and either completion or an error turns it off again.
 */
package app.util;

import android.widget.Toast;

import app.viewmodel.BaseViewModel;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Shows loading while the request runs, hands each value to onSuccess, and on an error hides
 * loading and shows the error's message.
 */
public class ApiObserver<T> implements Observer<T> {

    public BaseViewModel viewModel;

    public ApiObserver(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        viewModel.setLoading(true);
    }

    @Override
    public void onNext(T value) {
        onSuccess(value);
    }

    /**
     * Empty here; subclasses override it to handle each emitted value, which arrives before
     * onComplete.
     */
    public void onSuccess(T value) {
    }

    @Override
    public void onError(Throwable throwable) {
        viewModel.setLoading(false);
        Toast.makeText(viewModel.getApplication(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {
        viewModel.setLoading(false);
    }
}
