package app.loading;

/**
 * Loading interface
 *
 */
public interface LoadingView {
}
