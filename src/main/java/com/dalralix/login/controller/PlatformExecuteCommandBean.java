package com.dalralix.login.controller;

import java.util.List;

/**
 * The command line the stand-alone launcher runs to start a platform version.
 */
public class PlatformExecuteCommandBean {

    private final List<String> command;

    public PlatformExecuteCommandBean(List<String> command) {
        this.command = command;
    }

    public List<String> getCommand() {
        return command;
    }
}
