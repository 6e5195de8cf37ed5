/*
 * Fixes the order of work for every sender. process enriches a non-null report, persists it if
 * allowed and then sends it if allowed, leaving each step to subclasses.
 */
package unnamed;

import java.util.Map;

public abstract class ReportSender<T> {
    protected ConfigBase config;

    public ReportSender(ConfigBase config) {
        this.config = config;
    }

    /**
     * Persist runs before send, so a sender that uploads stored files can include this report.
     */
    public void process(T report) {
        if (report != null) {
            this.enrich(report);
            if (this.canPersist(report)) {
                this.persist(report);
            }

            if (this.canSend(report)) {
                this.send(report);
            }
        }

    }

    protected abstract void enrich(T report);

    public abstract void setCustomData(Map<String, String> data);

    protected abstract boolean canPersist(T report);

    protected abstract void persist(T report);

    protected abstract boolean canSend(T report);

    protected abstract void send(T report);
}
