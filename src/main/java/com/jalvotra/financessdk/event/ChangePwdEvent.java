/*
 * Payload-free event; a receiver reacts to its type alone.
 */
package com.jalvotra.financessdk.event;

public class ChangePwdEvent {

    public ChangePwdEvent() {
    }
}
