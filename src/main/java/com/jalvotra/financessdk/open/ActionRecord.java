/*
 * Interface for recording user actions by numeric id or action name, optionally with an extra
 * label or a map of extra values; ID and NAME are empty nested classes.
 */
package com.jalvotra.financessdk.open;

import java.util.Map;

public interface ActionRecord {

    void record(int id);

    void record(String action);

    /* extLabel 附加信息 */
    void record(int id, String extLabel);

    /* extLabel 附加信息 */
    void record(String action, String extLabel);

    /* extMap 附加信息 */
    void record(int id, Map<String, String> extMap);

    /* extMap 附加信息 */
    void record(String action, Map<String, String> extMap);

    class ID {
    }

    class NAME {

    }
}
