/*
 * The progress bar operations the dialog uses: a value between a minimum and a maximum, an
 * indeterminate mode, an optional painted string and the bar's visibility.
 */
package com.dalralix.login.ui;

/**
 * A progress bar of the dialog.
 */
public interface IProgressComponent {

    int getValue();

    void setValue(int n);

    int getMaximum();

    void setMaximum(int n);

    int getMinimum();

    void setMinimum(int n);

    boolean isIndeterminate();

    void setIndeterminate(boolean indeterminate);

    boolean isStringPainted();

    void setStringPainted(boolean b);

    void setString(String s);

    void setProgressBarVisible(boolean visible);
}
