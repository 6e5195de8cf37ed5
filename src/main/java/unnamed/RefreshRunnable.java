/*
 * Delayed task posted by appendAnswers that, when run, makes the presenter recompute its load-more
 * state from the model's hasMore.
 */
package unnamed;

final class RefreshRunnable implements Runnable {
    private final QuestionPresenter presenter;

    private RefreshRunnable(QuestionPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(QuestionPresenter presenter) {
        RefreshRunnable o = new RefreshRunnable(presenter);
        return o;
    }

    @Override
    public void run() {
        presenter.updateLoadMoreButton();
    }
}
