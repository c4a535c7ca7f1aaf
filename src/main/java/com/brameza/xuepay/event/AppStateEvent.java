/*
 * Event that carries one AppCategory, fixed once the event is constructed.
 */
package com.brameza.xuepay.event;

import com.brameza.xuepay.entity.AppCategory;

public class AppStateEvent {
    public final AppCategory app;

    public AppStateEvent(AppCategory app) {
        this.app = app;
    }
}
