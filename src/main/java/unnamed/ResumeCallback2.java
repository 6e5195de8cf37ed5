/*
 * A Lifecycle callback that calls showPage on its bound WebViewController when executed.
 * WebViewController.onResume registers it while a login popup is pending.
 */
package unnamed;

final class ResumeCallback2 implements Lifecycle.Callback2 {

    private final WebViewController controller;

    private ResumeCallback2(WebViewController controller) {
        this.controller = controller;
    }

    public static Lifecycle.Callback2 create(WebViewController controller) {
        return new ResumeCallback2(controller);
    }

    @Override
    public void execute() {
        controller.showPage();
    }
}
