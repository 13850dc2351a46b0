package com.zenneno.gamecc.ui;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface BasePresenter {
}
