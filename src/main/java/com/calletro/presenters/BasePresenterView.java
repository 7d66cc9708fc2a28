/*
 * Contract through which a presenter hands error text to its view.
 */
package com.calletro.presenters;

public interface BasePresenterView {
    void showErrorMessage(String msg);
}
