package app.fragment;

public class PanelToggleObserver implements b.l.p
{
    public final AboutFragment activity;

    @Override
    public void a(final Object obj) {
        final Boolean data = (Boolean)obj;
        if (data) {
            activity.loadingView.o();
        }
        else {
            activity.loadingView.n();
        }
    }

    public PanelToggleObserver(final AboutFragment activity) {
        this.activity = activity;
    }
}
