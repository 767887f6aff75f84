// Stand-in for slf4j's NOPLogger, the logger that drops everything, as a unnamed.Logger2 (the
// served slf4j one implements org.slf4j.Logger, which LazyLogger does not use).
package org.slf4j.helpers;

import unnamed.Logger2;

public final class NOPLogger implements Logger2 {
    public static final NOPLogger NOP_LOGGER = new NOPLogger();

    /**
     * Unlike slf4j's protected constructor and non-final class, this one allows no subclass.
     */
    private NOPLogger() {
    }

    @Override
    public void debug(String msg) {
    }

    @Override
    public void info(String msg) {
    }

    @Override
    public void warn(String msg) {
    }

    @Override
    public void warn(String format, Object arg) {
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
    }

    @Override
    public void warn(String msg, Throwable t) {
    }

    @Override
    public void error(String msg) {
    }

    @Override
    public void error(String msg, Throwable t) {
    }
}
