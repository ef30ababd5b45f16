package com.melrerex.gzmetro.module.Browser;

/**
 * EventBus event posted by the web page's trigger call; it carries the event name only.
 */
public class BrowserEvent {
    private String name;

    public BrowserEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
