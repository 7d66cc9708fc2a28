// Stand-in for leanback-v17's PresenterSelector (not served here): picks the presenter for each item.
package android.support.v17.leanback.widget;

public abstract class PresenterSelector {
    public abstract Presenter getPresenter(Object item);

    /** Null when the selector cannot list its presenters up front. */
    public Presenter[] getPresenters() {
        return null;
    }
}
